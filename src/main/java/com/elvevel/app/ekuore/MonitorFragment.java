/*
 * Drives live audio monitoring from a headset stethoscope. A headset broadcast or onStart calls
 * startMonitoring, which builds an AudioPipeline and attaches the visualizer, a band-pass filter
 * and a beat detector before starting the audio thread. stopMonitoring tears the pipeline down and
 * restarts the connect animation. Recording is layered on the live pipeline: RecordClickListener
 * attaches an AudioRecorder, and stopRecording detaches it and writes the temporary file out.
 * Beats, rate, timer ticks and state changes arrive on worker threads and reach the views only
 * through MonitorHandler messages or posted runnables. The chosen filter and zoom are kept in the
 * default shared preferences across sessions.
 */
package com.elvevel.app.ekuore;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioTrack;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.elvevel.app.ekuore.measure.BeatDetector;
import com.elvevel.app.ekuore.measure.MeasureListener;
import com.elvevel.app.ekuore.measure.MeasureState;
import com.elvevel.app.ekuore.measure.RateMonitor;
import com.elvevel.app.ekuore.measure.MeasureTask;
import com.elvevel.app.ekuore.source.AudioPipeline;
import com.elvevel.app.ekuore.source.RecordingFormat;
import com.elvevel.app.ekuore.source.file.AudioRecorder;
import com.elvevel.app.ekuore.source.file.RecordingManager;
import com.elvevel.app.ekuore.source.file.RecordingWriter;
import com.elvevel.app.ekuore.source.file.TimeListener;
import com.elvevel.app.ekuore.source.processing.filter.FilterProcessor;
import com.elvevel.app.ekuore.source.processing.filter.SharedInstance;
import com.elvevel.app.ekuore.ui.AudioVisualizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;

/**
 * A fragment that shows the audio visualizer and the heart rate, and records the audio.
 * <p/>
 * This Fragment is also the controller of the AudioVisualizer and of the audio threads.
 */
public final class MonitorFragment extends Fragment implements TimeListener, MeasureListener {

    /**
     * Parallel arrays indexed by filterIndex; the values 0, 1 and 2 match the cases in
     * applyFilter, and the array length sets the wrap point in onOptionsItemSelected.
     */
    private final int[] filterIcons  = new int[]{R.drawable.filter_heart, R.drawable.filter_lung, R.drawable.filter_none};
    private final int[] filterLabels = new int[]{R.string.filter_heart, R.string.filter_lung, R.string.filter_none};
    /**
     * True when the lowercased device brand is "generic"; onStart then starts monitoring directly
     * instead of waiting for a headset broadcast.
     */
    boolean genericBrand = "generic".equals(android.os.Build.BRAND.toLowerCase ());
    private int filterIndex = 0;
    /**
     * Parallel arrays indexed by zoomIndex, 0 to 4, which is also the value passed to the
     * visualizer's setZoom.
     */
    private final int[] zoomIcons  = new int[]{R.drawable.zoom16, R.drawable.zoom8, R.drawable.zoom4, R.drawable.zoom2, R.drawable.zoom1};
    private final int[] zoomLabels = new int[]{R.string.zoom_16, R.string.zoom_8, R.string.zoom_4, R.string.zoom_2, R.string.zoom_1};
    private int zoomIndex = 0;
    Toast toast;
    /**
     * Created in onCreate; every view update coming from the audio, timer or measuring side goes
     * through it.
     */
    private MonitorHandler handler;
    /**
     * Non-null from startMonitoring until stopMonitoring, even when the devices were not ready;
     * RecordClickListener starts no recording while it is null.
     */
    AudioPipeline audioMonitor;
    AudioRecorder audioRecorder;
    private SharedPreferences preferences;
    private ImageView pixelView;
    ImageButton recordButton;
    TextView recordingTimeText;
    private BeatDetector heartRateProcessor;
    private RateMonitor heartRateDetector;
    /**
     * Previous state seen by onStateChanged, starting at IDLE so the first MEASURING changes the
     * view.
     */
    private MeasureState heartRateState = MeasureState.IDLE;
    private AudioVisualizer visualizer;
    private FrameLayout connectAnimationLayout;
    WebView webView;
    /**
     * At most one reload timer is kept; every path cancels the old one before replacing or
     * dropping it.
     */
    private Timer reloadTimer;
    ImageView heartbeatView;
    private View.OnClickListener recordClickListener = new RecordClickListener (this);
    private BroadcastReceiver headsetReceiver = new HeadsetReceiver(this);
    ViewSwitcher viewSwitcher;
    TextView bpmText;
    public static final String FILTER_PREFERENCE = "preference_filter_type";
    public static final String VISUALIZER_ZOOM_PREFERENCE = "preference_visualizer_zoom";
    /**
     * Written by the storage thread started in onCreate, so it is null until that thread has run.
     */
    RecordingManager fileStorage;

