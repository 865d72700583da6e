/*
 * Reports taps on list items. Each intercepted event over a child goes to a gesture detector, and
 * when the detector returns true (which ItemGestureListener makes it do on a tap's release), the
 * child's position goes to onItemClick. Long presses are reported by ItemGestureListener.
 */
package com.elvevel.app.ekuore.ui.recordinglist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RecordingTouchListener implements RecyclerView.OnItemTouchListener {
  OnItemActionListener listener;
  RecyclerView recyclerView;
  private GestureDetector gestureDetector;

  public RecordingTouchListener(Context context, RecyclerView recyclerView, OnItemActionListener listener) {
    this.recyclerView = recyclerView;
    this.listener = listener;
    this.gestureDetector = new GestureDetector(context, new ItemGestureListener(this, recyclerView));
  }

  public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    View childView = recyclerView.findChildViewUnder(event.getX(), event.getY());
    // Events over empty space, or with no listener, skip the detector.
    if (childView != null && this.listener != null && this.gestureDetector.onTouchEvent(event)) {
      this.listener.onItemClick(recyclerView.getChildPosition(childView));
    }
    // Never intercepts, so scrolling and the children keep their events.
    return false;
  }

  public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {}

  public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
}
