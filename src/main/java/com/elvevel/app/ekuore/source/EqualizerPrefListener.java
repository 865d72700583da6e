/*
 * Pushes equalizer band preference changes into the pipeline's equalizer and does nothing while
 * that equalizer is null. The band index comes from the key's last character, so only bands 0 to 9
 * can be set.
 */
package com.elvevel.app.ekuore.source;

import android.content.SharedPreferences;

final class EqualizerPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

	final AudioPipeline pipeline;

	EqualizerPrefListener(final AudioPipeline argPipeline) {
		super();
		this.pipeline = argPipeline;
	}

	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		if (this.pipeline.equalizer != null) {
			if (key.startsWith("preference_equalizer_value_band_")) {
				// the band index is the last character of the key
				final String bandDigit = key.substring(key.length() - 1, key.length());
				try {
					final int band = Integer.parseInt(bandDigit);
					final int value = sharedPreferences.getInt(key, 0);
					try {
						// The level is narrowed to short, and any exception the equalizer throws
						// is swallowed.
						this.pipeline.equalizer.setBandLevel((short) band, (short) value);
					} catch (final Exception e) {
					}
				} catch (final NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
