package com.elvevel.app.ekuore;

import android.view.View;

/**
 * Forwards the rename button's click to the listener when one is attached.
 */
final class PauseClickListener implements View.OnClickListener
{

	final RecordingDetailControlFragment fragment;
	
	PauseClickListener(RecordingDetailControlFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
        if (fragment.listener != null) {
        	fragment.listener.rename();
        }
	}

}
