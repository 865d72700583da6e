/*
 * Handles a click on the Equalizer2Activity screen by starting EqualizerActivity on top of it. The
 * held activity supplies the application context for the intent and also starts it.
 */
package com.elvevel.app.ekuore;

import android.content.Intent;
import android.view.View;

/**
 * Open the Equalizer Activity click event handler
 */
final class OpenEqualizerListener implements View.OnClickListener {
    final Equalizer2Activity activity;

    OpenEqualizerListener(Equalizer2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //Start the Equalizer Activity
        Intent intent = new Intent(activity.getApplicationContext(), EqualizerActivity.class);
        activity.startActivity(intent);
    }
}
