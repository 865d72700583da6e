/*
 * Button handler for the share-image error dialog; clicking takes no action beyond the dialog's
 * own closing.
 */
package com.elvevel.app.ekuore;

import android.content.DialogInterface;

final class DismissShareImageErrorListener implements DialogInterface.OnClickListener
{
	final ShareImageCallback callback;
	
	DismissShareImageErrorListener(ShareImageCallback callback)
	{
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	    // do nothing.
	}
}
