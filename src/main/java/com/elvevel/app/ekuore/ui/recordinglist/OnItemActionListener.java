/*
 * Callbacks for a tap or a long press on the list item at an adapter position.
 */
package com.elvevel.app.ekuore.ui.recordinglist;

public interface OnItemActionListener {
  public void onItemClick(int position);
  public void onItemLongClick(int position);
}
