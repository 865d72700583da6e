/*
 * Orders short arrays by length, shortest first; subtracting two non-negative lengths cannot
 * overflow.
 */
package com.elvevel.app.ekuore.waveform;

import java.util.Comparator;

final class ShortArrayLengthComparator implements Comparator {
    public final int compare(Object first, Object second) {
        return ((short[]) first).length - ((short[]) second).length;
    }
}
