/*
 * Hosts a full-screen walkthrough made of a pager of fragment pages, a circle indicator, and
 * cancel and OK buttons. The listener classes in this package read and write its package-private
 * fields. OkClickListener raises currentPosition and moves the indicator, WalkthroughPageListener
 * writes the selected page back into currentPosition and relabels the buttons, and
 * CancelClickListener finishes the activity. onCreate sets every field before any click or page
 * event can reach those listeners.
 */
package com.elvevel.app.ekuore.walkthrough;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elvevel.app.ekuore.R;
import com.viewpagerindicator.CirclePageIndicator;

public class WalkthroughActivity extends ActionBarActivity {

	WalkthroughPagerAdapter pagerAdapter;
	CirclePageIndicator pageIndicator;
	Button okButton;
	Button cancelButton;
	
	/**
	 * Index of the page on screen; it starts at 0, the pager's first page, and both listeners keep
	 * it in step.
	 */
	int currentPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_walkthrough);
		
		LinearLayout root = (LinearLayout) findViewById(R.id.walkthroughLinearLayout);
		
		cancelButton = (Button)findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		okButton = (Button)findViewById(R.id.ok_button);
		okButton.setOnClickListener(new OkClickListener(this));
	
		pagerAdapter = new WalkthroughPagerAdapter(getApplicationContext(), getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		pageIndicator.setViewPager(pager);
		
		// Converts dp to pixels, so at density 2.0 the radius is 10 px and the stroke is 2 px.
		final float density = getResources().getDisplayMetrics().density;
		pageIndicator.setBackgroundColor(Color.TRANSPARENT);
		pageIndicator.setRadius(5 * density);
		pageIndicator.setStrokeWidth(1 * density);
		
		root.setBackgroundColor(
				getResources().getColor(android.R.color.background_light));
		okButton.setTextColor(
				getResources().getColor(android.R.color.primary_text_light));
		cancelButton.setTextColor(
				getResources().getColor(android.R.color.primary_text_light));
		pageIndicator.setFillColor(
				getResources().getColor(android.R.color.primary_text_light));
		pageIndicator.setStrokeColor(
				getResources().getColor(android.R.color.primary_text_light));

		// The listener is set on the indicator and not the pager because setViewPager makes the
		// indicator the pager's own page-change listener; the indicator then passes page events
		// on.
		pageIndicator.setOnPageChangeListener(new WalkthroughPageListener(this));
	}
}
