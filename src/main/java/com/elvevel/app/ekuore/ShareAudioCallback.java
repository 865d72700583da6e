/*
 * Follows a waveform image job started for sharing, updating the progress dialog as it runs. On
 * completion it closes the dialog and opens a chooser for a multi-item send carrying the recording
 * file and the generated image. On error it closes the dialog and shows a non-cancelable message,
 * but only for code -2; other codes show nothing.
 */
package com.elvevel.app.ekuore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.elvevel.app.ekuore.waveform.WaveformCallback;

import java.io.File;
import java.util.ArrayList;

final class ShareAudioCallback implements WaveformCallback
{
	final RecordingDetailActivity activity;
	final ProgressDialog dialog;
	
	ShareAudioCallback(RecordingDetailActivity activity, ProgressDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onProgress(int progress)
	{
		// update progress 
		dialog.setProgress(progress);
	}

	@Override
	public void onComplete(File file)
	{
		// detach dialog
		dialog.dismiss();
		
		// offer an intent to share the recording and the image
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.putExtra(Intent.EXTRA_SUBJECT, "eKuore");
		intent.setType("plain/text");
		// The recording comes first and the generated image second in the stream list.
		ArrayList<Uri> uris = new ArrayList<Uri>();
        uris.add(Uri.fromFile(activity.recording.file));
        uris.add(Uri.fromFile(file));
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_image_dialog_title)));
	}

	@Override
	public void onError(int error)
	{
		// detach dialog
		dialog.dismiss();
		
		// show message when the image was too big
		if (error == -2)
		{
			// build an error panel
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.share_image_error_too_big)
		        .setPositiveButton(R.string.share_image_error_ok, new DismissShareAudioErrorListener(this))
		        .setCancelable(false)
		        .show();
		}
	}

}
