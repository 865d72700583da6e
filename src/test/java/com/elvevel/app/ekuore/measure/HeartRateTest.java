/*
 * Tests heart-rate measurement with a synthetic heartbeat of two sounds a cycle, fed buffer by
 * buffer into a BeatDetector built on a RateMonitor, while the Robolectric clock advances 20 ms
 * per buffer and MeasureTask runs once per fed second. A listener records every beat, rate and
 * state the monitor reports, and the tests compare those with the signal's period. One test
 * instead calls the monitor fragment's listener methods directly and reads the activity's views.
 */
package com.elvevel.app.ekuore.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvevel.app.ekuore.MainActivity;
import com.elvevel.app.ekuore.R;
import com.elvevel.app.ekuore.source.RecordingFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {
    private static final int RATE = 44100;
    private static final int BUFFER = RATE / 50;

    private final RateMonitor monitor = new RateMonitor();
    private final BeatDetector detector = new BeatDetector(monitor, new RecordingFormat(RATE, 2, 1));
    private final MeasureTask task = new MeasureTask(monitor);
    private final List<Integer> rates = new ArrayList<>();
    private final List<MeasureState> states = new ArrayList<>();
    private int beats;
    private int sample;
    // samples from one heart cycle to the next
    private int period = RATE;

    {
        // Registered in an initializer so that every test starts with empty recordings from the
        // same monitor.
        monitor.listeners.add(new MeasureListener() {
            @Override public void onBeat() { beats++; }
            @Override public void onProgress(int rate) { rates.add(rate); }
            @Override public void onStateChanged(MeasureState state) { states.add(state); }
        });
    }

    /** A heart at 60 cycles a minute, or as period sets: two 80 ms bursts of 50 Hz, the second 300 ms after the first. */
    private short heart(int n) {
        // Time within the current cycle: with period 44100, sample 57330 gives 57330 % 44100 =
        // 13230, so t = 0.3 s, the start of the second sound.
        double t = (n % period) / (double) RATE;
        double value = 0;
        for (double start : new double[] {0.0, 0.3}) {
            double dt = t - start;
            if (dt >= 0 && dt < 0.08) {
                // A 50 Hz sine under a half-sine window, so each sound is four cycles that swell
                // from 0 to full at 40 ms and fade back to 0 at 80 ms; the two windows never
                // overlap, so the peak of 16000 fits a short.
                value += Math.sin(2 * Math.PI * 50 * dt) * Math.sin(Math.PI * dt / 0.08);
            }
        }
        return (short) (value * 16000);
    }

    /** Feeds the given seconds of sound, advancing the clock by each buffer and running the task each second. */
    private void feed(int seconds, boolean silent) {
        for (int b = 0; b < seconds * 50; b++) {
            short[] buffer = new short[BUFFER];
            for (int i = 0; i < BUFFER; i++, sample++) {
                buffer[i] = silent ? 0 : heart(sample);
            }
            detector.onSamples(buffer);
            // One buffer is 882 / 44100 = 20 ms, so the clock keeps pace with the sound fed.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // The sample count only grows in steps of 882 and survives across feed calls, so this
            // holds after every 50th buffer, once per second of all the sound fed so far.
            if (sample % RATE == 0) {
                task.run();
            }
        }
    }

    @Test
    public void steadyHeartIsMeasuredThenSilenceResets() {
        feed(15, false);
        int rate = rates.get(rates.size() - 1);
        assertTrue("rate " + rate, rate >= 60 && rate <= 70);
        assertEquals(MeasureState.MEASURED, monitor.state);
        assertTrue(states.contains(MeasureState.MEASURING));
        // one beat for each heart sound
        assertEquals(2 * 15, beats);

        feed(3, true);
        assertEquals(0, (int) rates.get(rates.size() - 1));
        assertEquals(MeasureState.IDLE, monitor.state);
        assertTrue(monitor.events.isEmpty());
    }

    @Test
    public void monitorShowsRateAndSwitchesProgress() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        MeasureListener fragment = (MeasureListener) activity.getFragmentManager().findFragmentByTag("monitor");
        TextView bpm = (TextView) activity.findViewById(R.id.bpmTextView);
        ViewSwitcher switcher = (ViewSwitcher) activity.findViewById(R.id.viewSwitcher);

        fragment.onStateChanged(MeasureState.MEASURING);
        // The fragment's view updates are posted to the main looper, so they show only after it
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(switcher.getCurrentView() instanceof ProgressBar);

        fragment.onProgress(66);
        fragment.onStateChanged(MeasureState.MEASURED);
        shadowOf(Looper.getMainLooper()).idle();
        // The rate is shown padded to three digits.
        assertEquals("066", bpm.getText().toString());
        assertTrue(switcher.getCurrentView() == bpm);

        fragment.onProgress(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("---", bpm.getText().toString());
    }

    @Test
    public void aRateThatNeverSettlesIsGivenUpAfterFiftySeconds() {
        // 60 and 90 cycles a minute by turns, five seconds each
        for (int part = 0; part < 12; part++) {
            // 44100 * 2 / 3 = 29400 samples is 0.667 s a cycle, which is 90 cycles a minute.
            period = part % 2 == 0 ? RATE : RATE * 2 / 3;
            feed(5, false);
        }
        assertFalse(states.contains(MeasureState.MEASURED));
        assertEquals(Arrays.asList(0), rates);
        assertEquals(MeasureState.MEASURING, monitor.state);
    }

    @Test
    public void fewBeatsGiveNoRate() {
        // Four seconds give only eight beats, too few for the monitor to report any rate.
        feed(4, false);
        assertTrue(rates.isEmpty());
        assertEquals(MeasureState.MEASURING, monitor.state);
    }
}
