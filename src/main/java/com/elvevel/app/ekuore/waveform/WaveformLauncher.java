/*
 * Validates a recording for waveform rendering and starts the render on a new thread; the
 * constructor does all the work.
 */
package com.elvevel.app.ekuore.waveform;

import com.elvevel.app.ekuore.source.decode.wav.AudioDecoder;
import com.elvevel.app.ekuore.source.decode.wav.AudioException;
import com.elvevel.app.ekuore.source.file.Recording;

import java.io.IOException;

public final class WaveformLauncher {
    public WaveformLauncher(Recording recording, int zoomLevel, WaveformCallback waveformCallback) {
        try {
            AudioDecoder audioDecoder = AudioDecoder.open(recording.file);
            int sampleCount = (int) audioDecoder.sampleCount;
            // bitmap width: one pixel per (zoomLevel + 1) * 50 samples
            int width = sampleCount / ((zoomLevel + 1) * 50);
            if (width > 26500) {
                waveformCallback.onError(-2);
                return;
            }
            // Pixels per sample: 8820 / 441000 = 0.02.
            float scale = ((float) width) / audioDecoder.sampleCount;
            new Thread(new WaveformRenderer(this, audioDecoder, waveformCallback, width, scale, recording)).start();
        } catch (IOException | AudioException e) {
            e.printStackTrace();
            waveformCallback.onError(-1);
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            waveformCallback.onError(-2);
        }
    }
}
