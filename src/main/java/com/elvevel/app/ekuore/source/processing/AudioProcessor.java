/*
 * Contract for steps that rewrite a buffer of samples in place.
 */
package com.elvevel.app.ekuore.source.processing;

public interface AudioProcessor {
	public void process(short[] buffer);
}
