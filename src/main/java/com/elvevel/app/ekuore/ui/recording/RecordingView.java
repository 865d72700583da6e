/*
 * Hosts one waveform in a horizontal scroll container. The waveform is created on the first size
 * change, and each scroll moves it to the scroll offset so it draws just the visible slice.
 * Touches reach a tap detector and a pinch detector, which zooms through ScaleListener, before
 * normal scrolling.
 */
package com.elvevel.app.ekuore.ui.recording;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.HorizontalScrollView;

public class RecordingView extends HorizontalScrollView {
  private GestureDetector gestureDetector;
  private ScaleGestureDetector scaleDetector;
  public int rangeStart = -1;
  public int rangeEnd = -1;

  public int startMarker = -1;
  public int endMarker = -1;

  public RecordingView(Context context) {
    super(context);
    initDetectors();
  }

  public RecordingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initDetectors();
  }

  public RecordingView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initDetectors();
  }

  public RecordingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initDetectors();
  }



  public WaveformView waveform;

  private void initDetectors() {
    gestureDetector = new GestureDetector(getContext(), new TapListener(this));
    scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener(this));
  }

  public int getZoomLevel() {
    return waveform.getZoomLevel();
  }

  /**
   * Afterwards the waveform's getX() equals the scroll offset, which onDraw uses to pick the
   * visible columns.
   */
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    waveform.setX(l);
    waveform.invalidate();
  }

  /**
   * The viewport width becomes the number of columns the waveform draws per frame.
   */
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (waveform == null) {
      waveform = new WaveformView(getContext());
      addView(waveform);
    }
    waveform.setMinimumWidth(w);
    waveform.setMinimumHeight(h);
    waveform.setGraphWidth(w);
  }

  /**
   * The scroll view's own handling still runs and decides the result, so pinching and scrolling
   * work side by side.
   */
  public boolean onTouchEvent(MotionEvent event) {
    gestureDetector.onTouchEvent(event);
    scaleDetector.onTouchEvent(event);
    return super.onTouchEvent(event);
  }

  public void setPlaying(boolean playing) {
    if (waveform != null) waveform.setPlaying(playing);
  }

  public void setPlayingTime(int time) {
    if (waveform != null) {
      // For example, 5000 ms at zoom level 2 is 1102 px; with a 1080 px viewport the scroll is
      // 1102 - 540 = 562, which puts that moment at the center.
      setScrollX(
          (int)(waveform.timeToPixels(time) + waveform.getCenterScreenOffset())
      );
      waveform.setPlayingTime(time);
    }
  }

  public void setWaveData(short[] samples) {
    rangeStart = -1;
    rangeEnd = -1;
    if (waveform != null) {
      waveform.setWaveData(samples);
    }
  }
}
