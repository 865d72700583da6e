/*
 * Supplies the rows of a navigation drawer list from a fixed array of titles, inflating the row
 * layout only when no recycled view is passed in. The row at selectedIndex is drawn in a bold
 * typeface and every other row in a light one. Both typefaces are loaded from assets once, in the
 * constructor. Rows 0 and 1 get fixed icons.
 */
package com.elvevel.app.ekuore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class DrawerListAdapter extends BaseAdapter {
	
	private Activity activity;
	private String[] titles;
	private LayoutInflater inflater;
	private Typeface boldTypeface;
	private Typeface lightTypeface;
	/**
	 * Position of the highlighted row, set directly by callers. It defaults to 0, so the first row
	 * is bold until it is changed.
	 */
	int selectedIndex;
	
	public DrawerListAdapter(final Activity activity, final String[] titles) {
		this.activity = activity;
		this.titles = titles;
		
		boldTypeface = Typeface.createFromAsset(
				this.activity.getApplicationContext().getAssets(), "Roboto-Bold.ttf");
		lightTypeface = Typeface.createFromAsset(
				this.activity.getApplicationContext().getAssets(), "Roboto-Light.ttf");
	}
	
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(final int position) {
		return titles[position];
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		
		// The inflater is looked up lazily on the first getView call and then reused.
		if (inflater == null)
			inflater = (LayoutInflater)
					activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.drawer_list_item, null);
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.drawer_list_item_title);
		title.setText(titles[position]);
		title.setTypeface((position == selectedIndex) ? boldTypeface : lightTypeface);
		
		ImageView icon = (ImageView) convertView.findViewById(R.id.drawer_list_item_icon);
		
		// Positions other than 0 and 1 keep whatever icon the recycled or freshly inflated view
		// already has.
		switch (position) {
		case 0:
			icon.setImageResource(R.drawable.monitor);
			break;
		case 1:
			icon.setImageResource(R.drawable.recordings);
			break;
		}
		
		return convertView;
	}

}