    /**
     * Creates a new instance of MonitorFragment.
     */
    public static MonitorFragment newInstance() {
        MonitorFragment fragment = new MonitorFragment ();
        return fragment;
    }


    /**
     * Replaces the pipeline's processor with a band-pass filter picked by index, then stores the
     * index. With no pipeline only the preference is written. An index outside 0 to 2 leaves the
     * processor unchanged but is still saved.
     */
    private void applyFilter(int filter) {
        if (audioMonitor != null) {

            switch (filter) {
                case 0: {
                    //Cardiac
                    SharedInstance.getInstance();
                    int     sampleRate   = audioMonitor.format.sampleRate;
                    // Cut-offs are divided by the sample rate; for example, at 44100 samples per
                    // second, 10.0 / 44100 ≈ 0.000227 and 150.0 / 44100 ≈ 0.0034. The dividend is
                    // a double, so no integer division happens.
                    double  lowCutOff    = 10.0 / sampleRate;
                    double  highCutOff   = 150.0 / sampleRate;
                    a.a.a.a.e coefficients = a.a.a.a.f.a(
                            a.a.a.a.c.bandpass,     // Band Pass filter
                            a.a.a.a.b_2.chebyshev,  // Chebyshev
                            3,                      // filter order
                            lowCutOff,              // lower cut off normalized frequency (in Hz divided by sampling rate in Hz)
                            highCutOff              // upper cut off normalized frequency (in Hz divided by sampling rate in Hz)
                    );
                    // A new a.a.a.a.d and FilterProcessor are built on every call, and the
                    // assignment replaces whatever processor the pipeline held.
                    a.a.a.a.d iirFilter = new a.a.a.a.d(coefficients);
                    audioMonitor.processor = new FilterProcessor(iirFilter);
                    break;
                }
                case 1: {
                    //Pulmonary
                    SharedInstance.getInstance();
                    int     sampleRate   = audioMonitor.format.sampleRate;
                    // Pulmonary band: 150 to 600 Hz at order 3, starting where the cardiac band
                    // ends.
                    double  lowCutOff    = 150.0 / sampleRate;
                    double  highCutOff   = 600.0 / sampleRate;
                    a.a.a.a.e coefficients = a.a.a.a.f.a(
                            a.a.a.a.c.bandpass,     // Band Pass filter
                            a.a.a.a.b_2.chebyshev,  // Chebyshev
                            3,                      // filter order
                            lowCutOff,              // lower cut off normalized frequency (in Hz divided by sampling rate in Hz)
                            highCutOff              // upper cut off normalized frequency (in Hz divided by sampling rate in Hz)
                    );
                    a.a.a.a.d iirFilter = new a.a.a.a.d(coefficients);
                    audioMonitor.processor = new FilterProcessor(iirFilter);
                    break;
                }
                case 2: {
                    //none, a wide band between 80Hz and 2.2KHz
                    SharedInstance.getInstance();
                    int sampleRate = audioMonitor.format.sampleRate;
                    double lowCutOff = 80.0 / sampleRate;
                    double highCutOff = 2200.0 / sampleRate;
                    // Wide band: 80 to 2200 Hz, at order 2 rather than 3.
                    a.a.a.a.e coefficients = a.a.a.a.f.a(
                            a.a.a.a.c.bandpass,     // Band Pass filter
                            a.a.a.a.b_2.chebyshev,  // Chebyshev
                            2,                      // filter order
                            lowCutOff,              // lower cut off normalized frequency (in Hz divided by sampling rate in Hz)
                            highCutOff              // upper cut off normalized frequency (in Hz divided by sampling rate in Hz)
                    );
                    a.a.a.a.d iirFilter = new a.a.a.a.d(coefficients);
                    audioMonitor.processor = new FilterProcessor(iirFilter);
                    break;
                }
            }
        }

        // save for later use
        SharedPreferences.Editor editor = preferences.edit();
        // apply updates the preferences in memory at once and writes to disk in the background;
        // onCreate reads this key back into filterIndex.
        editor.putInt(MonitorFragment.FILTER_PREFERENCE, filter);
        editor.apply();
    }

