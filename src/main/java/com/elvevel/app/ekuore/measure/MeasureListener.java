/*
 * Callbacks for beats, rate updates (0 on reset or timeout) and state changes.
 */
package com.elvevel.app.ekuore.measure;

public interface MeasureListener {
    void onBeat();

    void onProgress(int rate);

    void onStateChanged(MeasureState measureState);
}
