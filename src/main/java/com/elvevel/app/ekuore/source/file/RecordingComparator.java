/*
 * Orders recordings newest first by file modification time, breaking ties by ascending file name.
 */
package com.elvevel.app.ekuore.source.file;

import java.util.Comparator;

final class RecordingComparator implements Comparator {
	final RecordingManager manager;
	
	RecordingComparator(RecordingManager manager) {
		this.manager = manager;
	}
	
	@Override
	public final int compare(final Object first, final Object second) {
		final Recording firstRecording = (Recording) first;
		final Recording secondRecording = (Recording) second;
		// For example, first modified at 1000 and second at 2000 gives 1000, so the result is 1
		// and the newer second sorts ahead.
		final long timeDifference = secondRecording.file.lastModified() - firstRecording.file.lastModified();
		
		return timeDifference < 0L ? -1 : (timeDifference > 0L ? 1 : firstRecording.file.getName()
				.compareTo(secondRecording.file.getName()));
	}
}
