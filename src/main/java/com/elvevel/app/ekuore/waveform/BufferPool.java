package com.elvevel.app.ekuore.waveform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

// Reuses short[] buffers; keeps at most maxTotal samples, dropping the oldest first.
public final class BufferPool {
    private static final BufferPool instance = new BufferPool();
    protected static final Comparator sizeOrder = new ShortArrayLengthComparator();
    private final List pooled = new LinkedList();
    private final List bySize = new ArrayList(64);
    private int totalSize = 0;
    private final int maxTotal = 220500;

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return instance;
    }

    /**
     * Evicts in insertion order until the total fits within the limit.
     */
    private synchronized void trim() {
        while (this.totalSize > this.maxTotal) {
            short[] sArr = (short[]) this.pooled.remove(0);
            this.bySize.remove(sArr);
            this.totalSize -= sArr.length;
        }
    }

    public final synchronized void release(short[] sArr) {
        if (sArr != null) {
            // Arrays larger than the whole limit are not pooled.
            if (sArr.length <= this.maxTotal) {
                this.pooled.add(sArr);
                // Keeps bySize sorted by length; equal lengths are inserted at whatever position
                // the search returns.
                int binarySearch = Collections.binarySearch(this.bySize, sArr, sizeOrder);
                if (binarySearch < 0) {
                    binarySearch = (-binarySearch) - 1;
                }
                this.bySize.add(binarySearch, sArr);
                this.totalSize += sArr.length;
                trim();
            }
        }
    }

    /**
     * Only an exact length match is reused; otherwise a new zeroed array is returned.
     */
    public final synchronized short[] acquire(int i) {
        short[] sArr;
        for (int i2 = 0; i2 < this.bySize.size(); i2++) {
            sArr = (short[]) this.bySize.get(i2);
            if (sArr.length == i) {
                this.totalSize -= sArr.length;
                this.bySize.remove(i2);
                this.pooled.remove(sArr);
                return sArr;
            }
        }
        sArr = new short[i];
        return sArr;
    }
}
