package com.elvevel.app.ekuore.measure;

/**
 * Envelope levels of BeatDetector; the 1-based values index MeasureStateMap.ORDINALS.
 */
public final class BeatLevel {
    public static final int HIGH = 1;
    public static final int LOW = 2;

    private BeatLevel() {
    }

    public static int[] values() {
        return new int[] { HIGH, LOW };
    }
}
