/*
 * Drives the recording detail screen under Robolectric with generated WAV files in external
 * storage, checking loading, range selection, playback, zoom, cropping, rename, delete, sharing
 * and opening files from other apps. Each test opens the screen through open, which waits until
 * the range bar has been added. Later steps touch the bar, press dialog buttons or pick menu
 * items, and then idle the main looper so that posted work runs. Results are checked on the files
 * themselves, on the fragment's fields, and on the intents and dialogs that Robolectric records.
 */
package com.elvevel.app.ekuore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.elvevel.app.ekuore.source.decode.wav.AudioDecoder;
import com.elvevel.app.ekuore.source.file.Recording;
import com.elvevel.app.ekuore.ui.RangeSeekBar;
import com.elvevel.app.ekuore.ui.recording.RecordingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordingDetailTest {
    // not a whole number of the player's 882-sample writes, in all or in the middle half
    private static final int SAMPLES = 2 * TestDevice.RATE + 1000;
    /**
     * Folder the test WAV files are written to, and the one that rename and share checks compare
     * paths against.
     */
    private File folder;
    /**
     * Kept so a test can replay lifecycle steps, such as pause and resume, on the same activity.
     */
    private ActivityController<RecordingDetailActivity> controller;
    private RecordingDetailActivity activity;
    /**
     * The activity's detail fragment, whose samples, range bounds and player session the tests
     * read directly.
     */
    private RecordingDetailFragment fragment;

    @Before
    public void mountStorage() {
        // Storage must read as mounted before any file is written under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "HeartSounds");
        // These extension mappings let file names resolve to the audio/x-wav and image/jpeg types
        // that the share tests expect.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("wav", "audio/x-wav");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
    }

    /** Starts the detail screen as the list does, and waits for the recording to be drawn. */
    private void open(Intent intent) throws Exception {
        // setClass keeps any action, data and extras already on the intent and only points it at
        // the detail activity.
        intent.setClass(RuntimeEnvironment.getApplication(), RecordingDetailActivity.class);
        // setup runs create, start, resume and the other launch steps, so the screen is fully
        // shown afterwards.
        controller = Robolectric.buildActivity(RecordingDetailActivity.class, intent).setup();
        activity = controller.get();
        fragment = activity.detailFragment;
        // findViewWithTag returns null until the loaded recording's range bar is in its layout, so
        // this waits for loading to finish.
        TestDevice.awaitOnMain(() -> rangeBar() != null);
    }

    private void open(File file) throws Exception {
        // The recording is handed over as the serializable extra named recording, as the list
        // does.
        open(new Intent().putExtra("recording", new Recording(file)));
    }

    @SuppressWarnings("unchecked")
    private RangeSeekBar<Integer> rangeBar() {
        // The bar is found by its tag inside the layout rather than by id; the cast to Integer
        // values is unchecked.
        return (RangeSeekBar<Integer>) ((LinearLayout) activity.findViewById(R.id.rangeSeekBarLayout)).findViewWithTag("seek_bar");
    }

    /** Drags one thumb of the range bar from one fraction of its track to another, and lets go. */
    private void drag(float from, float to) {
        RangeSeekBar<Integer> bar = rangeBar();
        // The track is taken to be inset by 12 dp at each end, so a fraction maps to radius plus
        // that fraction of the rest. For a 400 px bar at density 1, 0.25 gives 12 + 0.25 × 376 =
        // 106 px.
        float radius = 12 * bar.getResources().getDisplayMetrics().density;
        float track = bar.getWidth() - 2 * radius;
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one down time and stay at y 10; from must be where a thumb sits,
        // so that the press lands on that thumb.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, radius + from * track, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, radius + to * track, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, radius + to * track, 10, 0));
        // Idling runs the callbacks the bar posts, so the fragment's range is updated before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectMiddleHalf() {
        // The left thumb goes from the start to a quarter, then the right thumb from the end to
        // three quarters. The fragment holds the range in samples, so with integer division the
        // bounds are SAMPLES / 4 and 3 × SAMPLES / 4.
        drag(0f, 0.25f);
        drag(1f, 0.75f);
        assertEquals(SAMPLES / 4, fragment.rangeStart);
        assertEquals(3 * SAMPLES / 4, fragment.rangeEnd);
    }

    /**
     * Clicks a button of whichever dialog was shown last, then idles so the work its click handler
     * posts has run.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int id) {
        // Calls the menu handler directly with a fake item, so no options menu has to be opened.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Enters a name in the rename dialog and returns the name that the dialog offered. */
    private String rename(String name) {
        activity.findViewById(R.id.renameBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.renameEditText);
        // The field is prefilled with the current name; it is read before being overwritten so the
        // test can check what was offered.
        String offered = field.getText().toString();
        field.setText(name);
        press(DialogInterface.BUTTON_POSITIVE);
        return offered;
    }

    private int drawn(int id) {
        // Robolectric records which resource a drawable was created from, so a test can tell which
        // icon a button shows without comparing images.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void loadDrawsWaveformUnderARangeBarOverAllSamples() throws Exception {
        open(TestDevice.wav(folder, "beat.wav", SAMPLES));
        // The title is the file name without its .wav extension.
        assertEquals("beat", activity.getSupportActionBar().getTitle());
        assertEquals(SAMPLES, fragment.samples.length);
        // Sample 100 must hold the value the generator wrote there, so the decoder keeps both
        // order and value.
        assertEquals(TestDevice.tone(100, 100, 8000), fragment.samples[100]);
        assertEquals(0, (int) rangeBar().getAbsoluteMinValue());
        assertEquals(SAMPLES, (int) rangeBar().getAbsoluteMaxValue());
        // The expected graph width is the sample count divided by 50 and then by 4, each with
        // integer division.
        assertEquals(SAMPLES / 50 / 4, fragment.recordingView.waveform.getGraphTotalWidth());
        // While the range still covers every sample, save is disabled; narrowing the range enables
        // it, as the play test checks.
        assertFalse(activity.findViewById(R.id.saveBtn).isEnabled());
    }

    @Test
    public void playPlaysTheSelectedRangeThenShowsPlayAgain() throws Exception {
        // The speaker is set up before the screen opens, so it captures whatever the player
        // writes.
        TestDevice.Speaker speaker = TestDevice.listen();
        open(TestDevice.wav(folder, "beat.wav", SAMPLES));
        selectMiddleHalf();
        assertTrue(activity.findViewById(R.id.saveBtn).isEnabled());

        activity.findViewById(R.id.playBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the player's thread clears the session before it posts the play icon
        TestDevice.awaitOnMain(() -> fragment.playerSession == null && drawn(R.id.playBtn) == R.drawable.play_arrow);
        // The speaker must hold exactly the middle half, with nothing before or after it and with
        // the last, shorter write included.
        assertArrayEquals(Arrays.copyOfRange(fragment.samples, SAMPLES / 4, 3 * SAMPLES / 4), speaker.samples());
    }

    @Test
    public void playEndsWhenTheTrackTakesNoMoreSamples() throws Exception {
        open(TestDevice.wav(folder, "beat.wav", SAMPLES));
        // The static flag makes the test track accept no samples; the test passes only if the
        // player then clears its session and restores the play icon.
        TestDevice.ShortWritingAudioTrack.dead = true;
        try {
            activity.findViewById(R.id.playBtn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TestDevice.awaitOnMain(() -> fragment.playerSession == null && drawn(R.id.playBtn) == R.drawable.play_arrow);
        } finally {
            // The flag is static, so it is reset even on failure to keep later tests' tracks
            // working.
            TestDevice.ShortWritingAudioTrack.dead = false;
        }
    }

    /** Spreads two fingers on the view from 400 to 600 px apart. */
    private static void spread(View view) {
        long t = SystemClock.uptimeMillis();
        // Pointer properties start with id 0, so the second finger is given id 1 to count as a
        // distinct pointer.
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        fingers[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].y = at[1].y = 50;
        at[0].x = 100;
        at[1].x = 500;
        // After the coordinates come meta state, button state, x and y precision of 1, then device
        // id, edge flags, source and flags.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // ACTION_POINTER_DOWN carries the index of the finger going down in its upper bits, here
        // 1, and the event now counts both pointers.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 1; step <= 2; step++) {
            // Each step moves both fingers 50 px outward, so the gap grows from 400 to 500 px and
            // then to 600 px.
            at[0].x = 100 - 50 * step;
            at[1].x = 500 + 50 * step;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    @Test
    public void spreadingZoomsInOnceTheWaveformIsLoaded() throws Exception {
        // A view with no recording is not attached to any activity, so it is laid out by hand at
        // 800 by 200. It reports zoom level 2 after the spread, while the loaded view inside the
        // screen reports 1.
        RecordingView unloaded = new RecordingView(RuntimeEnvironment.getApplication());
        unloaded.layout(0, 0, 800, 200);
        spread(unloaded);
        assertEquals(2, unloaded.getZoomLevel());

        open(TestDevice.wav(folder, "beat.wav", SAMPLES));
        spread(fragment.recordingView);
        assertEquals(1, fragment.recordingView.getZoomLevel());
    }

    @Test
    public void saveCropsTheFileToTheRange() throws Exception {
        File file = TestDevice.wav(folder, "beat.wav", SAMPLES);
        open(file);
        // The samples to keep are copied from the loaded recording before cropping, to compare
        // with the file afterwards.
        short[] kept = Arrays.copyOfRange(fragment.samples, SAMPLES / 4, 3 * SAMPLES / 4);
        selectMiddleHalf();

        activity.findViewById(R.id.saveBtn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // the saving thread posts the new range bar, which may still be pending when the file is whole
        TestDevice.awaitOnMain(() -> file.length() == 44 + 2L * kept.length && rangeBar().getAbsoluteMaxValue() == kept.length);
        // The wait above checked for a 44-byte header plus two bytes for each kept sample. Here
        // the decoded rate and each sample must match the original.
        AudioDecoder decoder = AudioDecoder.open(file);
        assertEquals(TestDevice.RATE, decoder.sampleRate);
        int[] saved = new int[kept.length];
        // The decoder reads into int slots, and each slot must equal the 16-bit sample it came
        // from.
        assertEquals(kept.length, decoder.read(saved, saved.length));
        for (int i = 0; i < kept.length; i++) {
            assertEquals(kept[i], saved[i]);
        }
        // After saving, the new full range equals the whole file, so save is disabled again.
        assertFalse(activity.findViewById(R.id.saveBtn).isEnabled());
    }

    @Test
    public void renameRenamesTheFileAndAnEmptyNameChangesNothing() throws Exception {
        File file = TestDevice.wav(folder, "beat.wav", SAMPLES);
        open(file);
        // The dialog offers the name without its extension, and the renamed file keeps .wav after
        // the new name.
        assertEquals("beat", rename("murmur"));
        File renamed = new File(folder, "murmur.wav");
        assertTrue(renamed.exists() && !file.exists());
        assertEquals("murmur", activity.getSupportActionBar().getTitle());

        // An empty name leaves both the file and the title as they were.
        rename("");
        assertTrue(renamed.exists());
        assertEquals("murmur", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void afterARenameShareCropAndResumeUseTheNewFile() throws Exception {
        File before = TestDevice.wav(folder, "before.wav", SAMPLES);
        open(before);
        rename("after");
        File after = new File(folder, "after.wav");
        // The intent the share provider offers must already point at the renamed file.
        assertEquals(Uri.fromFile(after), android.support.v7.widget.ShareProbe.sharedIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM));

        selectMiddleHalf();
        activity.findViewById(R.id.saveBtn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The crop must rewrite the renamed file, at 44 header bytes plus 2 per kept sample, and
        // the old name must not come back.
        TestDevice.awaitOnMain(() -> after.length() == 44 + 2L * (SAMPLES / 2));
        assertFalse(before.exists());
        // After pausing and resuming, the title must still be the new name.
        controller.pause().resume();
        assertEquals("after", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void deleteRemovesTheFileAndReturnsOne() throws Exception {
        File file = TestDevice.wav(folder, "beat.wav", SAMPLES);
        open(file);
        menu(R.id.menu_item_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        // Result code 1 is the value the list reloads on, as the list test shows.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareImageWritesJpegAndSharesItAlone_orWithTheRecording() throws Exception {
        File file = TestDevice.wav(folder, "beat.wav", SAMPLES);
        android.content.ComponentName otherApp = new android.content.ComponentName("other.app", "other.app.Share");
        // Another app that accepts ACTION_SEND of image/jpeg is registered as a target for the
        // image share.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(otherApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(otherApp, sendFilter());
        open(file);
        File image = new File(folder, "beat.jpg");

        menu(R.id.menu_item_share_image);
        // The chooser may start only after the image is written, so it is awaited; the send intent
        // is wrapped in its EXTRA_INTENT.
        Intent chooser = awaitStarted();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] jpeg = Files.readAllBytes(image.toPath());
        // A JPEG file starts with the bytes FF D8, its start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        menu(R.id.menu_item_share_both);
        send = awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // The recording comes first and the image second in the stream list.
        assertEquals(new ArrayList<>(Arrays.asList(Uri.fromFile(file), Uri.fromFile(image))),
                send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    private static IntentFilter sendFilter() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        return filter;
    }

    private Intent awaitStarted() throws Exception {
        // A one-element array lets the lambda store the intent it takes.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is kept from the call
        // that finds it.
        TestDevice.awaitOnMain(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void recordingTooLongForAnImageSaysSo() throws Exception {
        // Four million samples is past what the screen accepts for an image, so a message is shown
        // instead of a share.
        open(TestDevice.wav(folder, "long.wav", 4_000_000));
        menu(R.id.menu_item_share_image);
        assertEquals("The recording is too long for an image.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void shareOffersTheRecording() throws Exception {
        File file = TestDevice.wav(folder, "beat.wav", SAMPLES);
        open(file);
        Intent share = android.support.v7.widget.ShareProbe.sharedIntent(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The type comes from the wav mapping added in mountStorage.
        assertEquals("audio/x-wav", share.getType());
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Another app's files, as a content provider names them. */
    public static class OtherAppFiles extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row whose display name is the last path segment, so the
         * name the screen sees is whatever the URI ends in.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {uri.getLastPathSegment()});
            return cursor;
        }
        /**
         * Reports audio/wav for every URI, not the audio/x-wav that the app's own files map to.
         */
        @Override public String getType(Uri uri) { return "audio/wav"; }
        /**
         * The tests never write through this provider, so insert, delete and update do nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void viewingAnotherAppsWavCopiesAndShowsIt() throws Exception {
        // The served bytes come from a file in the cache folder, apart from where the screen's
        // copy lands.
        File served = TestDevice.wav(new File(RuntimeEnvironment.getApplication().getCacheDir(), "other"), "x.wav", SAMPLES);
        Robolectric.setupContentProvider(OtherAppFiles.class, "other.files");
        Uri uri = Uri.parse("content://other.files/heart.wav");
        // The shadow resolver hands out this stream when the screen opens the content URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(served));
        open(new Intent(Intent.ACTION_VIEW, uri));
        // The copy is placed in the eKuore folder of external storage, under the provider's
        // display name.
        File copy = new File(Environment.getExternalStorageDirectory(), "eKuore/heart.wav");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(copy.toPath()));
        // From here on the screen works on the copy, not on the content URI.
        assertEquals(copy, activity.recording.file);
        assertEquals(SAMPLES, fragment.samples.length);
    }

    @Test
    public void otherAppsWavTypesOpenTheScreen() {
        for (String uri : new String[] {"file:///sdcard/heart.wav", "content://other.files/heart.wav"}) {
            // Both a file URI and a content URI typed audio/x-wav must resolve to the detail
            // screen through its manifest filters.
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), "audio/x-wav");
            assertEquals(RecordingDetailActivity.class.getName(), RuntimeEnvironment.getApplication()
                    .getPackageManager().resolveActivity(view, 0).activityInfo.name);
        }
    }

    @Test
    public void viewingAUriNotNamedWavClosesTheScreen() {
        Robolectric.setupContentProvider(OtherAppFiles.class, "other.files");
        // The display name is the last path segment, which has no .wav ending.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://other.files/Recording 7"));
        view.setClass(RuntimeEnvironment.getApplication(), RecordingDetailActivity.class);
        activity = Robolectric.buildActivity(RecordingDetailActivity.class, view).setup().get();
        // Idling runs any posted work; the screen must be finishing afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileThatIsNotWavCannotBeLoaded() throws Exception {
        folder.mkdirs();
        File text = new File(folder, "notes.wav");
        // The file has a .wav name but text content, so only the decoder can reject it.
        Files.write(text.toPath(), "not a sound".getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordingDetailActivity.class)
                .putExtra("recording", new Recording(text));
        activity = Robolectric.buildActivity(RecordingDetailActivity.class, intent).setup().get();
        // the loading dialog is an AlertDialog too; wait for the plain one with the error
        TestDevice.awaitOnMain(() -> ShadowDialog.getLatestDialog().getClass() == AlertDialog.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This recording can't be loaded.", shadowOf(dialog).getMessage().toString());
        // Confirming the error closes the screen.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
