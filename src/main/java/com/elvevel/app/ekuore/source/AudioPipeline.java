package com.elvevel.app.ekuore.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvevel.app.ekuore.source.processing.AudioProcessor;
import com.elvevel.app.ekuore.waveform.BufferPool;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Records PCM from microphone, plays samples to headphones, and streams samples to DSP.
 * 
 */
public final class AudioPipeline implements AudioConstants, Runnable {

	public AudioRecord recorder;
	public AudioTrack track;
	public RecordingFormat format;
	public Equalizer equalizer;
	public Thread thread;
	public AudioProcessor processor;
	public CopyOnWriteArraySet<PcmListener> listeners;
	public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new EqualizerPrefListener(this);
	public SharedPreferences preferences;

	/**
	 * Creates a pipeline.
	 */
	public AudioPipeline(final Context context) {
		this.listeners = new CopyOnWriteArraySet<PcmListener>();
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Creates an AudioRecord which records from microphone, using supported format.
	 * 
	 * @return AudioRecord object, or null if recorder cannot be created (e.g., microphone is busy).
	 */
	public static AudioRecord createRecorder() {
		// search through sample rates to find one that works
		for (final int samplerate : sampleRates) {
			try {
				final int bufferSize = AudioRecord.getMinBufferSize(samplerate, AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
					final AudioRecord candidate = new AudioRecord(MediaRecorder.AudioSource.MIC, samplerate,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
					if (candidate.getState() == AudioRecord.STATE_INITIALIZED) {
						return candidate;
					}
					// an uninitialised candidate still holds native resources
					candidate.release();
				}
			} catch (final Exception e) {
				// Failure at one rate is logged and the next rate is tried; null is returned when
				// none initialises.
				Log.e("ekuore", samplerate + "Exception, keep trying.", e);
			}
		}
		return null;
	}

	/**
	 * Creates a RecordingFormat object.
	 * 
	 * @return RecordingFormat object describing the recorder
	 */
	public static RecordingFormat createFormat(final AudioRecord recorderArg) {

		return new RecordingFormat(recorderArg);
	}

	/**
	 * Creates an AudioTrack which plays back audio, using supported sample rates.
	 * 
	 * @return An AudioTrack object, or null if a track cannot be created (e.g., speaker is busy).
	 */
	public static AudioTrack createTrack() {
		// search through sample rates to find one that works
		for (final int samplerate : sampleRates) {
			try {
				final int bufferSize = AudioTrack.getMinBufferSize(samplerate, AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
					final AudioTrack candidate = new AudioTrack(AudioManager.STREAM_MUSIC, samplerate,
							AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
							AudioTrack.MODE_STREAM);
					// A constructed track can still be uninitialised, so only one in the
					// initialised state is returned.
					if (candidate.getState() == AudioTrack.STATE_INITIALIZED) { return candidate; }
					candidate.release();
				}
			} catch (final Exception e) {
				Log.e("ekuore", samplerate + "Exception, keep trying.", e);
			}
		}
		return null;
	}

	public final boolean addListener(final PcmListener listener) {
		return this.listeners.add(listener);
	}

	/**
	 * Starts recording, playback, equalizer, and streaming audio.
	 */
	@Override
	public final void run() { // The run() method is called on a different thread
		Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);

		this.recorder.startRecording();
		this.track.play();

		if (this.equalizer != null) {
			// enable if equalizer exists
			this.equalizer.setEnabled(true);
		}

		// capture and process audio while thread is alive
		while (Thread.currentThread() == this.thread) {
			// Read from the microphone
			int samplesRead = 0;
			// Buffer length is one fiftieth of a second of samples; at 44100 Hz that is 882
			// shorts.
			final short[] buffer = BufferPool.getInstance().acquire(this.format.sampleRate / 50); // 1/50 second buffer

			// Read blocks until the buffer is full, so every consumer always gets a complete
			// buffer of this fixed length; only the last buffer before a read error is partly
			// filled.
			while (samplesRead < buffer.length) {
				final int read = this.recorder.read(buffer, samplesRead, buffer.length - samplesRead);
				// A negative error code, e.g. after the device went away, ends the capture.
				if (read < 0) {
					this.thread = null;
					break;
				}
				samplesRead += read;
			}
			// The processor runs before playback and the other listeners, so changes it makes to
			// the buffer in place are what they all receive.
			if (this.processor != null) {
				this.processor.process(buffer);
			}
			// Stream to track
			this.track.write(buffer, 0, buffer.length);

			// Stream to other listeners
			for (final PcmListener listener : this.listeners) {
				listener.onSamples(buffer);
			}

			// Listeners must not keep the buffer after onSamples returns, since it goes back to
			// the pool for reuse here.
			BufferPool.getInstance().release(buffer);
		}

		// Both devices are released on this thread after the loop, so the pipeline cannot be run
		// again with the same recorder and track.
		this.recorder.stop();
		this.recorder.release();
		this.track.stop();
		this.track.release();
	}
}
