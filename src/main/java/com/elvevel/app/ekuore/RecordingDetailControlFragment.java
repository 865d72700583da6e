package com.elvevel.app.ekuore;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * Provides the audio playback control for a recording.
 */
public class RecordingDetailControlFragment extends Fragment {

    /** The play button */
    ImageButton playButton;

    /** The save button */
    private ImageButton saveButton;

    /** The handler for updating the UI */
    ControlHandler playbackHandler;

    /** The listener to handle button events */
    PlaybackControls listener;

    /**
     * Enables or disables the save button.
     *
     * @param isEnabled a true statement enables the save button
     */
    public final void setSaveState(boolean isEnabled) {

        // enabled save drawable
        final int state = isEnabled ? R.drawable.save : R.drawable.save_disabled;
        saveButton.setImageDrawable(getResources().getDrawable(state));

        // set the save enabled
        saveButton.setEnabled(isEnabled);
    }

    /**
     * Gets the root listener
     *
     * @param context The activity
     */
    @Override
    public void onAttach(Activity context) {

        super.onAttach(context);
        try {
            // The host activity has to implement PlaybackControls. Any other host fails here with
            // a ClassCastException when the fragment is attached.
            listener = (PlaybackControls) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PlaybackControls");
        }
    }

    /**
     * Creates the handler for updating the UI.
     *
     * @param savedInstanceState The saved instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // call super
        super.onCreate(savedInstanceState);

        // create handler for playback
        playbackHandler = new ControlHandler(this);
    }

    /**
     * Inflates the layout
     *
     * @param inflater           The inflater
     * @param container          The view container
     * @param savedInstanceState The state to be recovered
     *
     * @return The inflated layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_recording_detail_control, container, false);
        playButton = (ImageButton) rootView.findViewById(R.id.playBtn);
        playButton.setOnClickListener(new PlayClickListener(this));

        final ImageButton renameButton = (ImageButton) rootView.findViewById(R.id.renameBtn);
        renameButton.setOnClickListener(new PauseClickListener(this));

        saveButton = (ImageButton) rootView.findViewById(R.id.saveBtn);
        // Save stays disabled until the host calls setSaveState(true) after a range is selected.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new StopClickListener(this));

        return rootView;
    }

    /**
     * Removes the listener
     */
    @Override
    public void onDetach() {

        // call super
        super.onDetach();

        // invalidate listener
        listener = null;
    }
}
