package com.elvevel.app.ekuore.waveform;

import com.elvevel.app.ekuore.source.decode.wav.AudioDecoder;
import com.elvevel.app.ekuore.source.decode.wav.AudioException;
import com.elvevel.app.ekuore.source.file.Recording;

import java.io.IOException;

public final class WaveformLauncher {
    /**
     * Reports -1 for unreadable audio and -2 if the bitmap would be too wide or memory runs out.
     */
    public WaveformLauncher(Recording recording, int i, WaveformCallback waveformCallback) {
        try {
            AudioDecoder audioDecoder = AudioDecoder.open(recording.file);
            int i2 = (int) audioDecoder.sampleCount;
            // bitmap width: one pixel per (i + 1) * 50 samples
            i = i2 / ((i + 1) * 50);
            if (i > 26500) {
                waveformCallback.onError(-2);
                return;
            }
            // The pixel-per-sample factor maps sample indices to x coordinates.
            float f = ((float) i) / audioDecoder.sampleCount;
            new Thread(new WaveformRenderer(this, audioDecoder, waveformCallback, i, f, recording)).start();
        } catch (IOException | AudioException e) {
            e.printStackTrace();
            waveformCallback.onError(-1);
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            waveformCallback.onError(-2);
        }
    }
}
