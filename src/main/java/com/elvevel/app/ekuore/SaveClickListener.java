/*
 * Runs when the save dialog is confirmed and a detail fragment exists. If that fragment has a
 * range set, it shows a non-cancelable progress dialog and starts SaveAudioTask on a new thread to
 * crop and save. Either way, it then turns the control fragment's save state off.
 */
package com.elvevel.app.ekuore;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class SaveClickListener implements DialogInterface.OnClickListener
{
	final RecordingDetailActivity activity;
	
	SaveClickListener(RecordingDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // trigger save
        if (activity.detailFragment != null) {
        	// A range counts as set when the start is 0 or more, or the end is within the sample
        	// count. The defaults -1 and Integer.MAX_VALUE fail both tests, so with no selection
        	// nothing is written.
        	RecordingDetailFragment fragment = activity.detailFragment;
        	
        	// check to see if anything was selected at all
            if (fragment.rangeStart >= 0 || fragment.rangeEnd <= fragment.samples.length) {
                // show progress
                ProgressDialog progress = new ProgressDialog(fragment.getActivity());
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setTitle(R.string.saving_audio_title);
                progress.setMessage(fragment.recording.file.getAbsolutePath());
                progress.setIndeterminate(true);
                progress.setCancelable(false);
                progress.show();
                
                // save it asynchronously
                new Thread(new SaveAudioTask(fragment, progress)).start();
            }
            
            // clear save state
            activity.controlFragment.setSaveState(false);
        }
	}
}
