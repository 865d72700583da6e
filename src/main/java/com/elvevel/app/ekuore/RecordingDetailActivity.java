package com.elvevel.app.ekuore;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.elvevel.app.ekuore.source.AudioConstants;
import com.elvevel.app.ekuore.source.PcmPlayer;
import com.elvevel.app.ekuore.source.file.Recording;
import com.elvevel.app.ekuore.waveform.WaveformLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * The activity to access single recordings.
 * This activity is a container for {@link com.elvevel.app.ekuore.RecordingDetailFragment RecordingDetailFragment} and
 * {@link com.elvevel.app.ekuore.RecordingDetailControlFragment RecordingDetailControlFragment}.
 * It hosts handlers for user interaction on that fragments.
 */
public class RecordingDetailActivity extends ActionBarActivity implements
        PlaybackControls, RecordingDetailListener,
        AudioConstants {

    /** The recording to be displayed */
    Recording recording;

    /** The detail fragment */
    RecordingDetailFragment detailFragment;

    /** The control fragment */
    RecordingDetailControlFragment controlFragment;

    /**
     * Renames the recording file of the given activity, appending the wave extension when missing.
     *
     * @param activity The activity holding the recording
     * @param newName  The new name of the recording
     */
    static void renameRecording(RecordingDetailActivity activity, String newName) {

        // Names are compared without their extension. An unchanged name does nothing, and an empty
        // name is ignored further down.
        if (!newName.equals(activity.recording.getNameWithoutExtension())) {

            // ".wav" is appended unless the name already ends in it, case-insensitively. Names of
            // four characters or fewer always get the extension, so "a" becomes "a.wav".
            if (newName.length() > 4) {
                if (!newName.substring(newName.length() - 4, newName.length()).toLowerCase(Locale.ENGLISH).equals(".wav")) {
                    newName = newName + ".wav";
                }
            } else {

                // ignore empty names
                if (newName.length() <= 0) {
                    return;
                }
                newName = newName + ".wav";
            }

            String newPath = activity.recording.file.getParent() + File.separator + newName;
            File newFile = new File(newPath);
            // The recording is replaced only when the rename succeeds. On failure the old file and
            // title stay as they were.
            if (activity.recording.file.renameTo(newFile)) {
                activity.recording = new Recording(newFile);
                activity.getSupportActionBar().setTitle(activity.recording.getNameWithoutExtension());

                // crop, resume and share use the renamed file from now on
                activity.detailFragment.recording = activity.recording;
                activity.getIntent().putExtra("recording", activity.recording);
                activity.supportInvalidateOptionsMenu();
            }
        }
    }

    /**
     * Binds the recording detail fragments and creates the toolbar
     *
     * @param savedInstanceState The instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording_detail);

        // bind fragments
        final FragmentManager fragmentManager = getSupportFragmentManager();
        detailFragment = (RecordingDetailFragment) fragmentManager.findFragmentById(R.id.fragment_audio_detail);
        controlFragment = (RecordingDetailControlFragment) fragmentManager.findFragmentById(R.id.fragment_audio_controls);

        // create toolbar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Initializes the toolbar menu
     *
     * @param menu The toolbar menu
     *
     * @return Notify to show the toolbar menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // without a recording (onResume closes the screen then) there is nothing to offer
        if (recording == null) {
            return false;
        }

        // initialize menu
        getMenuInflater().inflate(R.menu.menu_recording_detail, menu);

        // assign intent to menu sharing
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);

        ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);

        // onResume has set recording, since the menu is built after resume
        final File audioFile = recording.file;

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        final String mimeType = mime.getMimeTypeFromExtension(Recording.getExtension());

        Uri uri = Uri.fromFile(audioFile);
        Intent audioIntent = new Intent(Intent.ACTION_SEND);
        audioIntent.putExtra(Intent.EXTRA_STREAM, uri);
        audioIntent.setType(mimeType);

        // defined ShareActionProvider object
        shareActionProvider.setShareIntent(audioIntent);

        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Handle events in the options menu of toolbar
     *
     * @param item The toolbar item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                // return to previous activity when clicking home button
                finish();
                break;

            case R.id.menu_item_share_image:

                // Create share image dialog ProgressDialog
                final ProgressDialog shareImageDialog = new ProgressDialog(this);
                shareImageDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                shareImageDialog.setTitle(R.string.share_image_create_image_dialog_title);
                shareImageDialog.setMessage(recording.file.getAbsolutePath());
                shareImageDialog.setCancelable(false);
                shareImageDialog.show();

                // create waveform image
                new WaveformLauncher(recording, detailFragment.recordingView.getZoomLevel(), new ShareImageCallback(this, shareImageDialog));
                break;

            case R.id.menu_item_share_both:

                // Create share image dialog ProgressDialog
                final ProgressDialog shareBothDialog = new ProgressDialog(this);
                shareBothDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                shareBothDialog.setTitle(R.string.share_image_create_image_dialog_title);
                shareBothDialog.setMessage(recording.file.getAbsolutePath());
                shareBothDialog.setCancelable(false);
                shareBothDialog.show();

                // create waveform image
                new WaveformLauncher(recording, detailFragment.recordingView.getZoomLevel(), new ShareAudioCallback(this, shareBothDialog));
                break;

            case R.id.menu_item_delete:

                // show delete dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.recording_detail_delete_msg)
                        .setPositiveButton(R.string.recording_detail_delete_ok, new DeleteClickListener(this))
                        .setNegativeButton(R.string.recording_detail_delete_cancel, new RecordingDetailClickListener(this));
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            default:
                return false;
        }

        return true;
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Loads the recording from the intent, copying a viewed wave file to local storage when needed.
     */
    @Override
    protected void onResume() {

        super.onResume();

        // get intent
        final Intent intent = getIntent();
        if (intent != null) {

            // load recording from intent
            recording = (Recording) intent.getSerializableExtra("recording");

            final String recordingFileName;
            FileOutputStream out = null;
            InputStream in = null;
            String tempWavPath = null;
            if (recording != null) {

                // set main title
                getSupportActionBar().setTitle(recording.getNameWithoutExtension());

            } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {

                try {

                    // copy file to local storage
                    Uri uri = getIntent().getData();

                    String scheme = uri.getScheme();

                    // try schemes
                    switch (scheme) {
                        // Only file and content schemes are handled. Any other scheme leaves the
                        // activity with no recording. A null scheme throws before this switch and
                        // is caught below.
                        case "file":

                            // retrieve file name
                            List<String> segments = uri.getPathSegments();
                            if (segments.size() > 0) {
                                recordingFileName = segments.get(segments.size() - 1);
                            } else {
                                recordingFileName = null;
                            }

                            break;
                        case "content":

                            final String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
                            Cursor returnCursor = getContentResolver().query(uri, projection, null,
                                    null, null);
                            // An empty result gives no name, so the cursor is still closed below.
                            final boolean hasRow = returnCursor.moveToFirst();
                            final int displayNameIndex = returnCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);

                            if (hasRow && displayNameIndex >= 0) {
                                recordingFileName = returnCursor.getString(displayNameIndex);
                            } else {
                                recordingFileName = null;
                            }

                            returnCursor.close();

                            break;
                        default:

                            // return if not successful
                            return;
                    }

                    if (recordingFileName != null) {

                        // assemble target path in local storage
                        final int lastDot = recordingFileName.lastIndexOf(".");
                        if (lastDot != -1) {

                            // get name without extension and get extension
                            final String nameWithoutExtension = recordingFileName.substring(0, lastDot);
                            final String extension = recordingFileName.substring(lastDot);

                            // only support wave files
                            if (extension.toLowerCase(Locale.ENGLISH).equals(".wav")) {

                                // assemble local path
                                final File localFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/eKuore");
                                final File localFile = new File(localFolder, nameWithoutExtension + extension);

                                // only write files directly inside the local folder
                                if (localFile.getCanonicalPath().startsWith(localFolder.getCanonicalPath() + File.separator)) {

                                    tempWavPath = localFile.getPath();

                                    // open streams
                                    localFolder.mkdirs();
                                    in = getContentResolver().openInputStream(uri);
                                    out = new FileOutputStream(tempWavPath);

                                    // write file
                                    byte[] buf = new byte[4096];
                                    int len;
                                    // Copies in 4096-byte chunks until read returns -1 at end of
                                    // stream.
                                    while ((len = in.read(buf)) > 0) {

                                        out.write(buf, 0, len);
                                    }

                                    // clean up
                                    out.close();
                                    in.close();

                                    // use new recording
                                    recording = new Recording(new File(tempWavPath));
                                }

                            }
                        }
                    }
                } catch (Exception e) {

                    // On any failure, both streams are closed and a partly written copy is deleted
                    // so no truncated wave file is left behind.
                    e.printStackTrace();

                    // close streams if set
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception c) {

                            // stream close after error
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception c) {

                            // stream close after error
                        }
                    }

                    // delete file
                    if (tempWavPath != null) {
                        new File(tempWavPath).delete();
                    }
                }
            }

            // update recording and restart
            if (recording != null) {
                detailFragment.recording = recording;

                // check beaming support and register application and recording for NFC beam
                final PackageManager packageManager = getPackageManager();
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
                        Uri[] uris = new Uri[1];
                        uris[0] = Uri.fromFile(recording.file);
                        nfcAdapter.setBeamPushUris(uris, this);
                    }
                }
            } else {

                // nothing that can be shown, such as a viewed file not named .wav: close the screen
                finish();
            }
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Responds to the play button: stops a running playback or starts playback of the selected range.
     */
    @Override
    public final void play() {

        // if the detail fragment is available
        if (detailFragment != null) {

            // check if playback is running
            if (detailFragment.playerSession != null) {

                // stop playback
                detailFragment.stopPlayback();

            } else {

                // get range
                int rangeStart = detailFragment.rangeStart > 0 ? detailFragment.rangeStart : 0;
                int rangeEnd = detailFragment.rangeEnd < detailFragment.samples.length ? detailFragment.rangeEnd : detailFragment.samples.length;

                // create recording player session
                detailFragment.playerSession = new PcmPlayer(detailFragment.samples, rangeStart, rangeEnd);

                // set callback to update UI from recording player
                detailFragment.playerSession.callback = new PlaybackProgressListener(detailFragment);

                // send start message in control handler to update UI and timer
                Message message = detailFragment.playbackHandler.obtainMessage(PlaybackHandler.PLAYBACK_STATE, Boolean.valueOf(true));
                message.sendToTarget();

                // notify activity that the playback started, before the player can finish and
                // notify that it ended
                detailFragment.listener.onPlaybackStarted();

                // start playback
                detailFragment.playerSession.start();

                // determine if screen should remain to be on during playback
                if (detailFragment.preferences.getBoolean(detailFragment.getResources().getString(R.string.preferences_keep_screen_on_key), true)) {

                    // adds the FLAG_KEEP_SCREEN_ON to main window layout
                    detailFragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    /**
     * Responds to the rename button and shows the rename dialog.
     */
    @Override
    public final void rename() {
        // show rename dialog
        RenameDialogFragment dialog = RenameDialogFragment.newInstance(recording.getNameWithoutExtension());
        dialog.listener = new RecordingNameListener(this);
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Responds to the save button and asks the user whether to save the recording selection.
     */
    @Override
    public final void save() {

        // show save dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.recording_detail_save_msg)
                .setPositiveButton(R.string.recording_detail_save_ok, new SaveClickListener(this))
                .setNegativeButton(R.string.recording_detail_save_cancel, new IgnoreClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Callback from the detail fragment to enable and disable the save button.
     *
     * @param isEnabled a true statement enables the save button
     */
    @Override
    public final void onRangeChanged(boolean isEnabled) {

        if (controlFragment != null) {

            // set save state in control fragment
            controlFragment.setSaveState(isEnabled);
        }
    }

    /**
     * Tells the control fragment's handler that playback is paused.
     */
    @Override
    public final void onPlaybackStopped() {

        if (controlFragment != null) {

            // notify control handler
            Message message = controlFragment.playbackHandler.obtainMessage(ControlHandler.PAUSED);
            message.sendToTarget();
        }
    }

    /**
     * Tells the control fragment's handler that playback is running.
     */
    @Override
    public final void onPlaybackStarted() {

        if (controlFragment != null) {

            // notify control handler
            Message message = controlFragment.playbackHandler.obtainMessage(ControlHandler.PLAYING);
            message.sendToTarget();
        }
    }
}
