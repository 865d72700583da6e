/*
 * Binds a list of recordings to cards that show name, modification date, selection color and a
 * waveform thumbnail. Thumbnails come from an LRU cache keyed by name without extension. On a
 * miss, a WaveformTask renders one on a thread pool, and a fresh random token per bind lets the
 * task tell whether its holder still shows the same item. Selection is a sparse set of positions
 * that toggleSelection flips and getSelectedPositions reads.
 */
package com.elvevel.app.ekuore.ui.recordinglist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvevel.app.ekuore.R;
import com.elvevel.app.ekuore.source.file.Recording;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RecordingAdapter extends RecyclerView.Adapter {
  public List<Recording> recordings; // the data
  private int layoutId;
  private final LruCache thumbnailCache;
  private ThreadPoolExecutor executor;
  private Context context;
  private Random random = new Random();
  public SparseBooleanArray selectedItems;

  public RecordingAdapter(List recordings, Context context, LruCache thumbnailCache) {
    this.recordings = recordings;
    this.layoutId = R.layout.item_recording;
    this.context = context;
    this.thumbnailCache = thumbnailCache;
    // Pool of 50 threads for rendering the waveform thumbnails; its queue takes every task of a
    // fast fling, and idle threads end after 5 s.
    this.executor = new ThreadPoolExecutor(50, 100, 5000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    this.executor.allowCoreThreadTimeOut(true);
    this.selectedItems = new SparseBooleanArray();
  }

  /**
   * Keys come out in ascending position order. Only selected positions are keys, because
   * deselection deletes the entry.
   */
  public final List<Integer> getSelectedPositions() {
    List positions = new ArrayList(selectedItems.size());
    for (int i = 0; i < selectedItems.size(); i++) {
      positions.add(selectedItems.keyAt(i));
    }
    return positions;
  }

  public final void toggleSelection(int position) {
    if (selectedItems.get(position, false)) {
      selectedItems.delete(position);
    } else {
      selectedItems.put(position, true);
    }
    // Rebinding refreshes that card's colors and states.
    notifyItemChanged(position);
  }

  public final int getItemCount() {
    if (recordings == null) return 0;
    else return recordings.size();
  }

  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    RecordingHolder recordingHolder = (RecordingHolder)holder;
    final Recording recording = this.recordings.get(position);

    // Flags the task still rendering for the item this holder showed before, so that task stops
    // and does not post its result.
    if (recordingHolder.thumbnailTask != null) {
      recordingHolder.thumbnailTask.cancelled = true;
    }

    // Holding the cache's lock keeps the save, lookup and fetch together against other code that
    // locks the same cache.
    synchronized (thumbnailCache) {
      // Before the holder is reused, its current drawable is saved under the name it still shows,
      // so scrolling back finds it in the cache. While hidden, the drawable is still that of an
      // earlier item whose task was pending, so it is not saved.
      if (recordingHolder.imageView.getDrawable() != null
          && recordingHolder.imageView.getVisibility() == View.VISIBLE) {
        thumbnailCache.put(recordingHolder.nameView.getText().toString(),
            recordingHolder.imageView.getDrawable());
      }
      // A new token for each bind. A task captures it when it starts and posts its result only if
      // the token still matches.
      recordingHolder.boundToken = random.nextInt();
      if (thumbnailCache.get(recording.getNameWithoutExtension()) == null) {
        // The image stays hidden until the task delivers it and shows it.
        recordingHolder.imageView.setVisibility(View.INVISIBLE);
        recordingHolder.thumbnailTask = (WaveformTask)new WaveformTask(
            recording, this.context).executeOnExecutor(executor, new RecordingHolder[]{recordingHolder});
      } else {
        recordingHolder.imageView.setImageDrawable((Drawable)thumbnailCache.get(recording.getNameWithoutExtension()));
        recordingHolder.imageView.setVisibility(View.VISIBLE);
      }
    }

    recordingHolder.nameView.setText(recording.getNameWithoutExtension());
    recordingHolder.subtitleView.setText(Recording.dateFormat.format(new Date(recording.file.lastModified())));
    // Selected cards are activated and selected and get the accent background; the white branch
    // resets a reused card.
    recordingHolder.card.setActivated(selectedItems.get(position));
    recordingHolder.card.setSelected(selectedItems.get(position));

    if (selectedItems.get(position)) {
      recordingHolder.card.setCardBackgroundColor(this.context.getResources().getColor(R.color.ekuore_accent));
    } else {
      recordingHolder.card.setCardBackgroundColor(Color.WHITE);
    }
  }

  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The view is not attached here; the RecyclerView adds the item view itself.
    View itemView = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
    RecordingHolder holder = new RecordingHolder(itemView);
    return holder;
  }
}
