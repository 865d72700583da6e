/*
 * Runs on the worker thread that onResume starts. It starts the fragment's existing
 * RecordingManager, wraps the manager's recordings in a new adapter sharing the fragment's cache,
 * then sends what 0 to the handler.
 */
package com.elvevel.app.ekuore;

import com.elvevel.app.ekuore.ui.recordinglist.RecordingAdapter;

final class ReloadRecordingsRunnable implements Runnable {
    final RecordingListFragment fragment;

    ReloadRecordingsRunnable(RecordingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        //Start the recordingManager
        fragment.recordingManager.start();
        // The adapter is only built here; the handler attaches it, because the RecyclerView must
        // be touched on the UI thread.
        fragment.adapter = new RecordingAdapter(fragment.recordingManager.getRecordings(), fragment.getActivity().getApplicationContext(), fragment.cache);
        fragment.handler.obtainMessage(0).sendToTarget();//0 means that message is for handler update the gui
    }
}
