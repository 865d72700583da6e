/*
 * Backs the low-band slider on Equalizer2Activity. A user move maps progress 0 to 100 onto
 * minLevel to minLevel plus levelRange and stores it for every band centred from 0 to 500 Hz.
 * Bands above 3200 Hz are forced to minLevel. It only writes preferences.
 */
package com.elvevel.app.ekuore;

import android.content.SharedPreferences;
import android.widget.SeekBar;

final class LowBandSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Equalizer2Activity activity;

    LowBandSeekBarListener(Equalizer2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //We only take account if change is made by the user
        if (fromUser) {
            //if we haven't set up bands correctly
            if (activity.bandFrequencies == null) {
                // bandFrequencies is null until the activity has set up its bands.
                return;
            }
            //Set for all the frequency bands from 0 to 500 Hz the same equalization
            for (int band = 0; band < activity.numberOfBands; band++) {
                //If the band is below 501 we set the level in the seekbar progress
                if (activity.bandFrequencies[band] >= 0 && activity.bandFrequencies[band] <= 500) {
                    // Multiplying before dividing keeps precision. For example, levelRange 3000,
                    // minLevel -1500 and progress 50 give 3000*50/100-1500 = 0.
                    int progressLevelInEq = (activity.levelRange) * progress / 100 + activity.minLevel;
                    SharedPreferences.Editor editor = activity.preferences.edit();
                    // The key is indexed by band number, the same form EqualizerActivity's
                    // listeners use.
                    editor.putInt("preference_equalizer_value_band_" + band, progressLevelInEq);
                    editor.apply();
                } else if (activity.bandFrequencies[band] > 3200) {// if it's a band over the 3200 we set the seekbar to the minimal level
                    SharedPreferences.Editor editor = activity.preferences.edit();
                    editor.putInt("preference_equalizer_value_band_" + band, activity.minLevel);
                    editor.apply();
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
