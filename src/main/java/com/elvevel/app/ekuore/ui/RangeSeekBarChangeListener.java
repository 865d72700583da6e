package com.elvevel.app.ekuore.ui;

/**
 * Told the selected range of a {@link RangeSeekBar} when a thumb is let go.
 */
public interface RangeSeekBarChangeListener {
	void onRangeSelected(Object start, Object end);
}
