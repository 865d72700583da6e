/*
 * Orders Integer values highest first for the TreeSet in ConfirmDeleteListener. It returns -1 when
 * lhs is larger and 1 otherwise; for example, compare(7, 2) is -1, so 7 comes first.
 */
package com.elvevel.app.ekuore;

import java.util.Comparator;

final class DescendingIntegerComparator implements Comparator {
    final ConfirmDeleteListener callback;

    DescendingIntegerComparator(ConfirmDeleteListener callback) {
        this.callback = callback;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return ((Integer) lhs).intValue() > ((Integer) rhs).intValue() ? -1 : 1;
    }
}