    /**
     * Builds a fresh pipeline, recorder and track, and restores the equalizer. Only when both
     * recorder and track exist does it create the format, hide the connect animation, attach the
     * visualizer, filter, zoom and heart rate detector, and start the audio thread. When a device
     * is missing, the pipeline stays assigned with its preference listener registered, and
     * stopMonitoring undoes that.
     */
    final void startMonitoring() {
        audioMonitor = new AudioPipeline(getActivity ().getApplicationContext());

        // Registered first, so that whenever audioMonitor is non-null stopMonitoring has a
        // listener to unregister.
        audioMonitor.preferences.registerOnSharedPreferenceChangeListener(audioMonitor.preferenceListener);
        audioMonitor.recorder = AudioPipeline.createRecorder();
        audioMonitor.track = AudioPipeline.createTrack();

        // Restore the equalizer band levels from the preferences
        AudioTrack track = audioMonitor.track;
        // The equalizer is created on the track's session, so without a track there is none.
        if (track != null) {
            // Equalizer at priority 0, attached to the track's audio session.
            Equalizer equalizer = new Equalizer(0, track.getAudioSessionId());
            short numberOfBands = equalizer.getNumberOfBands();
            short minBandLevel = equalizer.getBandLevelRange()[0];
            for (short band = 0; band < numberOfBands; band++) {
                // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz; for example,
                // 3600000 becomes 3600.
                int centerFrequency = equalizer.getCenterFreq(band) / 1000;
                String bandKey = "preference_equalizer_value_band_" + band;
                // Bands centred below 2100 Hz default to level 0, and higher bands default to the
                // bottom of the level range, so they are cut until a value is saved. A stored
                // value under the band's key overrides either default.
                equalizer.setBandLevel(band, (short) (centerFrequency < 2100
                        ? audioMonitor.preferences.getInt(bandKey, 0)
                        : audioMonitor.preferences.getInt(bandKey, minBandLevel)));
            }
            audioMonitor.equalizer = equalizer;
        }

        boolean devicesReady = true;
        if ((audioMonitor.recorder == null) || (audioMonitor.track == null)) {
            devicesReady = false;
        } else {
            // The format comes from the recorder and must exist before applyFilter and
            // BeatDetector, which both read its sample rate.
            audioMonitor.format = AudioPipeline.createFormat(audioMonitor.recorder);
        }

        if (devicesReady) {
            // Monitoring is live, so the periodic reload of the connect animation stops.
            if (reloadTimer != null) {
                reloadTimer.cancel();
                reloadTimer = null;
            }

            connectAnimationLayout.setVisibility(View.GONE);

            // The keep-screen-on preference counts as true when it was never set.
            if (preferences.getBoolean(getResources().getString(R.string.preferences_keep_screen_on_key), true)) {
                getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            // Prepare the visualizer
            visualizer.setSampleRate(audioMonitor.format.sampleRate);
            audioMonitor.addListener(visualizer);

            // Reapplies the stored filter and zoom to the new pipeline; both calls also write
            // their values back to the preferences.
            applyFilter(filterIndex);

            applyZoom(zoomIndex);

            // Prepare the heart rate processor
            heartRateDetector = new RateMonitor ();
            heartRateProcessor = new BeatDetector(heartRateDetector, audioMonitor.format);
            heartRateDetector.listeners.add(this);
            // The worker timer is a daemon that first runs 1000 ms after scheduling and then every
            // 1000 ms, each time running a MeasureTask on the monitor. It is created only if the
            // monitor has none.
            if (heartRateProcessor.rateMonitor != null) {
                RateMonitor monitor = heartRateProcessor.rateMonitor;
                if (monitor.timer == null) {
                    monitor.timer = new Timer("Heart Rate Worker", true);
                    monitor.timer.schedule(new MeasureTask(monitor), 1000L, 1000L);
                }
            }
            // Added after the visualizer, so both listen to the same pipeline.
            audioMonitor.addListener(heartRateProcessor);

            // Start the audio monitor thread
            if (audioMonitor.thread == null) {
                // Started only if the pipeline has no thread yet; as a daemon it does not keep the
                // process alive.
                audioMonitor.thread = new Thread(audioMonitor, "Audio Monitor");
                audioMonitor.thread.setDaemon(true);
                audioMonitor.thread.start();
            }

            pixelView.setImageResource(R.drawable.transparent_pixel);
        }
    }

    private void applyZoom(int zoom) {
        if (audioMonitor != null && visualizer != null) {
            visualizer.setZoom(zoom);
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(MonitorFragment.VISUALIZER_ZOOM_PREFERENCE, zoomIndex);
        editor.apply();
    }

    /**
     * With no pipeline this only resets the toolbar pixel and clears the keep-screen-on flag.
     * Otherwise it restarts the connect animation, unhooks and drops the pipeline, stops the rate
     * worker, and clears the visualizer.
     */
    final void stopMonitoring() {
        pixelView.setImageResource(R.drawable.transparent_pixel);

        if (audioMonitor != null) {

            if (reloadTimer == null) {
                reloadTimer = new Timer("AnimationReloaderTimer", true);
                // No initial delay, then a reload every 17000 ms; skipped if a timer already
                // exists.
                reloadTimer.schedule(new AnimationReloadTask (this), 0, 17000);
            }

            connectAnimationLayout.setVisibility(View.VISIBLE);

            // The pipeline's preference listener was registered even if no thread started.
            audioMonitor.preferences.unregisterOnSharedPreferenceChangeListener(audioMonitor.preferenceListener);
            // The thread reference is dropped without being interrupted.
            audioMonitor.thread = null;

            audioMonitor = null;

            // Kill the heart rate processor
            if (heartRateProcessor != null) {
                if (heartRateProcessor.rateMonitor != null) {
                    RateMonitor monitor = heartRateProcessor.rateMonitor;
                    if (monitor.timer != null) {
                        // Cancelled before reset, so no further MeasureTask is scheduled against
                        // the reset monitor.
                        monitor.timer.cancel();
                        monitor.timer = null;
                    }
                    monitor.reset();
                }

                heartRateProcessor = null;
                heartRateDetector = null;
            }

            visualizer.clear();
        }



        getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Ends a recording. It resets the time text to 00:00, detaches and interrupts the recorder
     * thread, hands the temporary file to a RecordingWriter under a timestamped name, clears
     * audioRecorder and sends messageCode (3 shows the saved toast, 4 the time-out toast). It does
     * nothing when no recorder exists, so onStop can call it unconditionally.
     */
    final void stopRecording(int messageCode) {
        if (audioRecorder != null) {

            handler.obtainMessage(2, "00:00").sendToTarget();

            // Stop the audio recorder thread
            AudioRecorder recorder = audioRecorder;
            if (recorder.thread != null) {
                // Removed from the pipeline listeners before the interrupt, so no more audio data
                // reaches the recorder while it stops.
                recorder.pipeline.listeners.remove(recorder);
                Thread recorderThread = recorder.thread;
                recorder.thread = null;
                recorder.quiet = true;
                recorderThread.interrupt();
            }

            // Save the temporary recording as a timestamped wave file
            File tempFile = audioRecorder.file;
            RecordingFormat format = audioRecorder.format;
            RecordingManager manager = fileStorage;
            // The name follows year_month_day-hour_minute_second in the default locale with a .wav
            // suffix, so the names sort in time order.
            String fileName = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.getDefault())
                    .format(Calendar.getInstance().getTime()) + ".wav";
            try {
                // The temporary file's length is cast to int and passed with the recording format
                // and fileStorage, which is still null if the storage thread has not finished.
                new RecordingWriter(manager, new FileInputStream(tempFile), (int) tempFile.length(), format, fileName).start();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Kill the audio recorder
            audioRecorder = null;

            // Throw message
            handler.obtainMessage(messageCode).sendToTarget();
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override public final void onProgress(int progress) {
        // Message 1 carries the rate in arg1; MonitorHandler shows it as three digits, or as "---"
        // when it is not positive.
        handler.obtainMessage (1, progress, -1).sendToTarget ();
    }


    //measurement listeners
    @Override public final void onStateChanged(MeasureState state) {
        // Only moves into or out of MEASURING change the view. IDLE or MEASURED to MEASURING
        // advances the switcher away from its TextView, and MEASURING to IDLE or MEASURED advances
        // it away from its ProgressBar. A repeated state posts nothing.
        MeasureState savedState = heartRateState;

        heartRateState = state;

        switch (savedState) {
        case IDLE:
        case MEASURED:
            switch (state) {
            case MEASURING:
                // Posted through the handler, so the switcher changes on the handler's thread,
                // whichever thread reported the state.
                handler.post (new ShowNextIfTextRunnable (this));
                break;
            }
            break;
        case MEASURING:
            switch (state) {
            case IDLE:
            case MEASURED:
                handler.post (new ShowNextIfProgressRunnable (this));
                break;
            }
            break;
        }
    }

    @Override public final void onBeat() {

        // Message 0 makes MonitorHandler flash the heartbeat image.
        handler.obtainMessage(0).sendToTarget();
    }

    @SuppressWarnings("SuspiciousNameCombination")
    @Override public final void onTick(long elapsed, String text) {
        handler.obtainMessage(2, text).sendToTarget();

        // Check if time is out and stop recording if true
        String key = getResources().getString(R.string.preferences_max_record_time_key);
        // The maximum time is stored as a string of seconds, defaulting to "30"; a non-numeric
        // value makes valueOf throw NumberFormatException.
        int maxTimeValue = Integer.valueOf(preferences.getString(key, "30"));

        // elapsed is measured in milliseconds here: with the default, the recording stops once
        // elapsed reaches 30000, and code 4 shows the time-out toast.
        if (elapsed >= maxTimeValue * 1000) {
            stopRecording(4);
        }
    }

    @Override public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public final void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so the pipeline, recorder and timers outlive
        // activity recreation.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        handler = new MonitorHandler(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity ().getApplicationContext());

        // Defaults when nothing is saved: filter 0, the cardiac band, and zoom 1.
        filterIndex = preferences.getInt(MonitorFragment.FILTER_PREFERENCE, 0);
        zoomIndex = preferences.getInt(MonitorFragment.VISUALIZER_ZOOM_PREFERENCE, 1);
        // Initialize recording support
        Thread storageInitThread = new Thread(new InitStorageRunnable (this));
        storageInitThread.start();

        // Rebuilds the menu, so onPrepareOptionsMenu shows the restored filter and zoom.
        getActivity().invalidateOptionsMenu();
    }

    @Override public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monitor, container, false);

        // MonitorHandler and the runnables read these views, so they are null until this method
        // has run.
        visualizer = (AudioVisualizer) view.findViewById(R.id.audio_visualizer);
        heartbeatView = (ImageView)view.findViewById(R.id.heartbeatImg);
        bpmText=(TextView)view.findViewById(R.id.bpmTextView);
        recordingTimeText = (TextView)view.findViewById(R.id.recordingTimeTextView);
        recordButton = (ImageButton)view.findViewById(R.id.recBtn);
        recordButton.setOnClickListener(recordClickListener);
        connectAnimationLayout = (FrameLayout)view.findViewById(R.id.connectAnimationLayout);

        webView = (WebView) view.findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // First load of the connect animation; the reload timers load the same asset again later.
        webView.loadUrl("file:///android_asset/animation.svg");

        viewSwitcher = (ViewSwitcher)view.findViewById(R.id.viewSwitcher);
        Animation in = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getActivity ().getApplicationContext(), android.R.anim.fade_out);
        viewSwitcher.setInAnimation(in);
        viewSwitcher.setOutAnimation(out);


        return view;
    }

    @Override public final void onDestroy() {
        super.onDestroy();
    }

    @Override public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override public final void onDetach() {
        super.onDetach();
    }

    /**
     * Cycles the zoom or the filter when the matching menu item is selected.
     */
    @Override public final boolean onOptionsItemSelected(MenuItem item) {
        // Each tap moves the index on by one and wraps: zoom 4 goes to 5 % 5 = 0, and filter 2
        // goes to 3 % 3 = 0. The icon and title change before the new setting is applied and
        // saved.
        switch(item.getItemId()){
            case R.id.action_zoom:{
                zoomIndex = (++zoomIndex) % zoomIcons.length;
                item.setIcon(zoomIcons[zoomIndex]);
                item.setTitle(zoomLabels[zoomIndex]);
                applyZoom(zoomIndex);
                return true;
            }
            case R.id.action_filter:{
                filterIndex = (++filterIndex) % filterIcons.length;
                item.setIcon(filterIcons[filterIndex]);
                item.setTitle(filterLabels[filterIndex]);
                applyFilter(filterIndex);
                return true;
            }
            default: {
                return super.onOptionsItemSelected (item);
            }
        }
    }

    @Override public final void onPause() {
        super.onPause();
        // The reload timer is dropped while paused, and onResume creates a new one.
        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
    }

    @Override public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // This is where the indices restored in onCreate reach the menu icons and titles.
        menu.findItem(R.id.action_filter).setIcon(filterIcons[filterIndex]);
        menu.findItem(R.id.action_filter).setTitle(filterLabels[filterIndex]);

        menu.findItem(R.id.action_zoom).setIcon(zoomIcons[zoomIndex]);
        menu.findItem(R.id.action_zoom).setTitle(zoomLabels[zoomIndex]);
    }

