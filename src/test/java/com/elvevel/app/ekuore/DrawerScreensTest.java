/*
 * Robolectric tests of the navigation drawer's entries and the screens they open: section
 * switching, the two equalizer screens, settings, the feedback and help intents, and the
 * walkthrough. Each test starts with preference_first_time_app_running set to false and a
 * MainActivity already set up. open() clicks an entry, checks the class of the intent that the
 * click recorded and builds that activity from it. Default shared preferences are the state the
 * tests share with the app: they seed the equalizer band keys before a screen opens and read them
 * back after touches or a reset.
 */
package com.elvevel.app.ekuore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvevel.app.ekuore.walkthrough.WalkthroughActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    private SharedPreferences preferences;
    private MainActivity main;

    @Before
    public void startApp() {
        preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so the flag is in place before setupActivity below.
        preferences.edit().putBoolean("preference_first_time_app_running", false).commit();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /** Clicks a drawer entry and starts the activity it asks for, as Android would. */
    private <T extends Activity> T open(int entry, Class<T> type) {
        main.findViewById(entry).performClick();
        // Robolectric only records the started intent, so the activity is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Touches a seek bar at the given fraction of its track, as a finger would. */
    private static void touch(SeekBar bar, float fraction) {
        // The fraction is taken over the area inside the padding, e.g. paddings of 10 and a width
        // of 220 put 0.75 at 10 + 0.75 * 200 = 160.
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, a tap that sets the bar's progress from
        // where it lands.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void drawerSwitchesSectionsThatSurviveRotation() {
        // Built through a controller so that recreate() can rebuild the same activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        shadowOf(drawer).performItemClick(1);
        // Runs the work posted to the main looper by the click, such as the fragment change,
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recordings", activity.getSupportActionBar().getTitle());
        assertEquals(1, drawer.getCheckedItemPosition());
        assertTrue(activity.getFragmentManager().findFragmentByTag("recordings").isVisible());
        TextView selected = (TextView) drawer.getAdapter().getView(1, null, drawer).findViewById(R.id.drawer_list_item_title);
        TextView other = (TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.drawer_list_item_title);
        // The checked entry's title must be drawn in a different typeface from the others.
        assertNotEquals(other.getTypeface(), selected.getTypeface());

        // recreate() goes through saved state as a rotation does, so the section and its title
        // must come back from it.
        activity = controller.recreate().get();
        assertEquals("Recordings", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getFragmentManager().findFragmentByTag("recordings").isVisible());
    }

    @Test
    public void equalizerScreensShowStoreAndReset() {
        // The device equalizer gives the band count, level range and centre frequencies from which
        // the expected values are worked out.
        Equalizer device = new Equalizer(0, 0);
        short bands = device.getNumberOfBands();
        short min = device.getBandLevelRange()[0];
        int range = device.getBandLevelRange()[1] - min;
        SharedPreferences.Editor editor = preferences.edit();
        for (short band = 0; band < bands; band++) {
            int hz = device.getCenterFreq(band) / 1000;
            // Levels are millibels; bands centred at 500 Hz or lower are seeded at -300 and the
            // rest at 600.
            editor.putInt("preference_equalizer_value_band_" + band, hz <= 500 ? -300 : 600);
        }
        editor.commit();

        Equalizer2Activity simple = open(R.id.drawer_equalizer_layout, Equalizer2Activity.class);
        SeekBar bass = (SeekBar) simple.findViewById(R.id.seekBarBass);
        SeekBar treble = (SeekBar) simple.findViewById(R.id.seekBarTreble);
        // Progress is the level's place in the range in percent, e.g. a minimum of -1500 and a
        // range of 3000 give (-300 - 1500 + 3000) * 100 / 3000 = 40.
        assertEquals((-300 + min + range) * 100 / range, bass.getProgress());
        assertEquals((600 + min + range) * 100 / range, treble.getProgress());
        touch(bass, 0.75f);
        // The inverse mapping of the bar's new progress, e.g. progress 75 with those numbers gives
        // 3000 * 75 / 100 - 1500 = 750.
        int bassLevel = range * bass.getProgress() / 100 + min;
        for (short band = 0; band < bands; band++) {
            int hz = device.getCenterFreq(band) / 1000;
            // After the bass touch, bands up to 500 Hz hold the bass level, bands up to 3200 Hz
            // keep 600, and higher bands read the minimum.
            int expected = hz <= 500 ? bassLevel : hz <= 3200 ? 600 : min;
            // The default of 1 is not among the expected values, so a missing key fails.
            assertEquals("band " + band, expected, preferences.getInt("preference_equalizer_value_band_" + band, 1));
        }

        simple.findViewById(R.id.advancedEqualizerBtn).performClick();
        Intent advancedIntent = shadowOf(simple).getNextStartedActivity();
        EqualizerActivity advanced = Robolectric.buildActivity(EqualizerActivity.class, advancedIntent).setup().get();
        // getCenterFreq returns milliHertz, hence the division by 1000 for the label.
        assertEquals(device.getCenterFreq((short) 0) / 1000 + "Hz", ((TextView) advanced.findViewById(R.id.freq_text1)).getText().toString());
        // Millibels are divided by 100 in integer arithmetic, e.g. 750 is shown as "7db".
        assertEquals(bassLevel / 100 + "db", advanced.valueTexts[0].getText().toString());
        // The sixth bar is hidden when the device has fewer than six bands.
        assertEquals(bands < 6 ? View.GONE : View.VISIBLE, advanced.seekBars[5].getVisibility());
        touch(advanced.seekBars[1], 1f);
        // A touch at the track's end puts band 1 at the top of the range, min + range.
        assertEquals(range + min, preferences.getInt("preference_equalizer_value_band_1", 0));

        advanced.findViewById(R.id.resetTextView).performClick();
        for (short band = 0; band < bands; band++) {
            // Reset puts bands below 2100 Hz at 0 and every higher band at the minimum.
            int expected = device.getCenterFreq(band) / 1000 < 2100 ? 0 : min;
            assertEquals(expected, preferences.getInt("preference_equalizer_value_band_" + band, 1));
        }
    }

    @Test
    public void settingsCheckMaxRecordTimeAndShowVersion() {
        SettingsActivity settings = open(R.id.drawer_settings_layout, SettingsActivity.class);
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.settingsContent);
        Preference maxTime = fragment.findPreference("preference_max_record_time");
        Preference.OnPreferenceChangeListener check = maxTime.getOnPreferenceChangeListener();
        assertTrue(check.onPreferenceChange(maxTime, "1"));
        assertTrue(check.onPreferenceChange(maxTime, "300"));
        // The bounds 1 and 300 are accepted; each refused text must also raise its own toast.
        String[][] refused = {{"", "The time must be a number"}, {"12a", "The time must be a number"},
                {"0", "The time must be greater than 0"}, {"301", "The time must be 300 seconds at most"}};
        for (String[] value : refused) {
            assertFalse(check.onPreferenceChange(maxTime, value[0]));
            assertEquals(value[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("1.0", fragment.findPreference("preference_build_version").getSummary());
    }

    @Test
    public void feedbackWritesMailAndHelpOpensSupportPage() {
        main.findViewById(R.id.drawer_feedback_layout).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail body must carry the device name, the Android release and the app version.
        assertTrue(body, body.contains(MainActivity.getDeviceName()) && body.contains("Android version: " + Build.VERSION.RELEASE)
                && body.contains("App version: 1.0"));

        main.findViewById(R.id.drawer_help_layout).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(Uri.parse(main.getString(R.string.support_url)), help.getData());
    }

    @Test
    public void walkthroughPagesOnAndFinishesOrCancels() {
        WalkthroughActivity walkthrough = Robolectric.setupActivity(WalkthroughActivity.class);
        Button ok = (Button) walkthrough.findViewById(R.id.ok_button);
        Button cancel = (Button) walkthrough.findViewById(R.id.cancel_button);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) walkthrough.findViewById(R.id.pager);
        // Three pages; the ok button reads Next until the last page, where it reads Finish and
        // cancel is hidden.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Next", ok.getText().toString());
        ok.performClick();
        assertEquals(1, pager.getCurrentItem());
        ok.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Finish", ok.getText().toString());
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        ok.performClick();
        assertTrue(walkthrough.isFinishing());

        WalkthroughActivity again = Robolectric.setupActivity(WalkthroughActivity.class);
        again.findViewById(R.id.cancel_button).performClick();
        assertTrue(again.isFinishing());
        // main, set up in startApp, has no further recorded activity start.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void walkthroughRebuiltFromSavedStateShowsItsPages() {
        Bundle saved = new Bundle();
        // State saved from one walkthrough is handed to a new one, which must still show the first
        // page's title.
        Robolectric.buildActivity(WalkthroughActivity.class).setup().saveInstanceState(saved);
        WalkthroughActivity rebuilt = Robolectric.buildActivity(WalkthroughActivity.class).setup(saved).get();
        TextView title = (TextView) rebuilt.findViewById(R.id.titleTextView);
        assertEquals(rebuilt.getString(R.string.walkthrough_connect_title), title.getText().toString());
    }
}
