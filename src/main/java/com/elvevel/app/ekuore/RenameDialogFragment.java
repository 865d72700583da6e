/*
 * Shows a dialog whose EditText is prefilled with the current name. newInstance stores that name
 * under "current_name" in the arguments, and onCreateDialog reads it back. The OK button sends the
 * edited text to listener through ConfirmRenameListener, and cancel does nothing. The caller must
 * set listener before OK is pressed, or the name is dropped.
 */
package com.elvevel.app.ekuore;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

/**
 * Dialog Fragment used to rename a recording
 */
public final class RenameDialogFragment extends DialogFragment {
    /**
     * A callback to return the renamed recording name
     */
    NameCallback listener;
    /**
     * The EditText where user will write the new name
     */
    EditText nameInput;

    /**
     * Create a new Instance of RenameDialogFragment
     *
     * @param name Current recording name to be shown in the EditText
     * @return the new dialog fragment
     */
    public static RenameDialogFragment newInstance(String name) {
        RenameDialogFragment renameDialogFragment = new RenameDialogFragment();
        Bundle args = new Bundle();
        // Storing the name in the arguments keeps it when the framework recreates the fragment
        // through its no-argument constructor.
        args.putString("current_name", name);
        renameDialogFragment.setArguments(args);

        return renameDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key must match newInstance, so this dialog has to be created through newInstance.
        String name = getArguments().getString("current_name");
        // Use the Builder class for convenient dialog construction

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The parent is null because the view goes into the AlertDialog's own layout.
        View renameDialogView = inflater.inflate(R.layout.dialog_rename, null);
        // Kept as a field so that ConfirmRenameListener can read the text when OK is pressed. It
        // is set only after onCreateDialog has run.
        nameInput = (EditText) renameDialogView.findViewById(R.id.renameEditText);
        nameInput.setText(name);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(renameDialogView)
                // Add action buttons
                .setMessage(R.string.rename_dialog_message)
                .setPositiveButton(R.string.rename_dialog_ok, new ConfirmRenameListener(this))
                .setNegativeButton(R.string.rename_dialog_cancel, new CancelRenameListener(this));
        return builder.create();
    }
}
