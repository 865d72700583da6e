/*
 * Closes the walkthrough when its cancel button is tapped.
 */
package com.elvevel.app.ekuore.walkthrough;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final WalkthroughActivity activity;
	
	CancelClickListener(WalkthroughActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Leaves from whatever page is showing and skips the pages that are left.
		activity.finish();
	}

}
