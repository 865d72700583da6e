/*
 * Renders a recording's thumbnail off the main thread. It reads up to 176400 values from an
 * AudioDecoder, draws them as a line across a 512 by 256 bitmap, and shows the result in the
 * card's image view. The cancelled flag, set by the adapter on rebind, is checked between steps
 * and for each drawn value, ending the work with a null result. The holder is held weakly, and the
 * result is applied only if the holder still carries the token read at the start.
 */
package com.elvevel.app.ekuore.ui.recordinglist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.elvevel.app.ekuore.source.decode.wav.AudioDecoder;
import com.elvevel.app.ekuore.source.decode.wav.AudioException;
import com.elvevel.app.ekuore.source.file.Recording;

import java.io.IOException;
import java.lang.ref.WeakReference;

public final class WaveformTask extends AsyncTask {
  boolean cancelled = false;
  private Recording recording;
  private Context context;
  private WeakReference holderRef;
  private int boundTag;
  private int progress = 0;

  public WaveformTask(Recording recording, Context context) {
    this.recording = recording;
    this.context = context;
  }

  private BitmapDrawable renderWaveform() {
    try {
      if (cancelled) return null;
      progress++;
      AudioDecoder decoder = AudioDecoder.open(recording.file);
      if (cancelled) return null;
      progress++;
      if (cancelled) return null;
      progress++;
      if (cancelled) return null;
      progress++;

      float numPoints;
      if (decoder.sampleCount > 176400L) {
        numPoints = 176400.0F;
      } else {
        numPoints = (float)decoder.sampleCount;
      }

      if (cancelled) return null;
      progress++;
      if (cancelled) return null;
      progress++;
      int[] levels = new int[(int)numPoints];
      try {
        if (cancelled) return null;
        progress++;
        decoder.read(levels, levels.length);
        if (cancelled) return null;
        progress++;
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(512, 256, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);
        if (cancelled) return null;
        progress++;
        Paint gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setAntiAlias(true);
        gridPaint.setTextSize(14.0f);
        if (cancelled) return null;
        progress++;
        Paint wavePaint = new Paint();
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setColor(Color.argb(0xFF, 144, 187, 61));
        wavePaint.setAntiAlias(true);
        if (cancelled) return null;
        progress++;
        // Baseline across the middle of the bitmap.
        canvas.drawLine(0, 128.0f, levels.length * 0.0029024943F, 128.0f, wavePaint);
        float previousY;
        if (cancelled) return null;
        progress++;
        previousY = 128.0f;
        for (int i = 1; i < levels.length; i++) {
          if (cancelled) return null;
          // Integer division truncates toward zero, then the value is scaled: 25600 gives 128 +
          // 100 * 1.2 = 248, and -300 gives -1, so 126.8.
          float y = (float)(128.0D + (levels[i] / 256) * 1.2D);
          // At the 176400-value cap the x coordinate reaches about 512, the bitmap width.
          canvas.drawLine((i - 1) * 0.0029024943F, previousY, i * 0.0029024943F, y, wavePaint);
          previousY = y;
        }
        if (cancelled) return null;
        progress++;
        return new BitmapDrawable(this.context.getResources(), bitmap);
      } catch(AudioException | IOException e) {
        e.printStackTrace();
      }
    } catch (AudioException | IOException | OutOfMemoryError e1) {
      e1.printStackTrace();
    }
    return null;
  }

  protected final Object doInBackground(Object[] params) {
    RecordingHolder holder = ((RecordingHolder[])params)[0];
    // Runs on the pool thread, so the token is read as it stands when rendering starts.
    this.boundTag = holder.boundToken;
    this.holderRef = new WeakReference(holder);
    return renderWaveform();
  }

  protected final void onPostExecute(Object result) {
    BitmapDrawable drawable = (BitmapDrawable)result;
    RecordingHolder holder = (RecordingHolder)this.holderRef.get();
    // Runs on the main thread. The result is applied only if the holder still exists, still shows
    // the bind that started this task, and has not been rebound since.
    if (holder != null && holder.boundToken == this.boundTag && !this.cancelled) {
      holder.imageView.setImageDrawable(drawable);
      holder.imageView.setVisibility(View.VISIBLE);
    }
  }
}
