/*
 * Backs each per-band slider on EqualizerActivity. It finds the changed slider's band by identity
 * and subtracts levelOffset to get the level in hundredths of a dB. It shows whole dB and stores
 * the hundredths under the band's key. It also runs for programmatic changes.
 */
package com.elvevel.app.ekuore;

import android.content.SharedPreferences;
import android.widget.SeekBar;

/**
 * Seek bar listener that stores the level of each equalizer band.
 *
 */
final class BandSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final EqualizerActivity activity;

    BandSeekBarListener(EqualizerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        for (int band = 0; band < activity.seekBars.length; band++) {
            if (seekBar == activity.seekBars[band]) {
                // For example, levelOffset 1500 and progress 1750 give 250, shown as "2db".
                // Integer division truncates toward zero, so -250 shows as "-2db".
                short progressCent = (short) (progress - activity.levelOffset);//we apply the level offset
                //we convert to db (divide by 100).
                activity.valueTexts[band].setText((progressCent / 100) + "db");
                SharedPreferences.Editor editor = activity.preferences.edit();
                // The stored value keeps the hundredths, not the rounded label.
                editor.putInt("preference_equalizer_value_band_" + band, progressCent);
                editor.apply();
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
