/*
 * Draws 16-bit samples as a scrollable waveform at six zoom levels, with second gridlines, a play
 * cursor and shading outside a selection. setWaveData precomputes a peak array for each level.
 * onDraw renders only graphWidth columns starting at getX(), which the enclosing scroll view keeps
 * equal to its scroll offset. The current level's width is set as the minimum width, which
 * onMeasure reports, so it defines the scroll range.
 */
package com.elvevel.app.ekuore.ui.recording;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.elvevel.app.ekuore.R;

public final class WaveformView extends View {
  /**
   * Index 0 to 5 into levels and levelWidths. ScaleListener changes it directly together with the
   * minimum width.
   */
  int zoomLevel = 2;
  private short[] samples;
  private short[][] levels;
  int[] levelWidths;
  // ms
  private int playingTime;
  private int textOffset;
  private boolean playing;
  private int graphWidth;
  /**
   * Selection bounds in samples; -1 means no shading on that side.
   */
  private int selectionStart = -1;
  private int selectionEnd = -1;
  private Paint wavePaint = new Paint();
  private Paint cursorPaint;
  private Paint selectionPaint;
  private Paint textPaint;

  public WaveformView(Context context) {
    super(context);
    wavePaint.setStyle(Paint.Style.STROKE);
    wavePaint.setColor(Color.argb(0xFF, 144, 187, 61));
    wavePaint.setAntiAlias(true);
    cursorPaint = new Paint();
    cursorPaint.setStyle(Paint.Style.STROKE);
    cursorPaint.setStrokeWidth(3.0f);
    cursorPaint.setColor(Color.argb(0xFF, 0xFF, 0, 0));
    cursorPaint.setAntiAlias(true);
    selectionPaint = new Paint();
    selectionPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    selectionPaint.setStrokeWidth(3.0f);
    selectionPaint.setColor(Color.argb(60, 0, 0, 0));
    selectionPaint.setAntiAlias(true);
    textPaint = new Paint();
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setStrokeWidth(1.0f);
    textPaint.setColor(Color.LTGRAY);
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.graph_font_size));
    textOffset = getResources().getDimensionPixelSize(R.dimen.graph_font_offset);
  }

  /**
   * Each pixel covers 50 * 2^zoomLevel samples; at level 2, 44100 samples give 44100 / 200 = 220
   * px.
   */
  private int samplesToPixels(int sampleCount) {
    return (int)(sampleCount / (50 * Math.pow(2, zoomLevel)));
  }

  private int pixelsToSamples(int pixels) {
    return (int)(pixels * (50 * Math.pow(2, zoomLevel)));
  }

  /**
   * Time in ms times 44.1 gives a sample count at the 44100 per second that onDraw uses; 1000 ms
   * at level 2 gives 220.5, truncated to 220.
   */
  public final int timeToPixels(int time) {
    return (int)((time * 44.1) / (50 * Math.pow(2, zoomLevel)));
  }

  /**
   * A start of 0, or an end that maps to the full graph width, means no shading on that side.
   */
  public final void setRange(Integer start, Integer end) {
    if (start == 0) selectionStart = -1;
    else selectionStart = start;
    if (sampleToPixel(end) == levelWidths[zoomLevel]) selectionEnd = -1;
    else selectionEnd = end;
    invalidate();
  }

  public final int sampleToPixel(int sample) {
    return (int)(((double)levelWidths[zoomLevel] / (double)samples.length) * sample);
  }

  public final float getCenterScreenOffset() {
    return getGraphWidth() / 2.0f * -1;
  }

  public final float getCenterScreenPercentPosition() {
    // Fraction of the full graph width at the viewport center, used to keep that point centered
    // across zoom changes.
    float percent = (getX() + (getGraphWidth() / 2.0f)) / (levelWidths[zoomLevel]);
    return percent;
  }

  public final int getGraphTotalWidth() {
    return levelWidths[zoomLevel];
  }

  public final int getGraphVisualizedCenter() {
    return (int)(getX() + getWidth() / 2);
  }

  public final int getGraphWidth() {
    return graphWidth;
  }

  public final int getPlayingTime() {
    return playingTime;
  }

  public final int getZoomLevel() {
    return zoomLevel;
  }

  protected final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float halfHeight = getHeight() / 2;
    float scale = halfHeight / 32000.0F;
    int offset = (int) getX();
    // startingSample is the sample at the left edge; endSample is how many samples the viewport
    // spans, counted from it.
    int startingSample = pixelsToSamples((int) getX());
    int endSample = pixelsToSamples(graphWidth);
    int samplesPerSecond = 44100;
    switch (zoomLevel) {
      case 0:
      case 1:
      case 2:
        // i is the distance from startingSample to the next whole second. With startingSample
        // 50000, i = 44100 - 5900 = 38200 and j = 88200, which is labeled 2.
        for (int i = samplesPerSecond - startingSample % samplesPerSecond, j = i + startingSample; i < endSample; i += samplesPerSecond, j = i + startingSample) {
          int sec = j / samplesPerSecond;
          int pixels = (int)(samplesToPixels(j) - getX());
          canvas.drawLine(pixels, 0, pixels, getHeight(), textPaint);
          canvas.drawText(sec + "\"", pixels + 5, textOffset, textPaint);
        }
        for (int i = samplesPerSecond / 2 - startingSample % samplesPerSecond; i < endSample; i += samplesPerSecond) {
          int pixels = (int)(samplesToPixels(startingSample + i) - getX());
          canvas.drawLine(pixels, 20, pixels, getHeight() - 40, textPaint);
        }
        break;
      // Coarser levels label every 2 s, or every 5 s above level 3, with short ticks each second.
      case 3:
        for (int i = samplesPerSecond * 2 - startingSample % (samplesPerSecond * 2), j = i + startingSample; i < endSample; i += samplesPerSecond * 2, j = i + startingSample) {
          int sec = j / samplesPerSecond;
          int pixels = (int)(samplesToPixels(j) - getX());
          canvas.drawLine(pixels, 0, pixels, getHeight(), textPaint);
          canvas.drawText(sec + "\"", pixels + 5, textOffset, textPaint);
        }
        for (int i = samplesPerSecond - startingSample % samplesPerSecond; i < endSample; i += samplesPerSecond) {
          int pixels = (int)(samplesToPixels(startingSample + i) - getX());
          canvas.drawLine(pixels, 20, pixels, getHeight() - 40, textPaint);
        }
        break;
      default:
        for (int i = samplesPerSecond * 5 - startingSample % (samplesPerSecond * 5), j = i + startingSample; i < endSample; i += samplesPerSecond * 5, j = i + startingSample) {
          int sec = j / samplesPerSecond;
          int pixels = (int)(samplesToPixels(j) - getX());
          canvas.drawLine(pixels, 0, pixels, getHeight(), textPaint);
          canvas.drawText(sec + "\"", pixels + 5, textOffset, textPaint);
        }
        for (int i = samplesPerSecond - startingSample % samplesPerSecond; i < endSample; i += samplesPerSecond) {
          int pixels = (int)(samplesToPixels(startingSample + i) - getX());
          canvas.drawLine(pixels, 20, pixels, getHeight() - 40, textPaint);
        }
    }

    // Each column draws a vertical bar mirrored around the middle, using the bucket's peak as its
    // height. Level 0 instead joins successive peaks into one line and keeps their sign.
    if (levels != null && levels[zoomLevel] != null) {
      switch (zoomLevel) {
        default:
          int x = 0;
          for (int i = offset + 1; i < graphWidth + offset; i++) {
            if (i >= 0 && i < levels[zoomLevel].length) {
              float level = levels[zoomLevel][i] * scale;
              canvas.drawLine(x, halfHeight + level, x, -1 * level + halfHeight, wavePaint);
              x += 1;
            }
          }
          break;
        case 0:
          float level = 0;
          float lastLevel = 0;
          x = 0;
          for (int i = offset + 1; i < graphWidth + offset; i++) {
            if (i >= 0 && i < levels[zoomLevel].length) {
              level = levels[zoomLevel][i] * scale;
              canvas.drawLine(x, lastLevel + halfHeight, x + 1, level + halfHeight, wavePaint);
              x += 1;
              lastLevel = level;
            }
          }
          break;
      }
    }
    if (this.playing) {
      // After setPlaying the time is Integer.MIN_VALUE, which maps far left of the view, so no
      // cursor shows until setPlayingTime runs.
      int pixels = (int) (timeToPixels(this.playingTime) - getX());
      canvas.drawLine(pixels, 0, pixels, getHeight(), cursorPaint);
    }
    // Areas left of the start and right of the end are shaded, which leaves the selection clear.
    if (selectionStart >= 0) {
      canvas.drawRect(0, 0, (int)(sampleToPixel(selectionStart) - getX()), getHeight(), selectionPaint);
    }
    if (selectionEnd >= 0) {
      canvas.drawRect((int)(sampleToPixel(selectionEnd) - getX()), 0, getWidth(), getHeight(), selectionPaint);
    }
  }

  protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
  }

  public final void setGraphWidth(int graphWidth) {
    this.graphWidth = graphWidth;
  }

  public final void setPlaying(boolean playing) {
    this.playing = playing;
    this.playingTime = Integer.MIN_VALUE;
    invalidate();
  }

  public final void setPlayingTime(int time) {
    this.playingTime = time;
    invalidate();
  }

  public final void setWaveData(short[] samples) {
    this.samples = samples;
    selectionStart = -1;
    selectionEnd = -1;

    // For 100000 samples the widths are 2000, 1000, 500, 250, 125 and 62.
    levelWidths = new int[6];
    // 1/50, 1/100, 1/200, 1/400, 1/800, 1/1600
    for (int i = 0; i < 6; i++) {
      if (i == 0) {
        levelWidths[i] = this.samples.length / 50;
      } else {
        levelWidths[i] = levelWidths[i - 1]/2;
      }
    }
    int j = 0;
    short max = 0;
    this.levels = new short[6][];
    for (int i = 0; i < 6; i++) {
      levels[i] = new short[levelWidths[i]];
    }

    // A bucket is stored each time i is a multiple of 50. The first bucket holds sample 0 alone,
    // and each later bucket j covers samples 50j-49 to 50j. Samples after the last multiple are
    // not stored. The guard drops a store beyond the width: 100010 samples give 2001 stores for
    // 2000 slots. Ties keep the later sample.
    for (int i = 0; i < this.samples.length; i++) {
      if (Math.abs(max) <= Math.abs(this.samples[i])) {
        max = this.samples[i];
      }
      if (i % 50 == 0) {
        if (j < levels[0].length) {
          levels[0][j] = max;
          j++;
        }
        max = 0;
      }
    }

    // Each higher level keeps the larger-magnitude value of each pair below it, with its sign, and
    // ties keep the second value. Widths are rounded down, so 2j+1 stays inside the lower level.
    for (int i = 1; i < 6; i++) {
      int k = levelWidths[i];
      for (j = 0; j < k; j++) {
        levels[i][j] = Math.abs(levels[i - 1][j * 2]) > Math.abs(levels[i - 1][j * 2 + 1]) ? levels[i - 1][j * 2] : levels[i - 1][j * 2 + 1];
      }
    }
    // Resetting the minimum width makes the scroll range match the new data at the current zoom.
    setMinimumWidth(levelWidths[zoomLevel]);
    invalidate();
  }
}
