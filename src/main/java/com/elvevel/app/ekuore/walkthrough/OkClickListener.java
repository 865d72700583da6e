/*
 * Moves the walkthrough forward one page per OK tap and closes it once it passes the last page.
 */
package com.elvevel.app.ekuore.walkthrough;

import android.view.View;

final class OkClickListener implements View.OnClickListener {

	final WalkthroughActivity activity;
	
	OkClickListener(WalkthroughActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {

		++activity.currentPosition;
		// With three pages, a tap on page 2 makes the position 3, which is not below the count, so
		// the else branch finishes the activity.
		if(activity.currentPosition < activity.pagerAdapter.getCount()) {
			activity.pageIndicator.setCurrentItem(activity.currentPosition);
		} else {
			activity.finish();
		}
	}

}
