/*
 * Buffers incoming sample arrays in an unbounded queue and drains them as raw bytes into a file on
 * a worker thread, while a RecordingTimer reports elapsed time to the registered listeners.
 * onSamples produces, run consumes, and each written array goes back to BufferPool.
 */
package com.elvevel.app.ekuore.source.file;

import android.content.Context;

import com.elvevel.app.ekuore.source.AudioPipeline;
import com.elvevel.app.ekuore.source.PcmConverter;
import com.elvevel.app.ekuore.source.PcmListener;
import com.elvevel.app.ekuore.source.RecordingFormat;
import com.elvevel.app.ekuore.waveform.BufferPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Process audio adding all new samples to the queue list and and also reading them in their own thread
 * outputting them to a file
 */
public final class AudioRecorder implements PcmListener, Runnable {
	public Context context;
	
	public RecordingFormat format;
	public HashSet listeners;
	public File file;
	
	public boolean ready = false;
	public boolean quiet = false;
	public Thread thread;
	public RecordingTimer timer;
	   
	private boolean finished = false;
	private LinkedBlockingQueue queue;
	public AudioPipeline pipeline;
	
	
	// Constructor
	public AudioRecorder(Context context) {
		this.context = context;
		this.queue = new LinkedBlockingQueue<short[]>();
		this.listeners = new HashSet();
	}
	
	/**
	 * Implements PcmListener.onSamples(short[])
	 */
	@Override
	public final void onSamples(short[] buffer) {
		// Copies into a pooled array so the queued data no longer depends on the caller's buffer,
		// which may be reused after this returns.
		short[] samples = BufferPool.getInstance().acquire(buffer.length);
		System.arraycopy(buffer, 0, samples, 0, buffer.length);
		queue.add(samples);
	}
	
	
	/**
	 * Implements Runnable.run()
	 */
	@Override
	public final void run() {
		if (this.timer != null) {
			timer.stop();
			this.timer = null;
		}
		
		// Any timer left from an earlier run is stopped first, so only one timer ticks per
		// recorder; every entry in listeners must be a TimeListener or the cast fails.
		this.timer = new RecordingTimer();
		
        for (Object listener : this.listeners) {
        	timer.addListener((TimeListener) listener);
        }
        
        // Start the timer
        this.timer.start();
		
		if (this.file != null) {
			// The stream is closed however the loop ends, also when a write fails.
			try (FileOutputStream os = new FileOutputStream(this.file)) {
				
				// The loop runs only while this.thread is the running thread, so run must execute
				// on that thread; changing the field and interrupting the blocked take ends it.
				while (Thread.currentThread() == this.thread) {
					try {
						
						short[] samples;
						samples = (short[]) queue.take();
						
						if (samples != null) {
							byte[] bytes = PcmConverter.shortsToBytes(samples);
							os.write(bytes);
							BufferPool.getInstance().release(samples);
							
							if (!finished) {
								finished = true;
							}
						}
						
					}
					catch (InterruptedException e) {
						if (!quiet) {
							e.printStackTrace();
						}
					}
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Stop the timer
		if (this.timer != null) {
			this.timer.stop();
			this.timer = null;
		}
	}
}
