/*
 * Accepts file names ending in .wav in any letter case, such as A.WAV; the directory and manager
 * are not consulted.
 */
package com.elvevel.app.ekuore.source.file;

import java.io.File;
import java.io.FilenameFilter;

final class WavFilenameFilter implements FilenameFilter {
	final RecordingManager manager;
	
	WavFilenameFilter(RecordingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final boolean accept(final File dir, final String name) {
		return name.toLowerCase().endsWith(".wav");
	}
}
