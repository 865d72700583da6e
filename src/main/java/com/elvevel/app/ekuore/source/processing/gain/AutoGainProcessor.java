package com.elvevel.app.ekuore.source.processing.gain;

import a.a.a.a.b_2;
import a.a.a.a.c;
import a.a.a.a.d;
import a.a.a.a.e;
import a.a.a.a.f;
import com.elvevel.app.ekuore.source.processing.AudioProcessor;

/**
 * Band-pass filters each block, then scales it so its level tracks a slowly adapting gain.
 */
public final class AutoGainProcessor implements AudioProcessor {
	
	private double gain = 0D;
	private d filter;
	
	public AutoGainProcessor(int sampleRate) {
    	e coefs;
    	
    	// Cut-off frequencies are passed as fractions of the sample rate, e.g. 10 Hz at 4000 Hz
    	// gives 0.0025.
    	coefs = f.a(c.bandpass, b_2.chebyshev, 2, 10/(double)sampleRate, 600/(double)sampleRate);
    	filter = new d(coefs);
	}
	
	@Override
	public final void process(final short[] buffer) {
		double db, power = 0D;
		
		for (int i = 0; i < buffer.length; i++) {
			// The filter output is clamped to the short range, so an overdriven input clips rather
			// than wraps.
			buffer[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, filter.a(buffer[i])));
		}
		
		for (final short sample : buffer) { power += Math.abs(sample); }

		// Calculate the decibel power of the buffer.
		power /= buffer.length;
		db = 10D * Math.log10(power);

		// Gain climbs by 0.05 dB per quiet block up to 15 dB, and decays by 5% per loud block.
		if (db < 30D) {
			if (gain < 15D) {
				gain += 0.05D;
			}
		}
		else {
			gain *= 0.95D;
		}
		
		// Calculate the multiplier for this block.
		final double multiplier = Math.pow(10D, (db + gain) / 10D) / power;

		// Do the multiplication.
		for (int i = 0; i < buffer.length; i++) {
			final double sample = buffer[i];
			// The product is clamped to the short range, so large multipliers clip rather than wrap.
			buffer[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample * multiplier));
		}
	}
}
