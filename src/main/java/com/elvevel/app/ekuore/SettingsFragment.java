/*
 * Loads the settings XML and attaches MaxRecordTimeChangeListener to the max record time
 * preference. It then fills the build-version preference's summary with this package's
 * versionName.
 */
package com.elvevel.app.ekuore;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

/**
 * Settings fragment.
 */
public final class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.settings);

        //Listener for max record time preference change.
        findPreference(getResources().getString(R.string.preferences_max_record_time_key)).setOnPreferenceChangeListener(maxRecordTimeListener);

        //Set the build version to the last settings entry.
        Preference buildVersionPreference = findPreference(getResources().getString(R.string.preferences_build_version_key));
        // maxRecordTimeListener is a field initializer, so it is already built when onCreate
        // attaches it. NameNotFoundException is checked and must be caught; when it is thrown, the
        // summary keeps its default.
        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            buildVersionPreference.setSummary(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
    }

    /**
     * Listener for max record time preference change.
     */
    Preference.OnPreferenceChangeListener maxRecordTimeListener = new MaxRecordTimeChangeListener(this);
}
