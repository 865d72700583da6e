/*
 * Drives the recordings list in the main activity under Robolectric, using WAV files of known ages
 * written to the HeartSounds folder. Each test opens the list through the drawer and waits for its
 * adapter. It then checks order, row contents, thumbnails, reloads after outside changes or a
 * detail result, selection with its share intent, and deletion. Touches are sent to the
 * RecyclerView at a row's centre and held for a set time on the looper's clock, so one helper
 * makes both taps and long presses.
 */
package com.elvevel.app.ekuore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ActivityChooserModel;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.elvevel.app.ekuore.source.file.Recording;
import com.elvevel.app.ekuore.ui.recordinglist.RecordingHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingListTest {
    /**
     * Folder the list reads, and the one the tests write their recordings into.
     */
    private File folder;
    /**
     * Kept so a test can pause and resume the main activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecordingListFragment fragment;
    private RecyclerView list;

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), "HeartSounds");
        // The first-run flag is set to false before the activity starts, so the first-run path is
        // skipped.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("preference_first_time_app_running", false).commit();
    }

    private File[] threeRecordings() throws Exception {
        // Each file holds 4410 samples; only their modification times matter to the order.
        File[] files = {TestDevice.wav(folder, "a.wav", 4410), TestDevice.wav(folder, "b.wav", 4410), TestDevice.wav(folder, "c.wav", 4410)};
        // Times are in ms: a is oldest, b is 300 s later and c is 200 s later. Newest first
        // therefore gives b, c, a, while the array stays a, b, c.
        files[0].setLastModified(1_000_000_000_000L);
        files[1].setLastModified(1_000_000_300_000L);
        files[2].setLastModified(1_000_000_200_000L);
        return files;
    }

    /** Starts the app and opens the recordings section from the drawer. */
    private void openList() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Drawer item 1 is the Recordings section.
        shadowOf((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (RecordingListFragment) activity.getFragmentManager().findFragmentByTag("recordings");
        list = (RecyclerView) activity.findViewById(R.id.my_recycler_view);
        // The adapter is set only once the files have been listed, which happens after the click.
        TestDevice.awaitOnMain(() -> list.getAdapter() != null);
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        // Only rows attached as children are read, which covers every row while the list fits on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.recordingName)).getText().toString());
        }
        return names;
    }

    private void touch(int position, long pressMillis) {
        View row = list.getChildAt(position);
        // The touch lands at the row's centre, in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The press lasts pressMillis of looper time: 50 ms acts as a tap and 1000 ms as a long
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMillis));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent sharedIntent() {
        // ShareActionProvider keeps the intent it offers in the chooser model of its default
        // history file, so this reads what the selection currently shares.
        return ActivityChooserModel.get(RuntimeEnvironment.getApplication(), ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
    }

    @Test
    public void listsNewestFirstWithNamesDatesAndThumbnails() throws Exception {
        File[] files = threeRecordings();
        openList();
        assertEquals(Arrays.asList("b", "c", "a"), shownNames());
        TextView date = (TextView) list.getChildAt(0).findViewById(R.id.recordingSubtitle);
        // The subtitle is the file's modification time in Recording's date format.
        assertEquals(Recording.dateFormat.format(new Date(files[1].lastModified())), date.getText().toString());
        View thumbnail = list.getChildAt(0).findViewById(R.id.recordingImage);
        // The thumbnail is shown only after the row is bound, so it is awaited.
        TestDevice.awaitOnMain(() -> thumbnail.getVisibility() == View.VISIBLE);
        // With rows shown, the empty view is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void aRecycledRowKeepsNoOtherRecordingsThumbnail() throws Exception {
        threeRecordings();
        openList();
        RecordingHolder holder = (RecordingHolder) list.getChildViewHolder(list.getChildAt(0));
        TestDevice.awaitOnMain(() -> holder.imageView.getVisibility() == View.VISIBLE);
        // The first row's holder is rebound by hand, and b's drawable is kept to compare against.
        Drawable shownForB = holder.imageView.getDrawable();
        // rebound to c, then to a before c's thumbnail is delivered, then to c again
        fragment.adapter.onBindViewHolder(holder, 1);
        fragment.adapter.onBindViewHolder(holder, 2);
        fragment.adapter.onBindViewHolder(holder, 1);
        TestDevice.awaitOnMain(() -> holder.imageView.getVisibility() == View.VISIBLE);
        // The drawable shown at the end must not be b's, whatever order the pending thumbnails
        // arrive in.
        assertNotSame(shownForB, holder.imageView.getDrawable());
    }

    @Test
    public void aFileDeletedByAnotherAppLeavesTheListAtTheNextResume() throws Exception {
        File[] files = threeRecordings();
        openList();
        assertTrue(files[2].delete());
        // After c is deleted from outside, the fragment must mark itself unloaded without being
        // asked.
        TestDevice.awaitTrue(() -> !fragment.loaded);
        // The list is read again at the next resume, after which c's row is gone.
        controller.pause().resume();
        TestDevice.awaitOnMain(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("b", "a"), shownNames());
    }

    @Test
    public void firstListingOfEmptyFolderSeedsTheSamples() throws Exception {
        openList();
        List<String> names = shownNames();
        // The order of the seeded files is not fixed here, so the names are sorted before
        // comparing.
        names.sort(null);
        assertEquals(Arrays.asList("Carlino", "Pomerania Soplo"), names);
        // The samples are written to the folder as files, not only shown.
        assertTrue(new File(folder, "Pomerania Soplo.wav").isFile());
    }

    @Test
    public void tapOpensDetailAndResultOneReloads() throws Exception {
        File[] files = threeRecordings();
        openList();
        // Row 1 is c, the second newest.
        touch(1, 50);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordingDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(files[2], ((Recording) started.intent.getSerializableExtra("recording")).file);

        assertTrue(files[2].delete());
        // A result of 1 from the detail screen reloads the list, which no longer has c.
        shadowOf(activity).receiveResult(started.intent, 1, null);
        TestDevice.awaitOnMain(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("b", "a"), shownNames());
    }

    @Test
    public void selectionTogglesRowsAndSharesTheirFiles() throws Exception {
        File[] files = threeRecordings();
        openList();
        // A long press on row 0 (b) starts selection; a tap on row 2 (a) then adds it.
        touch(0, 1000);
        assertEquals("Selected 1", fragment.actionMode.getTitle().toString());
        touch(2, 50);
        assertEquals("Selected 2", fragment.actionMode.getTitle().toString());
        int accent = activity.getResources().getColor(R.color.ekuore_accent);
        // Selected cards take the accent color.
        assertEquals(accent, ((CardView) list.getChildAt(2)).getCardBackgroundColor().getDefaultColor());
        Intent share = sharedIntent();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("audio/x-wav", share.getType());
        // The streams follow row order: b, then a.
        assertEquals(Arrays.asList(Uri.fromFile(files[1]), Uri.fromFile(files[0])), share.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

        // Tapping b again deselects it, leaving one file, so the share becomes a plain
        // ACTION_SEND.
        touch(0, 50);
        assertEquals("Selected 1", fragment.actionMode.getTitle().toString());
        assertEquals(Intent.ACTION_SEND, sharedIntent().getAction());
        assertEquals(Uri.fromFile(files[0]), sharedIntent().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAsksThenRemovesSelectedFilesAndRows() throws Exception {
        File[] files = threeRecordings();
        openList();
        // The select item in the options menu opens selection with nothing chosen yet.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(R.id.action_select_item));
        assertEquals("Select items", fragment.actionMode.getTitle().toString());
        touch(0, 50);
        touch(1, 50);

        fragment.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The prompt counts the chosen rows, here b and c.
        assertEquals("Delete 2 recordings?", shadowOf(dialog).getMessage().toString());
        // Cancelling keeps both files.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(files[1].exists() && files[2].exists());

        fragment.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A second of looper time lets the deletion and the row removal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(files[1].exists() || files[2].exists());
        assertEquals(Arrays.asList("a"), shownNames());
        // Selection ends once its rows are deleted.
        assertNull(fragment.actionMode);

        // Deleting the last row leaves the list empty, so the empty view is shown.
        touch(0, 1000);
        fragment.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }
}
