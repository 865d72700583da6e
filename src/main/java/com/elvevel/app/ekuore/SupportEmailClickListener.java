/*
 * Closes the navigation drawer and opens a mail app with a prefilled support request. The body
 * comes from a string resource filled with the device name, Android version and app version. When
 * no app can handle the intent, the exception is swallowed and nothing opens.
 */
package com.elvevel.app.ekuore;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

final class SupportEmailClickListener implements View.OnClickListener {
    final MainActivity activity;

    SupportEmailClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public final void onClick(View view) {
        activity.drawerLayout.closeDrawer(activity.leftDrawer);

        Resources appResources = activity.getResources();

        String bodyFormat = appResources.getString(R.string.support_request_body);

        String deviceName        = MainActivity.getDeviceName();
        String androidVersion    = MainActivity.getAndroidVersion();
        String elvevelAppVersion = activity.getAppVersion();

        // The format string's placeholders are filled in this order: device, Android version, app
        // version.
        String body = String.format(bodyFormat, deviceName, androidVersion, elvevelAppVersion);
        try {
            // ACTION_SENDTO with mailto data limits the choice to mail apps.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);

            sendIntent.setType("text/plain");
            sendIntent.putExtra   (Intent.EXTRA_SUBJECT, "Support Request");
            sendIntent.putExtra   (Intent.EXTRA_TEXT,    body);
            sendIntent.setData    (Uri.parse("mailto:support@vendor.example"));
            // NEW_TASK lets the mail app start in its own task.
            sendIntent.addFlags   (Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity (sendIntent);
        } catch (android.content.ActivityNotFoundException ignored) {
        }
    }
}
