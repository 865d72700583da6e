package com.elvevel.app.ekuore;

/**
 * Commands sent from the play, rename and save buttons.
 */
public interface PlaybackControls
{
	public void play();
	
	public void rename();
	
	public void save();
}
