/*
 * Dialog button handler whose click does nothing beyond the dialog's own closing; the activity it
 * stores is not read.
 */
package com.elvevel.app.ekuore;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener
{
	final RecordingDetailActivity activity;
	
	IgnoreClickListener(RecordingDetailActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // ignore
	}
}
