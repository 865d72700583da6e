/*
 * Handles the equalizer entry by closing the left drawer, then starting Equalizer2Activity with
 * the application context.
 */
package com.elvevel.app.ekuore;

import android.content.Intent;
import android.view.View;

/**
 * Open equalizer click listener handler
 */
final class OpenEqualizer2ClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenEqualizer2ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closing first means the drawer is shut when the user returns from the equalizer.
        activity.drawerLayout.closeDrawer(activity.leftDrawer);
        Intent intent = new Intent(activity.getApplicationContext(), Equalizer2Activity.class);
        activity.startActivity(intent);
    }
}
