/*
 * Holds the views of one recording card, plus the state that the adapter and its thumbnail task
 * share.
 */
package com.elvevel.app.ekuore.ui.recordinglist;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevel.app.ekuore.R;

public final class RecordingHolder extends RecyclerView.ViewHolder {
  public CardView card;
  public TextView nameView;
  public TextView subtitleView;
  public ImageView imageView;
  /**
   * Changes on each bind; a thumbnail result is applied only while this matches the token its task
   * read.
   */
  public int boundToken;
  /**
   * Task rendering this card's thumbnail; it is flagged as cancelled when the card is rebound.
   */
  public WaveformTask thumbnailTask;

  public RecordingHolder(View itemView) {
    super(itemView);
    this.card = (CardView)itemView.findViewById(R.id.recordingCard);
    this.nameView = (TextView)itemView.findViewById(R.id.recordingName);
    this.imageView = (ImageView)itemView.findViewById(R.id.recordingImage);
    this.subtitleView = (TextView)itemView.findViewById(R.id.recordingSubtitle);
  }
}
