/*
 * Shows one walkthrough page with a title, a message and an image, each given as a resource id.
 * newInstance stores the three ids in the arguments, onCreate reads them back into fields, and
 * onCreateView applies them to the inflated layout, so onCreate must run before the view is built.
 * A separate content string goes out and comes back through the saved instance state.
 */
package com.elvevel.app.ekuore.walkthrough;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevel.app.ekuore.R;

public final class WalkthroughPageFragment extends Fragment {
	
	private String content = "???";
	private int titleResId;
	private int messageResId;
	private int imageResId;

	/**
	 * The ids are kept in the arguments, so a fragment rebuilt by the system from saved state gets
	 * them back in onCreate.
	 */
	public static Fragment newInstance(int titleResId, int messageResId, int imageResId) {
		WalkthroughPageFragment fragment = new WalkthroughPageFragment();
		Bundle args = new Bundle();
		args.putIntArray("resIds", new int[] {titleResId, messageResId, imageResId});
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey("TestFragment:Content")) {
			content = savedInstanceState.getString("TestFragment:Content");
		}
		// The arguments must hold the three-element array that newInstance writes, in title,
		// message, image order.
		int[] resIds = getArguments().getIntArray("resIds");
		titleResId = resIds[0];
		messageResId = resIds[1];
		imageResId = resIds[2];
		// Keeps this instance across configuration changes, so the fields read above survive
		// without onCreate running again.
		setRetainInstance(true);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) {
		
		View layout = inflater.inflate(
				R.layout.fragment_walkthrough, container, false);

		TextView titleTextView = (TextView)layout.findViewById(R.id.titleTextView);
		titleTextView.setText(titleResId);
		TextView messageTextView = (TextView)layout.findViewById(R.id.messageTextView);
		messageTextView.setText(messageResId);
		ImageView imageView = (ImageView)layout.findViewById(R.id.walkthroughImage);
		imageView.setImageResource(imageResId);

		return layout;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only content is saved; the resource ids come back with the arguments.
		outState.putString("TestFragment:Content", content);
	}
}
