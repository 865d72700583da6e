/*
 * Handles the delete dialog's negative button by doing nothing, so the dialog closes and the
 * selection and contextual bar stay as they were.
 */
package com.elvevel.app.ekuore;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
    final SelectionActionModeCallback callback;

    CancelDeleteListener(SelectionActionModeCallback callback) {
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int id) {
        // User cancelled the dialog
    }
}
