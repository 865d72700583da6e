/*
 * Drives the contextual action bar for multi-select. onCreateActionMode inflates its menu, sets
 * selectionMode and can preselect the row passed to startSelection. onPrepareActionMode reruns on
 * every invalidate; it shows share and delete only while something is selected and installs the
 * share intent. Delete asks for confirmation through a dialog whose listeners hold this callback.
 * onDestroyActionMode clears the selection and resets the fragment's state.
 */
package com.elvevel.app.ekuore;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.MimeTypeMap;
import android.widget.ShareActionProvider;

import java.io.File;
import java.util.ArrayList;

final class SelectionActionModeCallback implements ActionMode.Callback {
    final RecordingListFragment fragment;
    /**
     * The row to preselect, or -1 when selection was started from the options menu.
     */
    final int position;

    SelectionActionModeCallback(RecordingListFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Respond to clicks on the actions in the CAB
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Ask before deleting selected items
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                // The selection count both chooses the plural form and fills in the number shown
                // in the message.
                builder.setMessage(fragment.getResources().getQuantityString(R.plurals.recordings_delete_items_msg, fragment.adapter.selectedItems.size(), fragment.adapter.selectedItems.size()))
                        .setPositiveButton(R.string.recordings_delete_items_ok, new ConfirmDeleteListener(this))
                        .setNegativeButton(R.string.recordings_delete_items_cancel, new CancelDeleteListener(this));
                // Deletion happens only in ConfirmDeleteListener. Cancelling leaves the selection
                // and the bar as they are.
                builder.create().show();
                return true;
            default:
                // Other items, share included, are reported as not handled here.
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate the menu for the CAB
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_recording_fragment_cba, menu);
        // This is set before the preselect, so any tap after the bar opens takes
        // RecordingItemListener's toggling path.
        fragment.selectionMode = true;
        if (position >= 0) {
            fragment.adapter.toggleSelection(position);
            // After a long press the selection holds that one row, so the title reads, for
            // example, "Selected 1".
            mode.setTitle(fragment.getResources().getString(R.string.recordings_cba_selected_number) + " " + fragment.adapter.selectedItems.size());//Selected 4
        } else {
            mode.setTitle(fragment.getResources().getString(R.string.recordings_cba_select_items));//Select items
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The CAB is removed: deselect all items and leave selection mode
        fragment.adapter.selectedItems.clear();
        // Rebinds every row so that none is drawn as selected.
        fragment.adapter.notifyDataSetChanged();
        fragment.selectionMode = false;
        // A null actionMode tells RecordingItemListener, FinishActionModeRunnable and onStop that
        // no bar is open.
        fragment.actionMode = null;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Show the share and delete actions only when items are selected
        MenuItem shareAction = menu.findItem(R.id.menu_item_share);
        MenuItem deleteAction = menu.findItem(R.id.action_delete);
        if (fragment.adapter.selectedItems.size() == 0) {
            shareAction.setVisible(false);
            deleteAction.setVisible(false);
        } else {
            shareAction.setVisible(true);
            deleteAction.setVisible(true);
        }

        // Locate ShareActionProvider
        fragment.shareActionProvider = (ShareActionProvider) shareAction.getActionProvider();
        Intent shareIntent = null;

        // No selection leaves the intent null. One selection gives ACTION_SEND typed from the file
        // extension. More than one gives ACTION_SEND_MULTIPLE typed audio/x-wav, with one file URI
        // for each selected position.
        switch (fragment.adapter.selectedItems.size()) {
            case 0:
                break;
            case 1://in case of only one item selected we send a default mime type
                File toShareFile = fragment.adapter.recordings.get(fragment.adapter.getSelectedPositions().get(0)).file;
                MimeTypeMap mime = MimeTypeMap.getSingleton();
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
        // Set the share intent of the share action provider
        fragment.shareActionProvider.setShareIntent(shareIntent);

        return true;
    }
}
