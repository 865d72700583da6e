package com.elvevel.app.ekuore;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elvevel.app.ekuore.walkthrough.WalkthroughActivity;

/**
 * The main activity to access main sections of eKuore.
 * This activity is a container for {@link com.elvevel.app.ekuore.MonitorFragment MonitorFragment} and
 * {@link com.elvevel.app.ekuore.RecordingListFragment RecordingListFragment}.
 * Its navigation drawer lets the user switching between monitor mode
 * and recording list mode to access existing recordings.
 *
 */
public class MainActivity extends ActionBarActivity {

    /** The Toolbar */
    Toolbar toolbar;

    /** The DrawerLayout */
    DrawerLayout drawerLayout;

    /** The LeftDrawer */
    ScrollView leftDrawer;

    /** ListView of the drawer */
    private ListView drawerList;

    /** The adapter for the drawer */
    private DrawerListAdapter drawerAdapter;

    /** The toggle for the drawer */
    private ActionBarDrawerToggle drawerToggle;

    /** A backup for the original title */
    CharSequence originalTitle;

    /** The current title */
    CharSequence title;

    /** Titles of the frames */
    private String[] frameTitles;

    /** Index of the current frame */
    private int currentSection = 0;

    /**
     * Loads the section view for the given index.
     * Attaches the matching fragment to the content frame.
     *
     * @param index the index of the section view to load
     */
    final void showSection(int index) {

        // preserve currently active section
        currentSection = index;

        // create fragment manager and transaction
        FragmentManager fragmentManager = getFragmentManager();
        // The fragment is looked up by tag first so an existing instance is reattached rather than
        // duplicated. An index other than 0 or 1 commits an empty transaction, but
        // frameTitles[index] below may then be out of range.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment;

        switch (index) {
            case 0:

                // try to retrieve fragment from fragment manager
                fragment = fragmentManager.findFragmentByTag("monitor");

                fragmentTransaction.replace(R.id.content_frame,
                        fragment == null ?                  // if no fragment found
                                MonitorFragment.newInstance()   // create new fragment instance
                                : fragment,                     // else use found fragment
                        "monitor");                         // identify fragment by tag
                break;

            case 1:

                // try to retrieve fragment from fragment manager
                fragment = fragmentManager.findFragmentByTag("recordings");

                fragmentTransaction.replace(R.id.content_frame,
                        fragment == null ?                      // if no fragment found
                                RecordingListFragment.newInstance() // create new fragment instance
                                : fragment,                         // else use found fragment
                        "recordings");                          // identify fragment by tag
                break;
        }

        // commit changes
        fragmentTransaction.commit();

        // set currently selected drawer item
        drawerAdapter.selectedIndex = index;

        final String frameTitle = frameTitles[index];

        // select currently used drawer item in the list
        drawerList.setItemChecked(index, true);

        // set title
        setTitle(frameTitle);

        // close the drawer
        drawerLayout.closeDrawer(leftDrawer);

        // create the app bar again since the content view has changed
        invalidateOptionsMenu();
    }
    /**
     * Get the name of the application version
     *
     * @return The application version as <code>String</code>
     */
    public final String getAppVersion()
    {
        // Stays null when the package lookup fails, and null is returned in that case.
        String versionName = null;

        try
        {
            versionName = getPackageManager().getPackageInfo
                    (getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return versionName;
    }
    /**
     * Get the Android version
     *
     * @return The Android version
     */
    public static String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get the device manufacturer and model
     *
     * @return The device manufacturer and model
     */
    public static String getDeviceName()
    {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;

        // Avoids repeating the manufacturer when the model string already starts with it.
        if (model.startsWith(manufacturer))
            return model;

        return (manufacturer + " " + model);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // pass any configuration changes to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        com.a.a.d.a(this);
        // The recordings' contextual bar is a framework action mode with a framework
        // ShareActionProvider, which AppCompat's wrapped action mode menus can't hold.
        getDelegate().setHandleNativeActionModesEnabled(false);

        // set volume control request
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Raises the music stream to its maximum on every launch, with flags 0 so no volume UI is
        // shown.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

        // read preferences
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // set activity layout
        setContentView(R.layout.activity_main);

        // create toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // remember titles
        title = originalTitle = getTitle();

        // get frame titles from string resources
        frameTitles = getResources().getStringArray(R.array.ekuore_frames);

        // set up the navigation drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // get all left drawer layout
        leftDrawer = (ScrollView) findViewById(R.id.left_drawer);

        // get the relative list view in left drawer
        drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerAdapter = new DrawerListAdapter(this, frameTitles);
        drawerList.setAdapter(drawerAdapter);

        // add handler for list view
        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        // expand left drawer when necessary
        ListView list = drawerList;

        // Sizes the list to the total height of all its items so it does not scroll inside the
        // drawer's ScrollView. The height is the sum of each measured item plus one divider
        // between each pair of neighbours. For 3 items of 48 px with 1 px dividers, this gives 144
        // + 2 = 146.
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter != null)
        {
            int totalHeight = 0;
            // The width comes from list.getWidth(), which is still 0 before the first layout, so
            // items are measured with an unspecified width.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.UNSPECIFIED);

            View listItem = null;
            for (int i = 0; i < listAdapter.getCount(); i++)
            {
                // The view is passed back as convertView, so a single view may be reused for every
                // measurement.
                listItem = listAdapter.getView(i, listItem, list);

                if (i == 0)
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = totalHeight + (list.getDividerHeight() * (listAdapter.getCount() - 1));
            list.setLayoutParams(params);
            list.requestLayout();
        }

        // enable ActionBarToggle ("hamburger button")
        drawerToggle = new DrawerToggle(this, this, drawerLayout);
        drawerLayout.setDrawerListener(drawerToggle);

        // A restored state brings back the section saved in onSaveInstanceState. A fresh start
        // shows section 0.
        if (savedInstanceState == null) {

            // on first time display view for first nav item
            showSection(currentSection);

        } else {

            // restore the section that was displayed before rotating the screen
            showSection(savedInstanceState.getInt("state_section"));
        }

        LinearLayout settingsBtn = (LinearLayout) findViewById(R.id.drawer_settings_layout);
        settingsBtn.setOnClickListener(new OpenSettingsClickListener(this));

        LinearLayout equalizerBtn = (LinearLayout) findViewById(R.id.drawer_equalizer_layout);
        equalizerBtn.setOnClickListener(new OpenEqualizer2ClickListener(this));

        LinearLayout feedbackBtn = (LinearLayout) findViewById(R.id.drawer_feedback_layout);
        feedbackBtn.setOnClickListener(new SupportEmailClickListener(this));

        LinearLayout helpBtn = (LinearLayout) findViewById(R.id.drawer_help_layout);
        helpBtn.setOnClickListener(new SupportWebClickListener(this));

        // start the walk through on first application startup
        final String preferenceKey = "preference_first_time_app_running";
        // The flag is cleared right away, so the walkthrough runs on the first launch only, even
        // if it is left early.
        boolean firstTimeAppIsRun = preferences.getBoolean(preferenceKey, true);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(preferenceKey, false);
        editor.apply();

        if (firstTimeAppIsRun) {
            startActivity(new Intent(getApplicationContext(), WalkthroughActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // pass the event to ActionBarDrawerToggle
        // if it returns true, then it has handled the app icon touch event
        return drawerToggle.onOptionsItemSelected(item);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // synchronize the state of the drawer indicator/toggle with the state
        // of the drawer
        drawerToggle.syncState();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        // save the currently active section
        savedInstanceState.putInt("state_section", currentSection);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        getSupportActionBar().setTitle(title);
    }
}
