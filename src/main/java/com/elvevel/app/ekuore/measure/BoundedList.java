/*
 * An ArrayList capped at ten elements that drops elements from the front, used as a sliding window
 * of recent values.
 */
package com.elvevel.app.ekuore.measure;

import java.util.ArrayList;
import java.util.Collection;

// Keeps only the latest maxSize elements; other ways of inserting are ignored.
public final class BoundedList extends ArrayList {
    private int maxSize = 10;

    /**
     * Appends, then removes from index 0 until the size is back to maxSize; the eleventh add drops
     * the first element.
     */
    public final boolean add(Object element) {
        boolean added = super.add(element);
        while (size() > this.maxSize) {
            remove(0);
        }
        return added;
    }

    public final boolean addAll(Collection collection) {
        return false;
    }

    public final boolean addAll(int index, Collection collection) {
        return false;
    }

    public final void add(int index, Object element) {
    }
}
