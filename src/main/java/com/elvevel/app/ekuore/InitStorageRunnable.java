/*
 * Builds the fragment's RecordingManager on a separate thread started in onCreate.
 * fragment.fileStorage stays null until this run finishes, and stopRecording hands that field to
 * the writer.
 */
package com.elvevel.app.ekuore;

import com.elvevel.app.ekuore.source.file.RecordingManager;

final class InitStorageRunnable implements Runnable {
    final MonitorFragment fragment;

    InitStorageRunnable(MonitorFragment fragment) { this.fragment = fragment; }

    @Override public final void run() {
        fragment.fileStorage = new RecordingManager (fragment.getActivity().getApplicationContext(), null);
    }
}
