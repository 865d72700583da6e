/*
 * Closes the navigation drawer, then opens the support URL from the string resources in whichever
 * app handles ACTION_VIEW for it.
 */
package com.elvevel.app.ekuore;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SupportWebClickListener implements View.OnClickListener {
    final MainActivity activity;

    SupportWebClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        activity.drawerLayout.closeDrawer(activity.leftDrawer);
        // The URL comes from resources, so it can change per build or locale without touching this
        // code.
        String url = activity.getResources().getString(R.string.support_url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // A device with no app for the URL opens nothing.
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }
}
