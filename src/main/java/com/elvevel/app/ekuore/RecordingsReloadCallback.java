/*
 * The change listener given to every RecordingManager. On a change it only clears loaded, so the
 * list is rebuilt at the next onResume rather than immediately.
 */
package com.elvevel.app.ekuore;

import com.elvevel.app.ekuore.source.file.RecordingListener;

final class RecordingsReloadCallback implements RecordingListener {
    final RecordingListFragment fragment;

    RecordingsReloadCallback(RecordingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRecordingsChanged() {
        fragment.loaded = false;
    }
}
