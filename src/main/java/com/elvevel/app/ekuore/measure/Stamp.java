/*
 * Holds one beat time in elapsedRealtime milliseconds.
 */
package com.elvevel.app.ekuore.measure;

public final class Stamp {
    long time;

    public Stamp(long time) {
        this.time = time;
    }
}
