/*
 * Handles a dialog click by deleting the activity's recording file, setting result code 1 and
 * finishing the activity, whichever button was pressed.
 */
package com.elvevel.app.ekuore;

import android.content.DialogInterface;

final class DeleteClickListener implements DialogInterface.OnClickListener {

	final RecordingDetailActivity activity;

	DeleteClickListener(final RecordingDetailActivity argActivity) {
		super();
		this.activity = argActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.activity.recording.file.delete();
		this.activity.setResult(1);
		this.activity.finish();
	}
}