    @Override public final void onResume() {
        super.onResume();

        if (reloadTimer != null) {
            reloadTimer.cancel();
            reloadTimer = null;
        }
        // The first reload comes after 17000 ms rather than at once, because onCreateView has
        // already loaded the animation.
        reloadTimer = new Timer("AnimationReloaderTimer", true);
        reloadTimer.schedule(new AnimationReloadTask (this), 17000, 17000);
    }



    @Override public final void onStart() {
        super.onStart();

        // ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current headset
        // state right after registration and may start monitoring at once.
        getActivity().registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // A new pixel view is added to the activity's toolbar on each start and removed in onStop;
        // the cast needs the host to be a MainActivity.
        pixelView = new ImageView(getActivity().getApplicationContext());
        pixelView.setImageResource(R.drawable.transparent_pixel);
        android.support.v7.widget.Toolbar.LayoutParams lp = new android.support.v7.widget.Toolbar.LayoutParams(
                android.support.v7.widget.Toolbar.LayoutParams.WRAP_CONTENT,android.support.v7.widget.Toolbar.LayoutParams.WRAP_CONTENT , android.view.Gravity.CENTER_HORIZONTAL);

        ((MainActivity)getActivity()).toolbar.addView(pixelView, lp);
        //Emulator needs test.
        if(genericBrand) startMonitoring();
    }

    @Override public final void onStop() {
        super.onStop();

        ((MainActivity)getActivity()).toolbar.removeView(pixelView);

        getActivity().unregisterReceiver(headsetReceiver);

        // Stop recording if stop is requested
        stopRecording(3);

        stopMonitoring();
    }
}
