/*
 * Runnable that LoadAudioTask posts to the UI thread, so its prepared error dialog is created and
 * shown there rather than on the decoding thread.
 */
package com.elvevel.app.ekuore;

import android.app.AlertDialog;

final class ShowErrorDialogTask implements Runnable
{
	final LoadAudioTask task;
	final AlertDialog.Builder builder;
	
	ShowErrorDialogTask(LoadAudioTask task, AlertDialog.Builder builder)
	{
		this.task = task;
		this.builder = builder;
	}
	
	public void run()
    {
        builder.create().show();
    }
}
