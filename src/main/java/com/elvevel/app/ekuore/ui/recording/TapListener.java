/*
 * Receives single-tap events from the recording view's gesture detector and returns the default
 * listener result.
 */
package com.elvevel.app.ekuore.ui.recording;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class TapListener extends GestureDetector.SimpleOnGestureListener {
  final RecordingView owner;

  TapListener(RecordingView owner) {
    this.owner = owner;
  }

  public final boolean onSingleTapUp(MotionEvent event) {
    event.getAxisValue(MotionEvent.AXIS_X);
    return super.onSingleTapUp(event);
  }
}
