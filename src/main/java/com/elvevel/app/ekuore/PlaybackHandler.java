/*
 * Applies playback results to the detail fragment's views on the handler's thread. The fragment is
 * reached through a weak reference, so pending messages do not keep it alive. PLAYBACK_REFRESH
 * draws the loaded samples and builds a new range seek bar over 0..samples.length, seeded from the
 * fragment's stored range. It also mirrors that range into the waveform view and swaps the bar
 * into the layout. PLAYBACK_STATE carries a Boolean playing flag in obj, and PLAYING_PROGRESS
 * carries the play position in arg1. The shown senders are LoadAudioTask, SaveAudioTask, the
 * fragment and PlaybackProgressListener.
 */
package com.elvevel.app.ekuore;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elvevel.app.ekuore.ui.RangeSeekBar;
import com.elvevel.app.ekuore.ui.recording.RecordingView;

import java.lang.ref.WeakReference;

final class PlaybackHandler extends Handler
{
	final static int PLAYBACK_REFRESH = 0;
	final static int PLAYBACK_STATE = 1;
	final static int PLAYING_PROGRESS = 2;
	
	private WeakReference fragmentRef;
	
    PlaybackHandler(final RecordingDetailFragment fragment)
    {
        fragmentRef = new WeakReference(fragment);
    }

	@Override
	public final void handleMessage(final Message msg)
	{
		// validate
		RecordingDetailFragment fragment = (RecordingDetailFragment) fragmentRef.get();
		if (fragment == null) {
			return;
		}
		
		switch (msg.what) 
		{
		case PLAYBACK_REFRESH:
	        // draw waveform
	        fragment.recordingView.setWaveData(fragment.samples);
	        
	        // add the range seek bar after the view
	        RangeSeekBar<Integer> rangeSeekBar = new RangeSeekBar<Integer>(0,
	                fragment.samples.length, fragment.getActivity().getApplicationContext());
	        // The tag lets a later refresh find and remove this bar before adding its replacement.
	        rangeSeekBar.setTag("seek_bar");
	        
	        // set starting range
	        rangeSeekBar.setSelectedMinValue(
	                (fragment.rangeStart > 0) ? fragment.rangeStart : 0);
	        // Both ends are clamped into 0..samples.length because the fragment stores an unset
	        // range as -1 and Integer.MAX_VALUE. With 5000 samples and no range, the bar selects
	        // 0..5000.
	        rangeSeekBar.setSelectedMaxValue(
	                (fragment.rangeEnd < fragment.samples.length) ? 
	                        fragment.rangeEnd : fragment.samples.length);
	        
	        // propagate to the waveform picture
	        RecordingView view = fragment.recordingView;
	        // A start of 0 or less, or an end at or beyond the sample count, maps to -1. When both
	        // map to -1, the view keeps the markers it already has.
	        Integer markerStart = (fragment.rangeStart > 0) ? Integer.valueOf(fragment.rangeStart) : -1;
	        Integer markerEnd = (fragment.rangeEnd < fragment.samples.length) ? Integer.valueOf(fragment.rangeEnd) : -1;
	        if (markerStart.intValue() != -1 || markerEnd.intValue() != -1) {
	            view.rangeStart = markerStart;
	            view.rangeEnd = markerEnd;
	            view.startMarker = markerStart;
	            view.endMarker = markerEnd;
	            view.waveform.setRange(markerStart, markerEnd);
	        }

	        // add listeners
	        rangeSeekBar.setOnRangeSeekBarChangeListener(
	                new RangeSelectionListener(this, fragment, rangeSeekBar));
	        
	        // add to main layout
	        LinearLayout layout = (LinearLayout) fragment.rootView.findViewById(R.id.rangeSeekBarLayout);
	        View oldSeeker = layout.findViewWithTag("seek_bar");
	        
	        // replace if it's already in the layout
	        if (oldSeeker != null) {
	            layout.removeView(oldSeeker);
	        }
	        
	        // add it!
	        layout.addView(rangeSeekBar);
			
			break;

		// obj must be a Boolean here. A stop (false) also clears the window's keep-screen-on flag,
		// while a start leaves window flags untouched.
		case PLAYBACK_STATE:
			// make sure we're not blocking the screen anymore
		    if (!(Boolean) msg.obj) {
		        fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    }
		    
            fragment.recordingView.setPlaying(((Boolean) msg.obj).booleanValue());
			break;
			
		case PLAYING_PROGRESS:
		    // arg1 is the progress value truncated to int by PlaybackProgressListener.
		    fragment.recordingView.setPlayingTime(msg.arg1);
			break;
		}
	}

};
