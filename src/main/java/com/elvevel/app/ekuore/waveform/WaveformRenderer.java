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
    final int width;
    final float scale;
    final Recording source;

    WaveformRenderer(WaveformLauncher waveformLauncher, AudioDecoder audioDecoder, WaveformCallback waveformCallback, int i, float f, Recording recording) {
        this.launcher = waveformLauncher;
        this.decoder = audioDecoder;
        this.callback = waveformCallback;
        this.width = i;
        this.scale = f;
        this.source = recording;
    }

    /**
     * Decodes the whole file into memory, draws the grid and the trace, saves a JPEG next to the
     * recording, then reports completion.
     */
    public final void run() {
        float f;
        try {
            int[] iArr = new int[((int) this.decoder.sampleCount)];
            this.decoder.read(iArr, iArr.length);
            if (this.callback != null) {
                this.callback.onProgress(20);
            }
            Canvas canvas = new Canvas();
            // The 512-pixel height puts the zero line at y = 256.
            Bitmap createBitmap = Bitmap.createBitmap(this.width, 512, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(createBitmap);
            createBitmap.eraseColor(-1);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(-3355444);
            paint.setAntiAlias(true);
            paint.setTextSize(14.0f);
            Paint paint2 = new Paint();
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setColor(Color.argb(255, 144, 187, 61));
            paint2.setAntiAlias(true);
            // one grid line and label per 44100 samples, plus a short line halfway between
            int length = iArr.length / 44100;
            for (int i = 0; i < length; i++) {
                f = ((float) ((i + 1) * 44100)) * this.scale;
                canvas.drawLine(f, 10.0f, f, 502.0f, paint);
                canvas.drawText((i + 1) + "\"", 5.0f + f, 30.0f, paint);
            }
            for (int i2 = 0; i2 < length + 1; i2++) {
                float f2 = ((float) ((i2 * 44100) + 22050)) * this.scale;
                canvas.drawLine(f2, 40.0f, f2, 472.0f, paint);
            }
            int progress = 20;
            // Progress rises by one per blocks of length/80 + 1 samples, running from 20 up to
            // about 100.
            int length2 = (iArr.length / 80) + 0;
            int i3 = 0;
            int i4 = 0;
            f = 0.0f;
            while (i3 < iArr.length) {
                // Divides the sample by 256 and scales by 1.2 around the midline; the first
                // segment starts at y = 0.
                float f3 = (float) (256.0d + (iArr[i3] / 256) * 1.2d);
                canvas.drawLine(((float) (i3 - 1)) * this.scale, f, ((float) i3) * this.scale, f3, paint2);
                int next = i4 + 1;
                if (i4 == length2) {
                    progress++;
                    if (this.callback != null) {
                        this.callback.onProgress(progress);
                    }
                    i4 = 0;
                } else {
                    i4 = next;
                }
                i3++;
                f = f3;
            }
            File file = new File(this.source.file.getParentFile(), this.source.getNameWithoutExtension() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                createBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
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
