/*
 * Links the drawer to the action bar. Once the drawer has fully opened, the bar shows
 * originalTitle; once it has fully closed, the bar shows title. Each event invalidates the options
 * menu so it can be prepared again for the drawer's state. MainActivity supplies those fields, and
 * hostActivity goes to the superclass.
 */
package com.elvevel.app.ekuore;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Drawer event listener and animations between open an close events.
 */
final class DrawerToggle extends ActionBarDrawerToggle {
    final MainActivity activity;

    DrawerToggle(MainActivity activity, Activity hostActivity,
                 DrawerLayout drawerLayout) {
        // The two string resources describe the open and close actions for accessibility.
        super(hostActivity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        this.activity = activity;
    }

    /**
     * Called when a drawer has settled in a completely closed state.
     */
    public void onDrawerClosed(View view) {
        activity.getSupportActionBar().setTitle(activity.title);
        activity.invalidateOptionsMenu(); // creates call to
        // onPrepareOptionsMenu()
    }

    /**
     * Called when a drawer has settled in a completely open state.
     */
    public void onDrawerOpened(View drawerView) {
        activity.getSupportActionBar().setTitle(activity.originalTitle);
        activity.invalidateOptionsMenu(); // creates call to
        // onPrepareOptionsMenu()
    }
}
