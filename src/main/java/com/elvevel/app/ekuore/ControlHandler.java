/*
 * Switches the control fragment's play button between a stop icon (PLAYING) and a play-arrow icon
 * (PAUSED) on the handler's thread. The fragment is held only through a weak reference, so a
 * queued message does not keep it alive.
 */
package com.elvevel.app.ekuore;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ControlHandler extends Handler
{
	private WeakReference fragmentRef;

	public final static int PLAYING = 0;
	public final static int PAUSED = 1;
	
    ControlHandler(final RecordingDetailControlFragment fragment)
    {
        fragmentRef = new WeakReference(fragment);
    }

	@Override
	public final void handleMessage(Message message)
	{
		// validate
		RecordingDetailControlFragment fragment = (RecordingDetailControlFragment) fragmentRef.get();
		// If the fragment has already been collected, the message is dropped.
		if (fragment == null) {
			return;
		}
		
		switch (message.what)
		{
		// The icon changes only while the fragment is visible; otherwise the message has no
		// effect.
		case PLAYING:
			// make sure we're visible
            if (fragment.isVisible())
            	fragment.playButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.stop));
            break;

		case PAUSED:
			// make sure we're visible
            if (fragment.isVisible())
            	fragment.playButton.setImageDrawable(fragment.getResources().getDrawable(R.drawable.play_arrow));
			break;
			
		default: 
			break;
		}
	}

};
