/*
 * Shows one seek bar plus frequency and value labels for each equalizer band, seeded from per-band
 * levels kept in the default shared preferences. onCreate queries a throwaway Equalizer on audio
 * session 0 for its band count, level range and center frequencies. It then reveals and fills the
 * widgets for each reported band and releases the effect. Bar changes go to a BandSeekBarListener
 * and the reset label to a ResetBandsClickListener, both given this activity. The preference keys
 * end in the band index, the same keys Equalizer2Activity averages.
 */
package com.elvevel.app.ekuore;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvevel.app.ekuore.source.AudioConstants;

public class EqualizerActivity extends Activity implements AudioConstants{
    /* GUI controls */
    private TextView[] frequencyTexts = new TextView[6];    // Text views for bands frequency values
    TextView[] valueTexts = new TextView[6];                // Text views for equalizer band values
    /**
     * Each array has six slots, and the band loop indexes them by band number, so it relies on the
     * device reporting at most six bands.
     */
    SeekBar[] seekBars = new SeekBar[6];           // Controllers for band levels

    /* Equalizer model */
    int[] centerFrequencies = new int[6];                     // Band frequencies values
    SharedPreferences preferences;
    int minLevel;
    int maxLevel;
    int levelRange;
    /**
     * Equals |minLevel|; adding it to a level in millibels turns that level into seek bar progress
     * starting at 0.
     */
    int levelOffset;
    short numberOfBands;

/* (non-Javadoc)
 * @see android.app.Activity#onCreate(android.os.Bundle)
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Set the activity layout
    setContentView(R.layout.activity_equalizer);
    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

    TextView resetTextView = (TextView) findViewById(R.id.resetTextView);
    // resetClickListener is a field initializer, which runs when the activity is constructed, so
    // it is already set here even though it is declared further down.
    resetTextView.setOnClickListener(resetClickListener);

    // Bind text views to layout
    frequencyTexts[0] = (TextView) findViewById(R.id.freq_text1);
    valueTexts[0] = (TextView) findViewById(R.id.value_text1);
    seekBars[0] = (SeekBar) findViewById(R.id.seekBar1);
    frequencyTexts[1] = (TextView) findViewById(R.id.freq_text2);
    valueTexts[1] = (TextView) findViewById(R.id.value_text2);
    seekBars[1] = (SeekBar) findViewById(R.id.seekBar2);
    frequencyTexts[2] = (TextView) findViewById(R.id.freq_text3);
    valueTexts[2] = (TextView) findViewById(R.id.value_text3);
    seekBars[2] = (SeekBar) findViewById(R.id.seekBar3);
    frequencyTexts[3] = (TextView) findViewById(R.id.freq_text4);
    valueTexts[3] = (TextView) findViewById(R.id.value_text4);
    seekBars[3] = (SeekBar) findViewById(R.id.seekBar4);
    frequencyTexts[4] = (TextView) findViewById(R.id.freq_text5);
    valueTexts[4] = (TextView) findViewById(R.id.value_text5);
    seekBars[4] = (SeekBar) findViewById(R.id.seekBar5);
    frequencyTexts[5] = (TextView) findViewById(R.id.freq_text6);
    valueTexts[5] = (TextView) findViewById(R.id.value_text6);
    seekBars[5] = (SeekBar) findViewById(R.id.seekBar6);
    // Create equalizer and bind UI elements

    Equalizer equalizer = new Equalizer(0, 0);
    numberOfBands = equalizer.getNumberOfBands();
    minLevel = equalizer.getBandLevelRange()[0];
    maxLevel = equalizer.getBandLevelRange()[1];
    levelRange = Math.abs(minLevel) + Math.abs(maxLevel);
    levelOffset = Math.abs(minLevel);
    String preferenceBand;
    int preferenceValue;
    for (short i = 0; i < numberOfBands; i ++) {
        // store frequency value
        final int frequencyValue = equalizer.getCenterFreq(i) / 1000;
        centerFrequencies[i] = frequencyValue;

        // show frequency value
        frequencyTexts[i].setText(frequencyValue + "Hz");
        frequencyTexts[i].setVisibility(View.VISIBLE);

        // Set stored value

        preferenceBand = "preference_equalizer_value_band_" + i;

        // Bands under 2100 Hz default to a flat 0; higher bands default to the lowest level, e.g.
        // -1500 with a -1500..1500 range.
        if (frequencyValue < 2100) {
            preferenceValue = preferences.getInt(preferenceBand, 0);
        } else {
            preferenceValue = preferences.getInt(preferenceBand, minLevel);
        }

        // Levels are in millibels, so dividing by 100 gives dB with the fraction truncated, e.g.
        // 250 shows 2db.
        valueTexts[i].setText((preferenceValue / 100) + "db");
        valueTexts[i].setVisibility(View.VISIBLE);

        // show seek bar
        seekBars[i].setMax(levelRange);
        // With min -1500 and max 1500 the bar spans 0..3000, a stored 300 maps to 1800, and a high
        // band with no stored value sits at 0.
        seekBars[i].setProgress(preferenceValue + levelOffset);
        seekBars[i].setOnSeekBarChangeListener(seekBarListener);
        seekBars[i].setVisibility(View.VISIBLE);
    }
    // Only queried here, so its native effect is released at once.
    equalizer.release();
}

    // listener for the band seek bars
    private SeekBar.OnSeekBarChangeListener seekBarListener = new BandSeekBarListener(this);

    // listener for the reset text view
    private View.OnClickListener resetClickListener = new ResetBandsClickListener(this);

/**
 * These lifecycle overrides add nothing beyond the superclass behaviour.
 */
@Override
    public void onPause() {
    super.onPause();
}
@Override
public void onResume() {
    super.onResume();
}
@Override
public void onStart() {
    super.onStart();
}
@Override
public void onStop() {
    super.onStop();
}
}
