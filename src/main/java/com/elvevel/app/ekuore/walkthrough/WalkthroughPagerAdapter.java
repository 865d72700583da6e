/*
 * Supplies the walkthrough pages from three parallel resource arrays, giving one fragment and one
 * title for each position.
 */
package com.elvevel.app.ekuore.walkthrough;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elvevel.app.ekuore.R;

final class WalkthroughPagerAdapter extends FragmentPagerAdapter  {
	
	protected static final int[] titleResIds = new int [] {
			R.string.walkthrough_connect_title,
			R.string.walkthrough_play_record_title,
			R.string.walkthrough_share_title
	};
	protected static final int[] messageResIds = new int [] {
			R.string.walkthrough_connect_message,
			R.string.walkthrough_play_record_message,
			R.string.walkthrough_share_message
	};
	protected static final int[] imageResIds = new int [] {
			R.drawable.tuto_connect_green,
			R.drawable.tuto_play,
			R.drawable.tuto_share_purple
	};
	/**
	 * The count comes from the titles alone, so the message and image arrays must match their
	 * length and order, or getItem reads past their end.
	 */
	private int count = titleResIds.length;
	
	private Context context;

	/**
	 * The context is used only to look up page titles.
	 */
	public WalkthroughPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		this.context = context;
	}
	
	@Override
	public final int getCount() {
		return count;
	}
	
	@Override
	public final Fragment getItem(int position) {
		
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position;
		// position 1, for example, gives the play_record title and message with the tuto_play
		// image.
		return WalkthroughPageFragment.newInstance(titleResIds[position],
				messageResIds[position], imageResIds[position]);
	}
	
	@Override
	public final CharSequence getPageTitle(int position) {
		return context.getResources().getString(titleResIds[position]);
	}

}
