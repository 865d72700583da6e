/*
 * Stand-in for a designed filter of an unavailable third-party IIR filter design library
 * (obfuscated as a.a.a.a): the order and the band, in frequencies divided by the sample rate.
 */
package a.a.a.a;

public final class e {
    final int order;
    final double lowCut;
    final double highCut;

    e(int order, double lowCut, double highCut) {
        this.order = order;
        this.lowCut = lowCut;
        this.highCut = highCut;
    }
}
