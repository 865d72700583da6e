/*
 * Hosts the settings screen. It installs the layout's toolbar as the action bar with an up arrow
 * and places a SettingsFragment in the settingsContent container through the platform fragment
 * manager. Pressing up finishes the activity; other menu items get the default handling.
 */
package com.elvevel.app.ekuore;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public class SettingsActivity extends ActionBarActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Display the fragment as the main content.
        SettingsFragment fragment = new SettingsFragment();
    	FragmentManager fragmentManager = getFragmentManager();
    	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	// replace swaps out any fragment already in the container, so a recreated activity still
    	// shows a single settings fragment.
    	fragmentTransaction.replace(R.id.settingsContent, fragment);
    	fragmentTransaction.commit();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result;
	    switch (item.getItemId()) {
	    	// Up finishes the activity rather than navigating to a parent, so it returns to
	    	// whichever screen opened settings.
	    	case android.R.id.home:
	    	    finish();
	            result = true;
	            break;
	        default:
            	result = super.onOptionsItemSelected(item);
	            break;
	    }
	    
	    return result;
	}
}
