package com.elvevel.app.ekuore;

import android.view.View;

/**
 * Forwards the save button's click to the listener when one is attached.
 */
final class StopClickListener implements View.OnClickListener
{

	final RecordingDetailControlFragment fragment;
	
	StopClickListener(RecordingDetailControlFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (fragment.listener != null) {
        	fragment.listener.save();
        }
	}

}
