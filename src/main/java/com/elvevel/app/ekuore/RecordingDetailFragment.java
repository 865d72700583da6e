/*
 * Holds the state of one recording's detail screen: the Recording, its decoded 16-bit samples and
 * format, the selected sample range and the active player. It owns the PlaybackHandler through
 * which background tasks update its views. The instance is retained across configuration changes,
 * so this state outlives a recreated activity. The first onResume with a recording set starts
 * LoadAudioTask behind a progress dialog; later resumes only post PLAYBACK_REFRESH to rebuild the
 * views from the samples already loaded. The host activity must implement RecordingDetailListener.
 */
package com.elvevel.app.ekuore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvevel.app.ekuore.source.AudioConstants;
import com.elvevel.app.ekuore.source.PcmPlayer;
import com.elvevel.app.ekuore.source.RecordingFormat;
import com.elvevel.app.ekuore.source.file.Recording;
import com.elvevel.app.ekuore.ui.recording.RecordingView;

public class RecordingDetailFragment extends Fragment implements AudioConstants
{
	// interface
	//================================================================================
	RecordingDetailListener listener;
	
	// data members
	//================================================================================
	Recording recording;
    RecordingFormat format;
    short[] samples;
	
    // start and end ranges for playing
    int rangeStart = -1;
    /**
     * rangeStart -1 and rangeEnd Integer.MAX_VALUE mean no selection. Readers clamp them to
     * 0..samples.length, and SaveAudioTask restores these values after cropping.
     */
    int rangeEnd = Integer.MAX_VALUE;

	// Playback
	PcmPlayer playerSession;
	PlaybackHandler playbackHandler;
	
	 // Preferences
    SharedPreferences preferences;
	
	// UI data members
	//================================================================================
	View rootView;
	RecordingView recordingView;
	
	// constructor
	//================================================================================
	public RecordingDetailFragment() {
	}
	
	// lifecycle
	//================================================================================
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Fails at attach time, with a message naming the activity, if the activity does not
		// implement the listener.
		try {
			listener = (RecordingDetailListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement RecordingDetailListener");
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that callbacks arriving after detach, such as
		// PlaybackProgressListener.onFinished, see null and skip the listener.
		listener = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setHasOptionsMenu(true);
	    // Retaining the instance keeps samples, range and loadStarted across a rotation, which
	    // lets onResume skip a second decode.
	    setRetainInstance(true);
	    
	    // create a playback handler to send commands
	    playbackHandler = new PlaybackHandler(this);
	    
	    // load stored preferences
	    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_recording_detail, container, false);
		
		// the graph
		recordingView = (RecordingView) rootView.findViewById(R.id.recView);
		
	    return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	}

	/**
	 * Set once the decode thread is started. Because the instance is retained, it stays true after
	 * the activity is recreated.
	 */
	private boolean loadStarted = false;
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (!loadStarted) {
			// Without a recording nothing is loaded and loadStarted stays false, so the next
			// resume tries again.
			if (recording != null) {
				// show progress
				ProgressDialog progress = new ProgressDialog(getActivity());
				progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progress.setTitle(R.string.loading_audio_title);
				progress.setMessage(recording.file.getAbsolutePath());
				progress.setIndeterminate(true);
				// The user cannot dismiss the dialog; LoadAudioTask cancels it when decoding ends
				// or fails.
				progress.setCancelable(false);
				progress.show();
				
				// load it asynchronously
		        new Thread(new LoadAudioTask(this, progress)).start();
				
				// avoid triggering twice
				loadStarted = true;
			}
		} else {
			// reload, activity is being resumed
			playbackHandler.obtainMessage(PlaybackHandler.PLAYBACK_REFRESH).sendToTarget();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Playback is stopped each time the fragment is paused.
		stopPlayback();
	}

	@Override
	public void onStop() {
	    super.onStop();
	}

	// playback functions
	//================================================================================
	public final void stopPlayback()
	{
		// The listener must be attached, since the stopped notification at the end is sent without
		// a null check; onPause meets this because it runs before onDetach. The player is stopped
		// by clearing its callback and thread fields before the session reference is dropped.
		if (playerSession != null)
	    {
	    	// stop playing
	    	PcmPlayer player = playerSession;
	    	if (player.thread != null) {
	    		player.callback = null;
	    		player.thread = null;
	    	}
	    	playerSession = null;
	    }
		
		// clear flag
    	playbackHandler.obtainMessage(PlaybackHandler.PLAYBACK_STATE, Boolean.valueOf(false)).sendToTarget();
    	
    	// show the play button again
    	listener.onPlaybackStopped();
	}

}
