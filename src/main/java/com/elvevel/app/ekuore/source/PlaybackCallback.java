package com.elvevel.app.ekuore.source;

/**
 * Receives progress and completion of a {@link PcmPlayer}.
 */
public interface PlaybackCallback {

	/**
	 * Called once on the playback thread when playback reaches its end without being stopped.
	 */
	public void onFinished();

	/**
	 * Called multiple times as playback progress.
	 * 
	 * @param positionMs
	 *            Playback position in milliseconds.
	 */
	public void onProgress(final float positionMs);
}
