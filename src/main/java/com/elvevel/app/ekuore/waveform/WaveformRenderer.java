/*
 * Draws a whole recording as a 512-pixel-high waveform image and saves it as a JPEG next to the
 * recording. The samples are decoded into memory at once, and a grid is drawn over a white
 * background. Each sample is then joined to the previous one by a line, with progress reported
 * from 20 upward. Progress, completion and -1 errors are reported on this worker thread.
 */
package com.elvevel.app.ekuore.waveform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.elvevel.app.ekuore.source.decode.wav.AudioDecoder;
import com.elvevel.app.ekuore.source.decode.wav.AudioException;
import com.elvevel.app.ekuore.source.file.Recording;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class WaveformRenderer implements Runnable {
    final WaveformLauncher launcher;
    final AudioDecoder decoder;
    final WaveformCallback callback;
    /**
     * width is the bitmap width in pixels and scale is pixels per sample, both from
     * WaveformLauncher.
     */
    final int width;
    final float scale;
    final Recording source;

    WaveformRenderer(WaveformLauncher waveformLauncher, AudioDecoder audioDecoder, WaveformCallback waveformCallback, int width, float scale, Recording recording) {
        this.launcher = waveformLauncher;
        this.decoder = audioDecoder;
        this.callback = waveformCallback;
        this.width = width;
        this.scale = scale;
        this.source = recording;
    }

    public final void run() {
        try {
            // The whole recording is held as ints at once; running out of memory here leads to the
            // -2 path.
            int[] samples = new int[((int) this.decoder.sampleCount)];
            this.decoder.read(samples, samples.length);
            if (this.callback != null) {
                this.callback.onProgress(20);
            }
            Canvas canvas = new Canvas();
            // ARGB_8888 takes 4 bytes per pixel, so the widest allowed bitmap of 26500 pixels
            // needs 26500 × 512 × 4 = 54272000 bytes.
            Bitmap bitmap = Bitmap.createBitmap(this.width, 512, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            bitmap.eraseColor(Color.WHITE);
            Paint gridPaint = new Paint();
            gridPaint.setStyle(Paint.Style.STROKE);
            gridPaint.setColor(Color.LTGRAY);
            gridPaint.setAntiAlias(true);
            gridPaint.setTextSize(14.0f);
            Paint wavePaint = new Paint();
            wavePaint.setStyle(Paint.Style.STROKE);
            wavePaint.setColor(Color.argb(255, 144, 187, 61));
            wavePaint.setAntiAlias(true);
            // one grid line and label per 44100 samples, plus a short line halfway between
            int seconds = samples.length / 44100;
            // With 100000 samples, seconds is 2. Full lines fall at samples 44100 and 88200,
            // labelled 1 and 2 with a trailing double quote. Short lines fall at 22050, 66150 and
            // 110250, the last past the end.
            for (int i = 0; i < seconds; i++) {
                float x = (i + 1) * 44100 * this.scale;
                canvas.drawLine(x, 10.0f, x, 502.0f, gridPaint);
                canvas.drawText((i + 1) + "\"", 5.0f + x, 30.0f, gridPaint);
            }
            for (int i = 0; i < seconds + 1; i++) {
                float x = ((i * 44100) + 22050) * this.scale;
                canvas.drawLine(x, 40.0f, x, 472.0f, gridPaint);
            }
            int progress = 20;
            // Each block is blockLength + 1 samples because blockCount resets only after reaching
            // blockLength. For example, 8000 samples give blockLength 100 and 79 steps, ending at
            // 99. Under 80 samples, blockLength is 0 and every sample adds one.
            int blockLength = samples.length / 80;
            int sample = 0;
            int blockCount = 0;
            float previousY = 0.0f;
            while (sample < samples.length) {
                // Samples are divided by 256 before scaling, and Canvas y grows downward: 16384
                // gives 256 + 64 × 1.2 = 332.8, below the centre line.
                float y = (float) (256.0d + (samples[sample] / 256) * 1.2d);
                canvas.drawLine((sample - 1) * this.scale, previousY, sample * this.scale, y, wavePaint);
                if (blockCount == blockLength) {
                    progress++;
                    if (this.callback != null) {
                        this.callback.onProgress(progress);
                    }
                    blockCount = 0;
                } else {
                    blockCount++;
                }
                sample++;
                previousY = y;
            }
            // The image is named after the recording without its extension, saved in the same
            // directory, and replaces any file already there.
            File file = new File(this.source.file.getParentFile(), this.source.getNameWithoutExtension() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            if (this.callback != null) {
                this.callback.onComplete(file);
            }
        } catch (IOException | AudioException e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onError(-1);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            if (this.callback != null) {
                // The callbacks show a message for -2, which they can only do on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        callback.onError(-2);
                    }
                });
            }
        }
    }
}
