package com.elvevel.app.ekuore.source;

/**
 * Receives buffers of recorded samples.
 * 
 */
public interface PcmListener {
	/**
	 * Called when buffer of samples come in to be processed.
	 * 
	 * @param samples
	 *            Samples to process
	 */
	public void onSamples(short[] samples);
}
