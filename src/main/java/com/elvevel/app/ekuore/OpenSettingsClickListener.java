/*
 * Handles the settings entry by closing the left drawer, then starting SettingsActivity with the
 * application context.
 */
package com.elvevel.app.ekuore;

import android.content.Intent;
import android.view.View;

/**
 * Open the Settings click events handler
 */
final class OpenSettingsClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closing first means the drawer is shut when the user returns from settings.
        activity.drawerLayout.closeDrawer(activity.leftDrawer);
        Intent intent = new Intent(activity.getApplicationContext(), SettingsActivity.class);
        activity.startActivity(intent);
    }
}
