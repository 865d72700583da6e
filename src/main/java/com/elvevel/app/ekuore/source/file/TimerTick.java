/*
 * Each tick formats the time since the owner's start as minutes and seconds and passes both forms
 * to every registered TimeListener.
 */
package com.elvevel.app.ekuore.source.file;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.TimerTask;

final class TimerTick extends TimerTask {
	final RecordingTimer owner;

	TimerTick(RecordingTimer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		long timeMillis = SystemClock.elapsedRealtime() - owner.startTime;
		int seconds = (int) (timeMillis / 1000L) % 60;
		// Minutes do not wrap at the hour: 3725000 ms is 3725 s, giving 62 and 5, so "62:05".
		int min = (int) (timeMillis / 1000L) / 60;
		String timeString = owner.format.format(min) + ":" + owner.format.format(seconds);

		// Update listeners with passed time
		Iterator i = this.owner.listeners.iterator();

		while (i.hasNext()) {
			((TimeListener) i.next()).onTick(timeMillis, timeString);
		}

	}
}
