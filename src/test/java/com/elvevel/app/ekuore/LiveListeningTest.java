/*
 * Robolectric tests of live monitoring: a TestDevice microphone feeds the recorder's samples, a
 * headset-plug broadcast starts or stops the monitor fragment's audio pipeline, and a TestDevice
 * speaker and the visualizer receive what the pipeline plays. start() must come before plug(),
 * since it installs the microphone and builds the activity, and unplug() runs after each test to
 * end the pipeline thread. Further tests cycle the filter and zoom menu items and check what they
 * store, check that equalizer bands follow preferences, and drive AutoGainProcessor alone on
 * synthetic tones.
 */
package com.elvevel.app.ekuore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elvevel.app.ekuore.source.processing.AudioProcessor;
import com.elvevel.app.ekuore.source.processing.gain.AutoGainProcessor;
import com.elvevel.app.ekuore.ui.AudioVisualizer;
import com.elvevel.app.ekuore.ui.VisualizerProbe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LiveListeningTest {

    private TestDevice.Microphone microphone;
    private MainActivity activity;

    /** Starts the app with the given microphone signal and returns its monitor section. */
    MonitorFragment start(java.util.function.IntUnaryOperator signal) {
        // Kept in a field so that unplug() can finish it; the source is set before the activity is
        // built so that the recorder reads from it.
        microphone = new TestDevice.Microphone(signal);
        ShadowAudioRecord.setSource(microphone);
        activity = Robolectric.setupActivity(MainActivity.class);
        return (MonitorFragment) activity.getFragmentManager().findFragmentByTag("monitor");
    }

    void plug(int state) {
        // State 1 is plugged and 0 unplugged; idling the main looper lets the receiver run before
        // the caller continues.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("microphone", 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Unplugs and waits for the pipeline's thread, so that it writes into no later test's speaker. */
    @After
    public void unplug() throws InterruptedException {
        if (microphone != null) {
            MonitorFragment fragment = (MonitorFragment) activity.getFragmentManager().findFragmentByTag("monitor");
            // The thread is taken before the unplug, and the join waits for it with no time limit.
            Thread thread = fragment.audioMonitor == null ? null : fragment.audioMonitor.thread;
            plug(0);
            microphone.finish();
            if (thread != null) {
                thread.join();
            }
        }
    }

    @Test
    public void plugFiltersMicrophoneToTrackAndVisualizerAndUnplugStops() throws Exception {
        TestDevice.Speaker speaker = TestDevice.listen();
        // Two tones of amplitude 8000, one inside the heart filter's band and one far above it.
        MonitorFragment fragment = start(n -> TestDevice.tone(n, 60, 8000) + TestDevice.tone(n, 2000, 8000));
        View connectAnimation = activity.findViewById(R.id.connectAnimationLayout);

        plug(1);
        Thread audioThread = fragment.audioMonitor.thread;
        assertTrue(audioThread.isAlive());
        assertEquals(View.GONE, connectAnimation.getVisibility());
        // The screen stays on while listening unless preference_keep_screen_on is false, as a
        // later test checks.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Fifty buffers go in, and the speaker is awaited until it has as many samples.
        microphone.pump(50);
        speaker.await(50 * TestDevice.BUFFER);
        short[] played = speaker.samples();
        // the heart filter (10-150 Hz) passes 60 Hz and damps 2 kHz, once it has settled
        int from = 25 * TestDevice.BUFFER;
        // With the first 25 buffers skipped, the 60 Hz level must stay above 5600 and the 2 kHz
        // level must fall below 80.
        assertTrue(TestDevice.amplitude(played, from, played.length, 60) > 0.7 * 8000);
        assertTrue(TestDevice.amplitude(played, from, played.length, 2000) < 0.01 * 8000);
        // the visualizer gets each filtered block after the track, so it is waited for
        AudioVisualizer visualizer = (AudioVisualizer) activity.findViewById(R.id.audio_visualizer);
        // The ring buffer fills from index 0, so its first played.length entries must equal what
        // was played as long as they have not wrapped; awaitTrue polls until they do.
        TestDevice.awaitTrue(() -> Arrays.equals(Arrays.copyOf(VisualizerProbe.samples(visualizer), played.length), played));

        plug(0);
        microphone.finish();
        // Waits at most five seconds, then requires that the thread has ended.
        audioThread.join(5000);
        assertFalse(audioThread.isAlive());
        assertEquals(View.VISIBLE, connectAnimation.getVisibility());
    }

    @Test
    public void plugWithoutAnOutputTrackKeepsTheConnectAnimation() {
        // no sample rate gives a track buffer size, so no output track can be made
        ShadowAudioTrack.setMinBufferSize(0);
        MonitorFragment fragment = start(n -> 0);
        plug(1);
        // No pipeline thread is started, so the connect animation must stay visible.
        assertNull(fragment.audioMonitor.thread);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.connectAnimationLayout).getVisibility());
    }

    @Test
    public void menuCyclesAndStoresFilterAndZoom() {
        MonitorFragment fragment = start(n -> 0);
        plug(1);
        // Kept so the processor's identity can be compared after the filter changes.
        AudioProcessor heartFilter = fragment.audioMonitor.processor;
        MenuItem filter = shadowOf(activity).getOptionsMenu().findItem(R.id.action_filter);
        MenuItem zoom = shadowOf(activity).getOptionsMenu().findItem(R.id.action_zoom);
        assertEquals("Heart filter", filter.getTitle().toString());

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, filter);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, zoom);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("Lung filter", filter.getTitle().toString());
        assertNotSame(heartFilter, fragment.audioMonitor.processor);
        // One click of each item stores filter 1 and zoom index 2, the 4x step of the five.
        assertEquals(1, preferences.getInt(MonitorFragment.FILTER_PREFERENCE, -1));
        assertEquals("Zoom 4x", zoom.getTitle().toString());
        assertEquals(2, preferences.getInt(MonitorFragment.VISUALIZER_ZOOM_PREFERENCE, -1));

        for (int i = 0; i < 2; i++) {
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, filter);
        }
        // Two more filter clicks return to Heart, and three more zoom clicks wrap from index 2 to
        // 0, the 16x step.
        for (int i = 0; i < 3; i++) {
            activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, zoom);
        }
        assertEquals("Heart filter", filter.getTitle().toString());
        assertEquals("Zoom 16x", zoom.getTitle().toString());
        assertEquals(0, preferences.getInt(MonitorFragment.VISUALIZER_ZOOM_PREFERENCE, -1));

        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, filter);
        // A new activity must read both choices back from the stored preferences.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Lung filter", shadowOf(again).getOptionsMenu().findItem(R.id.action_filter).getTitle().toString());
        assertEquals("Zoom 16x", shadowOf(again).getOptionsMenu().findItem(R.id.action_zoom).getTitle().toString());
    }

    @Test
    public void equalizerAndScreenFollowPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                org.robolectric.RuntimeEnvironment.getApplication());
        // Written before start() so the pipeline reads them when it is built on plugging.
        preferences.edit().putInt("preference_equalizer_value_band_0", -300)
                .putBoolean("preference_keep_screen_on", false).commit();
        MonitorFragment fragment = start(n -> 0);
        plug(1);
        assertEquals(-300, fragment.audioMonitor.equalizer.getBandLevel((short) 0));
        // bands from 2100 Hz up start at the lowest level
        assertEquals(-1500, fragment.audioMonitor.equalizer.getBandLevel((short) 3));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        preferences.edit().putInt("preference_equalizer_value_band_1", 500).commit();
        // Committing a band level while listening must reach the running equalizer.
        assertEquals(500, fragment.audioMonitor.equalizer.getBandLevel((short) 1));
    }

    @Test
    public void autoGainFiltersAndRaisesQuietSound() {
        // Driven directly, with no activity or audio devices involved.
        AutoGainProcessor processor = new AutoGainProcessor(TestDevice.RATE);
        short[] buffer = new short[TestDevice.BUFFER];
        for (int block = 0; block < 200; block++) {
            for (int i = 0; i < buffer.length; i++) {
                int n = block * buffer.length + i;
                // Two quiet tones of amplitude 200: 100 Hz, which is to be kept, and 5 kHz, which
                // is to be removed.
                buffer[i] = (short) (TestDevice.tone(n, 100, 200) + TestDevice.tone(n, 5000, 200));
            }
            processor.process(buffer);
        }
        // after 200 quiet blocks the gain is 10 dB, a tenfold level, and 5 kHz is filtered out
        assertTrue(TestDevice.amplitude(buffer, 0, buffer.length, 100) > 5 * 200);
        assertTrue(TestDevice.amplitude(buffer, 0, buffer.length, 5000) < 0.5 * 200);

        // a tone just under the threshold, raised by the full 15 dB, is clipped and keeps its sign
        for (int block = 200; block < 400; block++) {
            for (int i = 0; i < buffer.length; i++) {
                buffer[i] = (short) TestDevice.tone(block * buffer.length + i, 200, 1450);
            }
            processor.process(buffer);
        }
        // A sample that wrapped past the 16-bit range would add sign changes; four periods have
        // eight zero crossings, and the ninth allows for the block's edge.
        int signChanges = 0, peak = 0;
        for (int i = 0; i < buffer.length; i++) {
            peak = Math.max(peak, buffer[i]);
            if (i > 0 && (buffer[i] < 0) != (buffer[i - 1] < 0)) {
                signChanges++;
            }
        }
        // The raised tone must reach Short.MAX_VALUE exactly.
        assertEquals(Short.MAX_VALUE, peak);
        // four periods of 200 Hz in a block
        assertTrue(signChanges <= 9);

        // a saturated microphone's square wave: the filter's overshoot is clipped, not wrapped
        processor = new AutoGainProcessor(TestDevice.RATE);
        for (int block = 0; block < 200; block++) {
            for (int i = 0; i < buffer.length; i++) {
                int sample = TestDevice.tone(block * buffer.length + i, 100, 10 * Short.MAX_VALUE);
                // Ten times full scale clamped to plus or minus 32767 makes a near square wave.
                buffer[i] = (short) Math.max(-Short.MAX_VALUE, Math.min(Short.MAX_VALUE, sample));
            }
            processor.process(buffer);
            // From block 100 on, no step between neighbouring samples may exceed 30000; a wrapped
            // overshoot would jump by close to 65535.
            for (int i = 1; block >= 100 && i < buffer.length; i++) {
                assertTrue(Math.abs(buffer[i] - buffer[i - 1]) <= 30000);
            }
        }
    }
}
