/*
 * Checks a new max record time before it is saved. Returning true accepts and stores the value;
 * returning false rejects it and shows a toast explaining why.
 */
package com.elvevel.app.ekuore;

import android.preference.Preference;
import android.widget.Toast;

final class MaxRecordTimeChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    MaxRecordTimeChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        //Check if is not empty, a number, greater than 0 and not greater than 300
        boolean result = false;
        // matches needs the whole string to be digits, so together with the non-empty test, inputs
        // such as "12a", "-5" or " 5" take the not-a-number toast.
        if (!newValue.toString().equals("") && newValue.toString().matches("\\d*")) {
            int inputValue;
            try {
                inputValue = Integer.parseInt((String) newValue);
            } catch (NumberFormatException e) {
                // Too many digits for an int: treat it as too big
                inputValue = Integer.MAX_VALUE;
            }
            // Only digits get here, so only zero values such as "0" or "000" reach this branch.
            if (inputValue <= 0) {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.preferences_max_record_small), Toast.LENGTH_SHORT).show();
            } else if (inputValue > 300) {
                Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.preferences_max_record_big), Toast.LENGTH_SHORT).show();

            } else {
                // Values 1 to 300 are accepted. For example, "300" passes and "301" gets the
                // too-big toast, and "99999999999" overflows to MAX_VALUE and is also too big.
                result = true;
            }
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(R.string.preferences_max_record_not_a_number), Toast.LENGTH_SHORT).show();
        }
        return result;
    }
}
