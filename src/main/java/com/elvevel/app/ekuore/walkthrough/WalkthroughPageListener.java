/*
 * Keeps the activity's position and button labels in step with the page the user lands on, whether
 * by swiping or by an OK tap.
 */
package com.elvevel.app.ekuore.walkthrough;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvevel.app.ekuore.R;

final class WalkthroughPageListener implements ViewPager.OnPageChangeListener {
	
	final WalkthroughActivity activity;
	
	WalkthroughPageListener(WalkthroughActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) { }

	@Override
	public final void onPageScrolled(int position, 
			float positionOffset, int positionOffsetPixels) { }

	@Override
	public final void onPageSelected(int position) {
		activity.currentPosition = position;
		// On the last page, index 2 of 3, cancel is hidden and OK reads as finish; any other page
		// shows cancel again and restores the next label.
		if(position == activity.pagerAdapter.getCount() - 1) {
			activity.cancelButton.setVisibility(View.INVISIBLE);			
			activity.okButton.setText(R.string.walkthrough_finish);
		} else {
			activity.cancelButton.setVisibility(View.VISIBLE);
			activity.okButton.setText(R.string.walkthrough_next);
		}
	}

}
