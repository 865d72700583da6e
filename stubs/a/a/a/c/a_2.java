/*
 * Stand-in for the envelope follower of an unavailable third-party DSP library (obfuscated as
 * a.a.a.c). BeatDetector runs the follower itself from these fields: a_3 an optional pre-filter,
 * b the attack gain, c_3 the release gain and d the envelope.
 */
package a.a.a.c;

public final class a_2 {
    /** Attack time constant in seconds: the envelope rises within a few milliseconds. */
    private static final double ATTACK_SECONDS = 0.002;
    /** Release time constant in seconds: one heart sound gives one envelope peak. */
    private static final double RELEASE_SECONDS = 0.05;

    public a.a.a.a.d a_3;
    public double b;
    public double c_3;
    public double d;

    public a_2(int sampleRate) {
        this.b = Math.exp(-1.0 / (ATTACK_SECONDS * sampleRate));
        this.c_3 = Math.exp(-1.0 / (RELEASE_SECONDS * sampleRate));
    }
}
