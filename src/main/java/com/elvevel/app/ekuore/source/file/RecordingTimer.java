package com.elvevel.app.ekuore.source.file;

import android.os.SystemClock;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a once-per-second timer and notifies listeners with the elapsed recording time
 *
 */
public final class RecordingTimer {
	Timer timer;
	TimerTask task;
	DecimalFormat format;
	HashSet listeners;
	long startTime;

	public RecordingTimer() {
		this.format = new DecimalFormat("00");
		this.task = new TimerTick(this);
		this.listeners = new HashSet();
	}

	public final void start() {
		if (this.timer == null) {
			// A daemon thread, so the timer does not keep the process alive.
			this.timer = new Timer("Recording Timer", true);
			this.startTime = SystemClock.elapsedRealtime();
			// A cancelled task cannot be scheduled again, so each start gets a new one.
			this.task = new TimerTick(this);
			// The first tick fires after one second, then once per second at a fixed rate.
			this.timer.scheduleAtFixedRate(this.task, 1000L, 1000L);
		}
	}

	public final void stop() {
		if (this.timer != null) {
			// Listeners are dropped on stop, so a restart needs them added again.
			this.listeners.clear();
			this.timer.cancel();
			this.timer = null;
		}

	}

	public final boolean addListener(TimeListener listener) {
		return this.listeners.add(listener);
	}

}
