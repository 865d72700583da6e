/*
 * Dialog click listener that keeps the RecordingDetailActivity it was built with; its onClick body
 * is empty.
 */
package com.elvevel.app.ekuore;

import android.content.DialogInterface;

final class RecordingDetailClickListener implements DialogInterface.OnClickListener {
    final RecordingDetailActivity activity;

    RecordingDetailClickListener(RecordingDetailActivity activity) {
        super();

        this.activity = activity;
    }

    @Override public void onClick(DialogInterface dialog, int which) {


    }
}
