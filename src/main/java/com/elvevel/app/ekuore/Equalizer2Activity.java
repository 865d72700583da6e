/*
 * Shows two seek bars that summarize the per-band equalizer levels kept in the default shared
 * preferences. onCreate queries a throwaway Equalizer on audio session 0 for its band count, level
 * range and center frequencies, then releases it. onResume runs after onCreate and averages the
 * stored band levels into a low group (0–500 Hz) and a mid group (501–3200 Hz), then maps each
 * average onto the bass and treble bars. The bar listeners and the button that opens the detailed
 * equalizer all receive this activity.
 */
package com.elvevel.app.ekuore;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.SeekBar;

public class Equalizer2Activity extends Activity {
    private int maxLevel;
    short numberOfBands;
    /**
     * Center frequency of each band in Hz; onResume sorts bands into groups by these values.
     */
    int[] bandFrequencies;
    SharedPreferences preferences;
    int minLevel;
    /**
     * Width of the level range in millibels, e.g. -1500..1500 gives 3000; onResume divides by it
     * to scale levels to a 0–100 value.
     */
    int levelRange;
    private SeekBar bassSeekBar;
    private SeekBar trebleSeekBar;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_equalizer2);

    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

   Button openEqualizerButton = (Button) this.findViewById(R.id.advancedEqualizerBtn);
   openEqualizerButton.setOnClickListener(new OpenEqualizerListener(this));

    // Bind seekbars to layout
   bassSeekBar = (SeekBar) findViewById(R.id.seekBarBass);
   trebleSeekBar = (SeekBar) findViewById(R.id.seekBarTreble);

    Equalizer equalizer = new Equalizer(0, 0);
    numberOfBands = equalizer.getNumberOfBands();
    minLevel = equalizer.getBandLevelRange()[0];
    maxLevel = equalizer.getBandLevelRange()[1];
    levelRange = Math.abs(minLevel) + Math.abs(maxLevel);
    bandFrequencies = new int[numberOfBands];
for (short i = 0; i < numberOfBands; i ++) {
    // store frequency value
    final int frequencyValue = equalizer.getCenterFreq(i) / 1000;
    bandFrequencies[i] = frequencyValue;
}
    // Only queried here, so its native effect is released at once.
    equalizer.release();

    final StringBuilder frequencyBandsBuilder = new StringBuilder();
    for (final int frequencyValue : bandFrequencies) {
        frequencyBandsBuilder.append(frequencyValue);
        frequencyBandsBuilder.append(" ");
    }

    bassSeekBar.setOnSeekBarChangeListener(new LowBandSeekBarListener(this));
    trebleSeekBar.setOnSeekBarChangeListener(new MidBandSeekBarListener(this));
}

@Override
protected void onResume() {
    super.onResume();
    int lowBandLevel = 0;
    int midBandLevel = 0;
    int lowBandCount = 0;
    int midBandCount = 0;
    String preferenceBand;
    int equalizerScale = 100;
    // average the stored levels of the low and the mid bands
    for (int bandNumber = 0; bandNumber < numberOfBands; bandNumber ++) {
        // Bands above 3200 Hz fall into neither group and leave both averages untouched.
        if (bandFrequencies[bandNumber] >= 0 && bandFrequencies[bandNumber] <= 500) {
            // One key per band index; a band with no stored value counts as 0 in the sum.
            preferenceBand = "preference_equalizer_value_band_" + bandNumber;
            lowBandLevel += preferences.getInt(preferenceBand, 0);
            lowBandCount += 1;
        }
        else if (bandFrequencies[bandNumber] >= 501 && bandFrequencies[bandNumber] <= 3200) {
            preferenceBand = "preference_equalizer_value_band_" + bandNumber;
            midBandLevel += preferences.getInt(preferenceBand, 0);
            midBandCount += 1;
        }
    }
    // Integer division throws ArithmeticException if no band fell into a group, because its
    // count is then zero.
    lowBandLevel = lowBandLevel/lowBandCount;
    midBandLevel = midBandLevel/midBandCount;
    // Shifting by maxLevel and then scaling to 100: with a -1500..1500 range, an average of 0
    // gives (0+1500)*100/3000 = 50.
    lowBandLevel = lowBandLevel + maxLevel;
    lowBandLevel = (lowBandLevel*equalizerScale)/levelRange;
    bassSeekBar.setProgress(lowBandLevel);
    midBandLevel = midBandLevel + maxLevel;
    midBandLevel = (midBandLevel*equalizerScale)/levelRange;
    trebleSeekBar.setProgress(midBandLevel);
}



}
