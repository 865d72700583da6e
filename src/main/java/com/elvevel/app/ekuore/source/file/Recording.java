package com.elvevel.app.ekuore.source.file;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Wraps a recorded audio file
 *
 */
public final class Recording implements Serializable {
	/**
	 * SimpleDateFormat is not thread-safe, and this shared instance has no locking.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
	public File file;

	// Constructor
	public Recording(File file) {
		this.file = file;
	}

	// Gets file extension
	public static String getExtension() {
		return "wav";
	}

	// Gets file name excluding extension
	public final String getNameWithoutExtension() {
		// Strip extension
		return this.file.getName()
				.substring(0, file.getName().length() - (Recording.getExtension().length() + 1));
	}
}
