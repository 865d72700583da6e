/*
 * Crops the loaded samples to the selected range on a background thread and makes the crop the
 * fragment's new sample data. It then hands the crop to a RecordingWriter with the recording's
 * current file name. The range is cleared and PLAYBACK_REFRESH is posted before writing, so the
 * waveform shows the whole cropped clip. An IOException from the writer is only logged, and the
 * progress dialog is cancelled in both cases.
 */
package com.elvevel.app.ekuore;

import android.app.ProgressDialog;

import com.elvevel.app.ekuore.source.PcmConverter;
import com.elvevel.app.ekuore.source.RecordingFormat;
import com.elvevel.app.ekuore.source.file.RecordingManager;
import com.elvevel.app.ekuore.source.file.RecordingWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SaveAudioTask implements Runnable
{
	final RecordingDetailFragment fragment;
	final ProgressDialog dialog;
	
	SaveAudioTask(RecordingDetailFragment fragment, ProgressDialog dialog)
	{
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	public void run()
    {
        // check range before writing
        int start = 0;
        if (fragment.rangeStart > 0) {
            // start at offset
            start = fragment.rangeStart;
        }
        // Unset bounds are clamped to the array. For example, rangeStart -1 and rangeEnd 3000 over
        // 8000 samples give start 0, end 3000 and a 3000-sample crop.
        int end = fragment.samples.length;
        if (fragment.rangeEnd < fragment.samples.length) {
            // end at offset
            end = fragment.rangeEnd;
        }
        
        // reset ranges
        fragment.rangeStart = -1;
        // The stored offsets refer to the old array, so they are reset before that array is
        // replaced by the shorter crop.
        fragment.rangeEnd = Integer.MAX_VALUE;
        
        // create a copy of the samples with data in the given range
        short[] croppedSamples = new short[end - start];
        // The crop is stored on the fragment before the refresh is posted, so the handler redraws
        // from the cropped samples.
        System.arraycopy(fragment.samples, start, croppedSamples, 0, croppedSamples.length);
        fragment.samples = croppedSamples;
        
        // clear the currently selected range
        fragment.playbackHandler.obtainMessage(PlaybackHandler.PLAYBACK_REFRESH).sendToTarget();
        
        // convert shorts to bytes and store them
        byte[] bytes = PcmConverter.shortsToBytes(fragment.samples);
        InputStream captureStream = new ByteArrayInputStream(bytes);
        RecordingManager recordingManager = new RecordingManager(
                fragment.getActivity().getApplicationContext(), null);
        RecordingFormat format = fragment.format;
        String savedFileName = fragment.recording.file.getName();
        try {
            // The length passed is the stream's available(), which for a fresh byte-array stream
            // equals the full converted byte count.
            RecordingWriter writer = new RecordingWriter(
            		recordingManager, captureStream, captureStream.available(),
            		format, savedFileName);
            writer.start();
        } catch (IOException e) {
            // just log
            e.printStackTrace();
        }
        
        // cancel progress
        dialog.cancel();
    }
}
