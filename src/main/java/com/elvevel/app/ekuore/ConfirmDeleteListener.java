/*
 * Handles the delete dialog's positive button. It deletes the file of every selected recording and
 * removes its row, then finishes the contextual bar 500 ms later through FinishActionModeRunnable.
 */
package com.elvevel.app.ekuore;

import android.content.DialogInterface;
import android.os.Handler;

import java.util.TreeSet;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final SelectionActionModeCallback callback;

    ConfirmDeleteListener(SelectionActionModeCallback callback) {
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int id) {
        // User confirms to delete
        //filepositions ---- [2,4,6,7]
        TreeSet<Integer> positions = new TreeSet<>(new DescendingIntegerComparator(this));
        positions.addAll(callback.fragment.adapter.getSelectedPositions());
        for (Integer filePosition : positions) {//native implicit iterator with a descending integer comparator
            // Each row is toggled out of the selection before its file is deleted and its entry
            // removed.
            callback.fragment.adapter.toggleSelection(filePosition);
            callback.fragment.adapter.recordings.get(filePosition).file.delete();
            callback.fragment.adapter.recordings.remove((int) filePosition);
            callback.fragment.adapter.notifyItemRemoved(filePosition);
        }
        // The Handler is created on the thread running this click, and it runs
        // FinishActionModeRunnable after the notifyItemRemoved calls have been made.
        new Handler().postDelayed(new FinishActionModeRunnable(this), 500);
    }
}
