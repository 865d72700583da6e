package com.elvevel.app.ekuore.source;

/**
 * Audio constants used by AudioPipeline and others.
 * 
 */
public interface AudioConstants {
	/**
	 * Sample rates we want to use.
	 */
	final static int[] sampleRates = new int[] { 44100 };
}
