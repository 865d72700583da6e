/*
 * Maps gestures on the recording list to item actions. A long press reports the position of the
 * child under it, and a tap's release returns true so RecordingTouchListener treats it as a click.
 */
package com.elvevel.app.ekuore.ui.recordinglist;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
  final RecordingTouchListener owner;
  final RecyclerView recyclerView;

  ItemGestureListener(RecordingTouchListener owner, RecyclerView recyclerView) {
    this.owner = owner;
    this.recyclerView = recyclerView;
  }

  public final void onLongPress(MotionEvent event) {
    if (this.owner.listener != null && owner.recyclerView != null) {
      View childView = owner.recyclerView.findChildViewUnder(event.getX(), event.getY());
      owner.listener.onItemLongClick(recyclerView.getChildPosition(childView));
    }
  }

  public final boolean onSingleTapUp(MotionEvent event) {
    return true;
  }
}
