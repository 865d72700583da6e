/*
 * Turns pinch gestures into steps between waveform zoom levels 0 and 5. A step happens each time
 * the finger span moves more than 60 px away from the span at the last step, and then the owner is
 * rescrolled so the same point stays centered.
 */
package com.elvevel.app.ekuore.ui.recording;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  final RecordingView owner;

  /**
   * Span at the last zoom step. It changes only when a step happens, so a slow pinch adds up until
   * it passes the threshold.
   */
  private float lastSpan = 0.0F;
  private float spanDiff = 60.0F;

  ScaleListener(RecordingView owner) {
    this.owner = owner;
  }

  public final boolean onScale(ScaleGestureDetector detector) {
    float span = detector.getCurrentSpan();
    // Spreading the fingers lowers the zoom level (wider graph), pinching raises it,
    // keeping the same relative position at the screen center.
    if(span - this.lastSpan > spanDiff) {
      WaveformView waveform = owner.waveform;
      // Without wave data there are no level widths, so there is nothing to zoom yet.
      if(waveform != null && waveform.levelWidths != null) {
        float percent = waveform.getCenterScreenPercentPosition();
        if(waveform.zoomLevel > 0) {
          --waveform.zoomLevel;
          waveform.setMinimumWidth(waveform.levelWidths[waveform.zoomLevel]);
          waveform.invalidate();
        }

        // Example: with total width 1000, scroll 300 and graph width 400, the fraction is (300 +
        // 200) / 1000 = 0.5. After the step to a 2000 px level, the scroll becomes 2000 * 0.5 -
        // 200 = 800.
        owner.setScrollX((int)(waveform.getGraphTotalWidth() * percent + waveform.getCenterScreenOffset()));
      }

      this.lastSpan = span;
    } else if(span - this.lastSpan < -spanDiff) {
      WaveformView waveform = owner.waveform;
      if(waveform != null && waveform.levelWidths != null) {
        float percent = waveform.getCenterScreenPercentPosition();
        if(waveform.zoomLevel < 5) {
          ++waveform.zoomLevel;
          waveform.setMinimumWidth(waveform.levelWidths[waveform.zoomLevel]);
          waveform.invalidate();
        }

        owner.setScrollX((int)(waveform.getGraphTotalWidth() * percent + waveform.getCenterScreenOffset()));
      }

      this.lastSpan = span;
    }

    return super.onScale(detector);
  }

  public final boolean onScaleBegin(ScaleGestureDetector detector) {
    this.lastSpan = detector.getCurrentSpan();
    return super.onScaleBegin(detector);
  }

  public final void onScaleEnd(ScaleGestureDetector detector) {
    this.lastSpan = 0.0F;
    super.onScaleEnd(detector);
  }
}
