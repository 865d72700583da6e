/*
 * Tests recording from the monitor screen under Robolectric, with a test microphone feeding
 * AudioRecord and, where needed, a speaker capturing what is played. A headset-plug broadcast
 * starts monitoring. The record button then starts and stops a recorder whose temporary file
 * becomes a WAV in HeartSounds, checked sample by sample against what was played. Further tests
 * cover the maximum record time, recording without monitoring, and restarting the recording timer.
 */
package com.elvevel.app.ekuore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageButton;

import com.elvevel.app.ekuore.source.decode.wav.AudioDecoder;
import com.elvevel.app.ekuore.source.file.RecordingTimer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RecordingWhileListeningTest {
    /**
     * A fresh test microphone for each test, producing a generated tone.
     */
    private final TestDevice.Microphone microphone = new TestDevice.Microphone(n -> TestDevice.tone(n, 60, 8000));
    private MainActivity activity;
    private MonitorFragment fragment;
    private ImageButton recordButton;

    private void start(boolean plugged) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // AudioRecord instances created after this read from the test microphone.
        ShadowAudioRecord.setSource(microphone);
        activity = Robolectric.setupActivity(MainActivity.class);
        fragment = (MonitorFragment) activity.getFragmentManager().findFragmentByTag("monitor");
        recordButton = (ImageButton) activity.findViewById(R.id.recBtn);
        // fileStorage is set after the activity starts, so it is awaited before any recording is
        // tried.
        TestDevice.awaitTrue(() -> fragment.fileStorage != null);
        if (plugged) {
            // State 1 with a microphone is a plugged headset with a mic, which starts monitoring;
            // without it, recording does nothing.
            activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File[] recordings() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "HeartSounds")
                .listFiles((dir, name) -> name.endsWith(".wav"));
        // listFiles returns null when the folder does not exist yet.
        return files == null ? new File[0] : files;
    }

    /** Waits for the one saved recording to be written whole, and reads it. */
    private static AudioDecoder awaitRecording(int samples) throws Exception {
        // A finished WAV is a 44-byte header plus 2 bytes per 16-bit sample; 25 buffers give 44 +
        // 50 × BUFFER bytes.
        TestDevice.awaitTrue(() -> recordings().length == 1 && recordings()[0].length() == 44 + 2L * samples);
        AudioDecoder decoder = AudioDecoder.open(recordings()[0]);
        assertEquals(samples, decoder.sampleCount);
        return decoder;
    }

    /** Stops listening and waits for the pipeline's thread, so that it writes into no later test's speaker. */
    @After
    public void unplug() throws InterruptedException {
        if (fragment == null) {
            return;
        }
        // The thread is read before stopping, so it can still be joined afterwards.
        Thread thread = fragment.audioMonitor == null ? null : fragment.audioMonitor.thread;
        fragment.stopMonitoring();
        microphone.finish();
        if (thread != null) {
            thread.join();
        }
    }

    @Test
    public void recordWritesPlayedSamplesToTimestampedWav() throws Exception {
        TestDevice.Speaker speaker = TestDevice.listen();
        start(true);
        // Ten buffers are played before recording starts, so the saved samples begin 10 × BUFFER
        // into what the speaker heard.
        microphone.pump(10);
        microphone.awaitIdle();

        recordButton.performClick();
        assertNotNull(fragment.audioRecorder);
        File temp = fragment.audioRecorder.file;
        microphone.pump(25);
        microphone.awaitIdle();
        // While recording, the temporary file holds exactly 2 bytes per sample, so 25 buffers are
        // 50 × BUFFER bytes.
        TestDevice.awaitTrue(() -> temp.length() == 25 * 2L * TestDevice.BUFFER);
        recordButton.performClick();
        assertNull(fragment.audioRecorder);

        AudioDecoder decoder = awaitRecording(25 * TestDevice.BUFFER);
        // The name is the save time, as year_month_day-hour_minute_second.
        assertTrue(recordings()[0].getName().matches("\\d{4}_\\d{2}_\\d{2}-\\d{2}_\\d{2}_\\d{2}\\.wav"));
        assertEquals(TestDevice.RATE, decoder.sampleRate);
        assertEquals(16, decoder.bitsPerSample);
        int[] saved = new int[25 * TestDevice.BUFFER];
        decoder.read(saved, saved.length);
        short[] played = speaker.samples();
        int[] expected = new int[saved.length];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = played[10 * TestDevice.BUFFER + i];
        }
        assertArrayEquals(expected, saved);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recording saved", ShadowToast.getTextOfLatestToast());
        // The record button shows the rec icon again.
        assertEquals(R.drawable.rec, shadowOf(recordButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void maxRecordTimeStopsTheRecording() throws Exception {
        // The maximum record time preference is stored as the string 1.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("preference_max_record_time", "1").commit();
        start(true);
        recordButton.performClick();
        File temp = fragment.audioRecorder.file;
        microphone.pump(5);
        // Recording is under way once the temporary file has data.
        TestDevice.awaitTrue(() -> temp.length() > 0);

        // Advancing the clock by 1.5 s passes the limit, so the recorder must stop without a
        // button press.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        TestDevice.awaitTrue(() -> fragment.audioRecorder == null);
        // The saved sample count is the temporary file's bytes divided by 2.
        awaitRecording((int) (temp.length() / 2));
        // the recorder's thread posts the notice after it starts the writer
        TestDevice.awaitOnMain(() -> "Maximum record time reached, recording saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void recordWithoutMonitoringDoesNothing() throws Exception {
        start(false);
        recordButton.performClick();
        // With no headset plugged the monitor is not running, so the button starts no recorder and
        // writes nothing.
        assertNull(fragment.audioRecorder);
        assertEquals(0, recordings().length);
        assertEquals(R.drawable.rec, shadowOf(recordButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recordingTimerTicksAgainAfterARestart() throws Exception {
        RecordingTimer timer = new RecordingTimer();
        timer.start();
        // The timer is stopped, then given a listener and started again; a tick must still arrive
        // after the restart.
        timer.stop();
        CountDownLatch tick = new CountDownLatch(1);
        timer.addListener((millis, text) -> tick.countDown());
        timer.start();
        try {
            assertTrue(tick.await(5, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally ends the timer even if no tick came.
            timer.stop();
        }
    }
}
