/*
 * Handles row taps and long presses from the list. Outside selection mode, a tap opens
 * RecordingDetailActivity for a result with request code 0, which onActivityResult watches. In
 * selection mode, a tap toggles the row, rebuilds the share intent for the current selection and
 * retitles the contextual bar. A long press delegates to startSelection.
 */
package com.elvevel.app.ekuore;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elvevel.app.ekuore.source.file.Recording;
import com.elvevel.app.ekuore.ui.recordinglist.OnItemActionListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment item actions callback.
 */
final class RecordingItemListener implements OnItemActionListener {
    final RecordingListFragment fragment;

    RecordingItemListener(RecordingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        Recording recording = fragment.adapter.recordings.get(position);
        if (!fragment.selectionMode) {
            //remove from cache if it's here
            synchronized (fragment.cache) {
                // The entry is dropped under the cache's own lock, so the list recomputes it for
                // this recording the next time it is needed.
                fragment.cache.remove(recording.getNameWithoutExtension());
            }
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(), RecordingDetailActivity.class);
            // Passing the Recording as an extra needs it to be Parcelable or Serializable.
            intent.putExtra("recording", recording);
            fragment.startActivityForResult(intent, 0);
        } else {//In selection mode
            fragment.adapter.toggleSelection(position);
            // Invalidating reruns onPrepareActionMode, which shows or hides share and delete
            // according to the selection count and reinstalls the share provider.
            fragment.actionMode.invalidate();

            Intent shareIntent = null;
            //We set the share action provider intent
            switch (fragment.adapter.selectedItems.size()) {
                case 0:
                    break;
                case 1://in case of only one item selected we send a default mime type
                    File toShareFile = fragment.adapter.recordings.get(fragment.adapter.getSelectedPositions().get(0)).file;
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    // getMimeTypeFromExtension returns null for an extension it does not know, and
                    // the intent type is then null.
                    String type = mime.getMimeTypeFromExtension(fragment.adapter.recordings.get(fragment.adapter.getSelectedPositions().get(0)).getExtension());
                    Uri uri = Uri.fromFile(toShareFile);
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setType(type);
                    break;
                default://in case of multiple items selected we send a wav mime type
                    shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "StethoApp");
                    shareIntent.setType("audio/x-wav");
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (Integer selectedItemPosition : fragment.adapter.getSelectedPositions()) {
                        toShareFile = fragment.adapter.recordings.get(selectedItemPosition).file;
                        uri = Uri.fromFile(toShareFile);
                        uris.add(uri);
                    }
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    break;
            }
            /* Update the share action provider with the latest share intent */
            fragment.shareActionProvider.setShareIntent(shareIntent);

            if (fragment.actionMode != null) {
                if (fragment.adapter.selectedItems.size() == 0) {
                    fragment.actionMode.setTitle(fragment.getResources().getString(R.string.recordings_cba_select_items));//Select items
                } else {
                    // The title is the label followed by the count, for example "Selected 2".
                    fragment.actionMode.setTitle(fragment.getResources().getString(R.string.recordings_cba_selected_number) + " " + fragment.adapter.selectedItems.size());//Selected 4
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int position) {
        fragment.startSelection(position);
    }
}
