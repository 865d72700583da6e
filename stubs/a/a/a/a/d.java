/*
 * Stand-in for the filter runner of an unavailable third-party IIR filter design library
 * (obfuscated as a.a.a.a). It hands on to iirj's Chebyshev type I band-pass, run at a sample rate
 * of 1 since the cut-offs are already divided by the real one.
 */
package a.a.a.a;

import uk.me.berndporr.iirj.ChebyshevI;

public final class d {
    /** Pass-band ripple in dB. */
    private static final double RIPPLE_DB = 1.0;

    private final ChebyshevI filter = new ChebyshevI();

    public d(e design) {
        filter.bandPass(design.order, 1.0, (design.lowCut + design.highCut) / 2.0,
                design.highCut - design.lowCut, RIPPLE_DB);
    }

    /** Filters one sample, keeping the filter state for the next one. */
    public double a(double sample) {
        return filter.filter(sample);
    }
}
