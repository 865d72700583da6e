/*
 * Performs a full rebuild after the detail screen returns result 1. It tears down the current
 * manager's file observer, creates and starts a new RecordingManager with the same change
 * listener, builds a new adapter and signals the handler just as the plain reload does.
 */
package com.elvevel.app.ekuore;

import com.elvevel.app.ekuore.source.file.RecordingManager;
import com.elvevel.app.ekuore.ui.recordinglist.RecordingAdapter;

final class RefreshRecordingsRunnable implements Runnable {
    final RecordingListFragment fragment;

    RefreshRecordingsRunnable(RecordingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        //We stop the recording manager to stop listening to the recordings directory
        if (fragment.recordingManager != null) {
            RecordingManager manager = fragment.recordingManager;
            if (manager.observer != null) {
                // Stopping the observer first keeps the discarded manager from watching the
                // directory and calling the shared change listener, which would clear loaded
                // again.
                manager.observer.stopWatching();
                manager.observer = null;
            }
            fragment.recordingManager = null;
        }

        //Initialize the recordingManager
        fragment.recordingManager = new RecordingManager(fragment.getActivity().getApplicationContext(), fragment.changeListener);
        fragment.recordingManager.start();
        fragment.adapter = new RecordingAdapter(fragment.recordingManager.getRecordings(), fragment.getActivity().getApplicationContext(), fragment.cache);
        fragment.handler.obtainMessage(0).sendToTarget();//0 means that message is for handler update the gui
    }
}
