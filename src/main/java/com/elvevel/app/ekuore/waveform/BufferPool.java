/*
 * Process-wide pool of short arrays, guarded by its own lock. Released arrays go into two lists:
 * pooled, in release order for eviction, and bySize, sorted by length for lookup. totalSize tracks
 * their combined length.
 */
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
    /**
     * With 4096-sample buffers, 53 fit (217088 samples); releasing a 54th brings the total to
     * 221184 and evicts the oldest.
     */
    private final int maxTotal = 220500;

    private BufferPool() {
    }

    public static BufferPool getInstance() {
        return instance;
    }

    private synchronized void trim() {
        while (this.totalSize > this.maxTotal) {
            short[] buffer = (short[]) this.pooled.remove(0);
            // List.remove on an array compares by identity, so this removes that exact array from
            // the sorted list.
            this.bySize.remove(buffer);
            this.totalSize -= buffer.length;
        }
    }

    public final synchronized void release(short[] buffer) {
        if (buffer != null) {
            if (buffer.length <= this.maxTotal) {
                this.pooled.add(buffer);
                // binarySearch returns either the slot of an equal-length array or the insertion
                // point encoded as -(point)-1, which keeps bySize sorted.
                int index = Collections.binarySearch(this.bySize, buffer, sizeOrder);
                if (index < 0) {
                    index = (-index) - 1;
                }
                this.bySize.add(index, buffer);
                this.totalSize += buffer.length;
                trim();
            }
        }
    }

    public final synchronized short[] acquire(int length) {
        short[] buffer;
        for (int index = 0; index < this.bySize.size(); index++) {
            buffer = (short[]) this.bySize.get(index);
            if (buffer.length == length) {
                this.totalSize -= buffer.length;
                this.bySize.remove(index);
                this.pooled.remove(buffer);
                return buffer;
            }
        }
        // When there is no exact match, a fresh array is returned; it joins the total only when
        // released.
        buffer = new short[length];
        return buffer;
    }
}
