package com.elvevel.app.ekuore.measure;

import java.util.ArrayList;
import java.util.Collection;

// Keeps only the latest maxSize elements; other ways of inserting are ignored.
public final class BoundedList extends ArrayList {
    private int maxSize = 10;

    /**
     * Appends, then evicts from the front until at most maxSize (10) remain.
     */
    public final boolean add(Object obj) {
        boolean z = super.add(obj);
        while (size() > this.maxSize) {
            remove(0);
        }
        return z;
    }

    /**
     * Bulk and positional inserts are refused so the size bound cannot be bypassed.
     */
    public final boolean addAll(Collection collection) {
        return false;
    }

    public final boolean addAll(int i, Collection collection) {
        return false;
    }

    public final void add(int i, Object obj) {
    }
}
