/*
 * Maps BeatLevel values minus one to BeatDetector's switch cases: HIGH to 1 and LOW to 2; an entry
 * left at 0 matches no case.
 */
package com.elvevel.app.ekuore.measure;

final class MeasureStateMap {
    static final int[] ORDINALS = new int[BeatLevel.values().length];

    static {
        try {
            ORDINALS[BeatLevel.HIGH - 1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ORDINALS[BeatLevel.LOW - 1] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
