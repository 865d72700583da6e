/*
 * Picks a HeartSounds folder on external storage, or a private app folder when storage is not
 * mounted, and keeps a newest-first set of the .wav files in it. start, effective once, begins a
 * RecordingObserver on the folder and loads the set; reload rebuilds it under the object lock,
 * which the observer's thread also takes, and getRecordings hands out a copy.
 */
package com.elvevel.app.ekuore.source.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.elvevel.app.ekuore.waveform.AssetCopier;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Helper class used to watch changes in the external storage
 */
public final class RecordingManager {
	public RecordingObserver observer;
	
	boolean ready = false;
	boolean directoryReady = false;
	private boolean loaded = false;
	
	private String directoryPath;
	private TreeSet recordings;

	private SharedPreferences preferences;
	RecordingListener listener;
	File directory;
	
	private Context context;
	
	// Starting point
	public RecordingManager(Context context, RecordingListener listener) {
		this.context = context;
		this.listener = listener;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.recordings = new TreeSet(new RecordingComparator(this));
		final String storageState = Environment.getExternalStorageState();
		
		Environment.getDataDirectory();
		
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			this.ready = true;
			this.directoryPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + "HeartSounds";
		}
		else {
			this.ready = true;
			this.directoryPath = context.getDir("HeartSounds", Context.MODE_PRIVATE)
					.toString();
		}
		
		if (this.directoryPath != null) {
			this.directory = new File(this.directoryPath);
			// directoryReady is false only when the folder is absent and mkdirs fails; start and
			// RecordingWriter then skip all file work.
			this.directoryReady = this.directory.exists() || this.directory.mkdirs();
		}
	}
	
	public final synchronized void start() {
		// loaded is set even when the folder is not ready, so a failed start is not retried.
		if (!this.loaded) {
			if (this.directoryReady) {
				this.observer = new RecordingObserver(this, this.directoryPath);
				this.observer.startWatching();
				
				this.reload();
				
				if (!this.recordings.isEmpty()) {
					
					final Iterator iter = this.recordings.iterator();
					
					while (iter.hasNext()) {
						iter.next();
					}
				}
			}
			
			this.loaded = true;
		}
	}
	
	/**
	 * Accepts only .wav files
	 */
	@SuppressLint("DefaultLocale")
	private FilenameFilter wavFilter = new WavFilenameFilter(this);
	
	final synchronized void reload() {
        this.recordings.clear();
        
        File[] wavFiles = directory.listFiles(wavFilter);
        // The flag is cleared before anything is copied, so the two sample assets are offered only
        // on the very first listing, and only if the folder holds no .wav file then.
        boolean isFirstTimeListing = preferences.getBoolean("preference_first_time_listing", true);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("preference_first_time_listing", false);
        editor.apply();
        
        if (isFirstTimeListing && wavFiles != null && wavFiles.length == 0) {
        	AssetCopier.copyAsset(context, "Carlino.wav", directory.getPath());
        	AssetCopier.copyAsset(context, "Pomerania Soplo.wav", directory.getPath());
        	
        	wavFiles = directory.listFiles(wavFilter);
        }
        
        // listFiles returns null on an I/O error, which leaves the set empty.
        if (wavFiles != null) {
        	for (File file : wavFiles) {
        		Recording rec = new Recording(file);
        		this.recordings.add(rec);
        	}
        }
    }
	
	public final synchronized List getRecordings() {
		// The TreeSet copy keeps the newest-first comparator, so callers get a sorted snapshot
		// they can change freely.
		return new ArrayList(new TreeSet(this.recordings));
	}
}
