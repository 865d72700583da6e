/*
 * Filters a buffer in place by passing every sample through the supplied d object's a method and
 * storing each result, cast to short, back in its slot.
 */
package com.elvevel.app.ekuore.source.processing.filter;

import a.a.a.a.d;
import com.elvevel.app.ekuore.source.processing.AudioProcessor;

/**
 * Filters an audio stream
 *
 */
public final class FilterProcessor implements AudioProcessor {
	
	private d filter;
	
	public FilterProcessor(d filter) {
		this.filter = filter;
	}
	
	/**
	 * Implements AudioProcessor.process(short[])
	 */
	@Override
	public final void process(short[] buffer) {
		
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = (short) filter.a(buffer[i]);
		}
	}
}
