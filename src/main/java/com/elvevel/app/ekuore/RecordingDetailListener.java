/*
 * Callbacks that the detail fragment and its helpers send to the host activity about range
 * selection and playback state.
 */
package com.elvevel.app.ekuore;

public interface RecordingDetailListener
{
	public void onRangeChanged(boolean set);
	
	public void onPlaybackStopped();
	
	public void onPlaybackStarted();
}
