package com.elvevel.app.ekuore;

/**
 * Playback commands sent from the control buttons.
 */
public interface PlaybackControls
{
	public void play();
	
	public void pause();
	
	public void stop();
}
