/*
 * Reacts to a change on the range seek bar. It stores the new start and end sample on the fragment
 * for later playback and saving, and updates the waveform view's range and scroll position. It
 * then tells the fragment's listener whether the selection now differs from the bar's full extent.
 */
package com.elvevel.app.ekuore;

import com.elvevel.app.ekuore.ui.RangeSeekBar;
import com.elvevel.app.ekuore.ui.RangeSeekBarChangeListener;
import com.elvevel.app.ekuore.ui.recording.RecordingView;

final class RangeSelectionListener implements RangeSeekBarChangeListener
{
	final PlaybackHandler handler;
    final RecordingDetailFragment fragment;
    final RangeSeekBar<?> seekBar;
	
	RangeSelectionListener(PlaybackHandler handler, RecordingDetailFragment fragment, RangeSeekBar<?> seekBar)
	{
		this.handler = handler;
        this.fragment = fragment;
        this.seekBar = seekBar;
    }
    
    @Override
    public void onRangeSelected(Object start, Object end)
    {
        // save for later playback
        fragment.rangeStart = (Integer) start;
        fragment.rangeEnd = (Integer) end;
        
        // changed is true when either thumb is off its absolute limit. On a 0..5000 bar, a
        // selection of 0..5000 gives false and 10..5000 gives true.
        boolean changed = (!((Integer) start).equals(seekBar.getAbsoluteMinValue())) ||
                (!((Integer) end).equals(seekBar.getAbsoluteMaxValue()));
        
        // refresh the graph
        RecordingView view = fragment.recordingView;
        Integer startValue = (Integer) start;
        Integer endValue = (Integer) end;
        // The view is updated only when the range differs from the one it already shows.
        if (startValue.intValue() != view.rangeStart || endValue.intValue() != view.rangeEnd) {
            view.rangeStart = startValue;
            view.rangeEnd = endValue;
            // scroll to whichever marker moved
            if (startValue.intValue() != view.startMarker) {
                view.startMarker = startValue;
                view.setScrollX((int) (view.waveform.sampleToPixel(view.startMarker)
                        + view.waveform.getCenterScreenOffset()));
            } else if (endValue.intValue() != view.endMarker) {
                view.endMarker = endValue;
                view.setScrollX((int) (view.waveform.sampleToPixel(view.endMarker)
                        + view.waveform.getCenterScreenOffset()));
            }
            view.waveform.setRange(startValue, endValue);
        }
        
        if (fragment.listener != null) {
        	// activate buttons
        	fragment.listener.onRangeChanged(changed);
        }
    }
}
