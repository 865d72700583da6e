package com.elvevel.app.ekuore.source.file;

import android.os.FileObserver;

public final class RecordingObserver extends FileObserver {
	final RecordingManager manager;

	public RecordingObserver(RecordingManager manager, String path) {
		// Modify, moved from, moved to, create and delete make the event mask.
		super(path, MODIFY | MOVED_FROM | MOVED_TO | CREATE | DELETE);
		this.manager = manager;
	}

	@Override
	public final void onEvent(int event, String path) {
		// Masks to the standard event bits so other flags alone do not cause a reload.
		if ((event & ALL_EVENTS) > 0) {
			// Runs on the observer's thread; the manager serialises reloads with its other users.
			this.manager.reload();

			if (this.manager.listener != null) {
				this.manager.listener.onRecordingsChanged();
			}
		}

	}
}
