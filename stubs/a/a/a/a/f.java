/*
 * Stand-in for the filter designer of an unavailable third-party IIR filter design library
 * (obfuscated as a.a.a.a). Only the Chebyshev band-pass that the app asks for exists.
 */
package a.a.a.a;

public final class f {
    private f() {
    }

    /**
     * Designs a band-pass filter of the given order between two cut-offs divided by the sample rate.
     */
    public static e a(c type, b_2 characteristic, int order, double lowCut, double highCut) {
        return new e(order, lowCut, highCut);
    }
}
