/*
 * Handles the OK button of the can't-load dialog built by LoadAudioTask by finishing the activity
 * that hosts the task's fragment.
 */
package com.elvevel.app.ekuore;

import android.content.DialogInterface;

final class FinishOnErrorListener implements DialogInterface.OnClickListener
{
	final LoadAudioTask task;
	
	FinishOnErrorListener(LoadAudioTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// exit the activity if we couldn't load
        task.fragment.getActivity().finish();
	}
}
