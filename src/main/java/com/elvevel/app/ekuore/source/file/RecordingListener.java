package com.elvevel.app.ekuore.source.file;

/**
 * Interface for classes that want to be notified when new recordings are added or removed
 */
public interface RecordingListener {
	/**
	 * Called when recordings are created or deleted
	 */
	void onRecordingsChanged();
}
