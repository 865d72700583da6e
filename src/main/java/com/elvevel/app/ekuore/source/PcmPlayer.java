package com.elvevel.app.ekuore.source;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays PCM short (signed 16-bit)
 */
public final class PcmPlayer implements AudioTrack.OnPlaybackPositionUpdateListener, Runnable {

	private AudioTrack track;
	private short[] samples;
	private int position, startSample, endSample;
	public Thread thread;
	public PlaybackCallback callback;

	/**
	 * Write from startSample (inclusive) to endSample (exclusive)
	 */
	public PcmPlayer(final short[] samplesArg, final int startSampleArg, final int endSampleArg) {
		super();

		this.samples = samplesArg;
		this.position = this.startSample = startSampleArg;
		this.endSample = endSampleArg;

		final int bufferLength = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		this.track = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferLength, AudioTrack.MODE_STREAM);
		// Progress is reported every 882 frames, one fiftieth of a second at 44100 Hz.
		this.track.setPositionNotificationPeriod(44100 / 50);
		this.track.setPlaybackPositionUpdateListener(this);
	}

	public final void start() {
		if (this.thread == null) {
			this.thread = new Thread(this, "PcmPlayer Thread");
			this.thread.setDaemon(true);
			this.thread.start();
		}
	}

	@Override
	public final void run() {
		this.track.play();
		// Playback stops at endSample or the array end, whichever comes first, when thread is
		// reassigned, or when the track fails.
		writing:
		while (Thread.currentThread() == this.thread && this.position < this.samples.length
				&& this.position < this.endSample) {
			// Writes at most 882 samples per call, and never past endSample or the array end.
			final int end = Math.min(this.samples.length, this.endSample);
			final int writeLength = end - this.position < 44100 / 50 ? end - this.position : 44100 / 50;

			final int written = this.track.write(this.samples, this.position, writeLength);
			switch (written) {
				case AudioTrack.ERROR_BAD_VALUE:
				case AudioTrack.ERROR_INVALID_OPERATION:
				case AudioTrack.ERROR_DEAD_OBJECT:
				case AudioManager.ERROR:
					// the track takes no more samples, so playback ends here
					break writing;
				default:
					this.position += written;
			}
		}

		// Setting thread to null before the loop ends marks a stop, which suppresses onFinished.
		if (this.thread != null) {
			// Tells callback it's finished playing cause it hasn't been stopped, else do nothing.
			if (this.callback != null) {
				this.callback.onFinished();
			}
		}

		this.track.stop();
		this.track.release();
		this.track = null;
		return;
	}

	@Override
	public final void onMarkerReached(final AudioTrack track) { // do nothing
	}

	@Override
	public final void onPeriodicNotification(final AudioTrack track) {
		if (this.callback != null) {
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				final int position = track.getPlaybackHeadPosition();
				// Dividing by 44.1 turns samples into milliseconds; sample 44100 gives 1000 ms
				// from the start of the array.
				this.callback.onProgress((this.startSample + position) / 44.1f);
			}
		}
	}
}
