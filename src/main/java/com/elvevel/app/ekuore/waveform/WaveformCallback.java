/*
 * Reports render progress, the written image, or an error code (-1 or -2).
 */
package com.elvevel.app.ekuore.waveform;

import java.io.File;

public interface WaveformCallback {
    void onComplete(File file);

    void onProgress(int progress);

    void onError(int error);
}
