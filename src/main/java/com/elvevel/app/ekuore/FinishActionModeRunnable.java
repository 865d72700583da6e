/*
 * Posted by ConfirmDeleteListener after deleting. If the contextual bar is still open, it finishes
 * the bar, which clears the selection through onDestroyActionMode. It then shows the empty view if
 * no rows are left.
 */
package com.elvevel.app.ekuore;

import android.view.View;

final class FinishActionModeRunnable implements Runnable {
    final ConfirmDeleteListener callback;

    FinishActionModeRunnable(ConfirmDeleteListener callback) {
        this.callback = callback;

    }

    @Override
    public void run() {
        // Finish action mode (Contextual bar)
        if (callback.callback.fragment.actionMode != null) {//If is in selection mode
            callback.callback.fragment.actionMode.finish();
            if (callback.callback.fragment.adapter.getItemCount() == 0) {
                callback.callback.fragment.emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
