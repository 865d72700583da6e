package com.elvevel.app.ekuore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.media.AudioFormat;

import com.elvevel.app.ekuore.source.RecordingFormat;
import com.elvevel.app.ekuore.source.decode.wav.AudioDecoder;
import com.elvevel.app.ekuore.source.decode.wav.AudioException;

import java.io.IOException;

/**
 * Decodes the recording off the UI thread and fills format and samples.
 */
final class LoadAudioTask implements Runnable {
	
	final RecordingDetailFragment fragment;
	final ProgressDialog dialog;
	
	LoadAudioTask(RecordingDetailFragment fragment, ProgressDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
    public void run()
    {
        // load & decode
        try {
            AudioDecoder decoder = AudioDecoder.open(fragment.recording.file);
            long numSamples = decoder.sampleCount;
            // The samples are read as one 16-bit mono stream, so the crop is saved that way.
            fragment.format = new RecordingFormat((int) decoder.sampleRate, AudioFormat.ENCODING_PCM_16BIT, 1);
            // The int cast truncates counts above Integer.MAX_VALUE; large files can run out of
            // memory, which is caught below.
            int[] integerSamples = new int[(int) numSamples];
            decoder.read(integerSamples, integerSamples.length);
            
            // convert
            fragment.samples = new short[integerSamples.length];
            for (int i = 0; i < integerSamples.length; i++) {
                // Narrowing keeps only the low 16 bits of each sample.
                fragment.samples[i] = (short) integerSamples[i];
            }
            
            // refresh the waveform
            fragment.playbackHandler.obtainMessage(PlaybackHandler.PLAYBACK_REFRESH).sendToTarget();
            
            // cancel
            dialog.cancel();
        } catch (AudioException | IOException | OutOfMemoryError e) {
            // some kind of error, log it
            e.printStackTrace();
            
            // dismiss
            dialog.cancel();
            
            // build an error panel
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.recording_detail_cant_load_msg)
                .setPositiveButton(R.string.recording_detail_cant_load_ok,
                        new FinishOnErrorListener(this));
            
            // need to display on the ui thread
            fragment.getActivity().runOnUiThread(new ShowErrorDialogTask(this, builder));
        }
    }
}
