/*
 * Handles EqualizerActivity's reset button. For each band centred below 2100 Hz, it sets the
 * slider to levelOffset, labels it "0db" and stores 0. For every other band, it sets the slider to
 * 0, labels it minLevel/100 dB and stores minLevel.
 */
package com.elvevel.app.ekuore;

import android.content.SharedPreferences;
import android.view.View;

/**
 * Reset the bands values the click event handler.
 */
final class ResetBandsClickListener implements View.OnClickListener {
    final EqualizerActivity activity;

    ResetBandsClickListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        for (short band = 0; band < activity.seekBars.length; band++) {

            //Get the seek bar levels
            short progressLevelPref = (short) activity.levelOffset;

            // the levels are in 100th dB, need to convert to dB
            //If the band is below 2100 we set the level in the seekbar progress
            if (activity.centerFrequencies[band] < 2100) {
                // setProgress may also call BandSeekBarListener, which ignores fromUser. The
                // explicit writes here mean the result does not depend on that.
                activity.seekBars[band].setProgress(progressLevelPref);
                activity.valueTexts[band].setText("0db");
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putInt("preference_equalizer_value_band_" + band, 0);
                editor.apply();
            } else {// if it's a band over the 2100 we set the seekbar to the minimal level
                activity.seekBars[band].setProgress(0);//reset to zero
                // For example, minLevel -1500 gives the label "-15db".
                activity.valueTexts[band].setText(activity.minLevel / 100 + "db");
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putInt("preference_equalizer_value_band_" + band, activity.minLevel);
                editor.apply();
            }
        }
    }
}
