/*
 * Relays playback callbacks to the detail fragment. On finish it drops the player session, posts a
 * stopped state to PlaybackHandler and notifies the listener if one is attached. On progress it
 * posts the new position for the waveform.
 */
package com.elvevel.app.ekuore;

import com.elvevel.app.ekuore.source.PlaybackCallback;

final class PlaybackProgressListener implements PlaybackCallback
{
	final RecordingDetailFragment fragment;
    /**
     * Last value posted, so identical repeated reports post nothing. It starts at 0, so an initial
     * 0.0 report is skipped.
     */
    private float lastProgress;
	
    PlaybackProgressListener(RecordingDetailFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public void onFinished()
    {
        // clear playback state
        fragment.playerSession = null;
    	
    	// clear flag
    	fragment.playbackHandler.obtainMessage(
    	        PlaybackHandler.PLAYBACK_STATE, Boolean.valueOf(false)).sendToTarget();
    	
    	// show the play button again, unless the fragment has left its activity meanwhile
        if (fragment.listener != null) {
            fragment.listener.onPlaybackStopped();
        }
    }

    @Override
    public void onProgress(float progress)
    {
        // refresh waveform graph
        if (fragment.recordingView != null && progress != lastProgress) {
            lastProgress = progress;
            // The float is truncated before posting; for example, 1234.7 goes out as arg1 1234.
            fragment.playbackHandler.obtainMessage(
                    PlaybackHandler.PLAYING_PROGRESS, (int)lastProgress, -1).sendToTarget();
        }
    }
}
