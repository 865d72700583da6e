/*
 * Toggles recording from the record button. A live recorder is stopped with the saved message.
 * Otherwise, only while a monitoring pipeline exists, it builds an AudioRecorder on that pipeline,
 * picks the external cache or a private "cache" directory for a temporary file, registers the
 * fragment for stop and tick events, and starts the recorder thread.
 */
package com.elvevel.app.ekuore;

import android.os.Environment;
import android.view.View;

import com.elvevel.app.ekuore.source.file.AudioRecorder;

import java.io.File;

final class RecordClickListener implements View.OnClickListener {
    final MonitorFragment fragment;

    RecordClickListener(MonitorFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(View view) {
        // Code 3 makes MonitorHandler show the saved toast.
        if (fragment.audioRecorder != null) {
            fragment.stopRecording (3);
        } else {
            // With no monitoring pipeline the tap does nothing.
            if (fragment.audioMonitor != null) {
                //start recording
                fragment.recordButton.setImageResource(R.drawable.rec_stop);
                fragment.audioRecorder = new AudioRecorder (fragment.getActivity().getApplicationContext());
                fragment.audioRecorder.pipeline = fragment.audioMonitor;
                // The recorder takes the pipeline's format, which is null if the devices were not
                // ready when monitoring began.
                fragment.audioRecorder.format = fragment.audioRecorder.pipeline.format;

                File storage = null;

                // Select storage
                boolean mExternalStorageAvailable;
                String state = Environment.getExternalStorageState();

                // Only MEDIA_MOUNTED counts as writable; read-only and all other states fall back
                // to the private directory.
                if (Environment.MEDIA_MOUNTED.equals (state)) {
                    // We can read and write the media
                    mExternalStorageAvailable = true;
                } else {
                    // The external storage is not usable
                    mExternalStorageAvailable = false;
                }

                // Set storage to be used
                if (mExternalStorageAvailable) {
                    fragment.audioRecorder.ready = true;
                    storage = fragment.audioRecorder.context.getExternalCacheDir ();
                } else {
                    fragment.audioRecorder.ready = false;
                    // getDir creates the app-private directory if it does not exist.
                    storage = fragment.audioRecorder.context.getDir ("cache", android.content.Context.MODE_PRIVATE);
                }

                // With no directory, no temporary file is set and the recorder is not added to the
                // pipeline, though its thread is still started.
                if (storage != null) {
                    // Create temporary Wave file
                    fragment.audioRecorder.file = new File (storage, "record.tmp");

                    // Listen for data
                    fragment.audioRecorder.pipeline.addListener (fragment.audioRecorder);
                }

                // Listen to stop event
                fragment.audioRecorder.listeners.add (fragment);

                // Assign audio timer
                if (fragment.audioRecorder.timer != null) fragment.audioRecorder.timer.addListener (fragment);

                // Start recorder
                if (fragment.audioRecorder.thread == null) {
                    // Started only if the recorder has no thread yet, as a daemon thread.
                    fragment.audioRecorder.thread = new Thread (fragment.audioRecorder, "Audio File Recorder");
                    fragment.audioRecorder.thread.setDaemon (true);
                    fragment.audioRecorder.thread.start ();
                }
            }
        }
    }
}
