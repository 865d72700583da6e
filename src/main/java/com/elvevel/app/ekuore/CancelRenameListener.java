/*
 * Handles the rename dialog's negative button by doing nothing, so the dialog closes and listener
 * is never called.
 */
package com.elvevel.app.ekuore;

import android.content.DialogInterface;

final class CancelRenameListener implements DialogInterface.OnClickListener {
    final RenameDialogFragment dialog;

    CancelRenameListener(RenameDialogFragment dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int id) {
        // Cancel the dialog
    }
}
