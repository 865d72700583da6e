package com.elvevel.app.ekuore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elvevel.app.ekuore.waveform.WaveformCallback;

import java.io.File;

/**
 * Shares the rendered waveform image once it has been written to a file.
 */
final class ShareImageCallback implements WaveformCallback
{
	final RecordingDetailActivity activity;
	final ProgressDialog dialog;
	
	ShareImageCallback(RecordingDetailActivity activity, ProgressDialog dialog)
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
		
		// get file
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
		// A file URI is used, so the receiving app must be able to read that path.
		Uri uri = Uri.fromFile(file);
		
		// offer an intent to share file
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType(mime);
		
		// make sure there other apps installed for this
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
		    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_image_dialog_title)));
		}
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
		        .setPositiveButton(R.string.share_image_error_ok, new DismissShareImageErrorListener(this))
		        .setCancelable(false)
		        .show();
		}
	}

}
