/*
 * Handles the rename dialog's positive button. It passes nameInput's text to the fragment's
 * listener when one is set. No check is made, so an empty or unchanged name is passed as it is.
 */
package com.elvevel.app.ekuore;

import android.content.DialogInterface;

final class ConfirmRenameListener implements DialogInterface.OnClickListener {
    final RenameDialogFragment dialog;

    ConfirmRenameListener(RenameDialogFragment dialog) {
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialog, int id) {
        //We return the name written at {@link nameInput EditText}
        if (this.dialog.listener != null) {
            this.dialog.listener.onNameEntered(this.dialog.nameInput.getText().toString());
        }
    }
}
