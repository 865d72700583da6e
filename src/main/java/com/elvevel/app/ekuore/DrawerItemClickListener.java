/*
 * Forwards a tap on a navigation drawer row to MainActivity.showSection with the row's position;
 * the id is ignored.
 */
package com.elvevel.app.ekuore;

import android.view.View;
import android.widget.AdapterView;

/**
 * Drawer item click listener.
 */
final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        activity.showSection(position);
    }
}
