package com.elvevel.app.ekuore.walkthrough;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvevel.app.ekuore.R;

/**
 * One walkthrough page showing a title, a message and an image given as resource ids.
 */
public final class WalkthroughPageFragment extends Fragment {
	
	private String content = "???";
	private int titleResId;
	private int messageResId;
	private int imageResId;

	/**
	 * The ids are held in plain fields, not in arguments, so a fragment rebuilt by the system from
	 * saved state gets ids of 0.
	 */
	public static Fragment newInstance(int titleResId, int messageResId, int imageResId) {
		WalkthroughPageFragment f = new WalkthroughPageFragment();
		f.titleResId = titleResId;
		f.messageResId = messageResId;
		f.imageResId = imageResId;
		return f;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ((savedInstanceState != null) && savedInstanceState.containsKey("TestFragment:Content")) {
			content = savedInstanceState.getString("TestFragment:Content");
		}
		// Retaining the instance keeps the resource id fields across configuration changes.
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
		// Only content is saved; the resource ids are not part of the saved state.
		outState.putString("TestFragment:Content", content);
	}
}
