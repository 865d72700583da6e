/*
 * On its own daemon thread, reads raw PCM bytes from a stream and encodes them into a named WAV
 * file inside the manager's folder, sized from the given byte count and format. start launches the
 * thread at most once; the stream is closed and the file made world-readable before the encoder
 * finishes.
 */
package com.elvevel.app.ekuore.source.file;

import com.elvevel.app.ekuore.source.PcmConverter;
import com.elvevel.app.ekuore.source.RecordingFormat;
import com.elvevel.app.ekuore.source.decode.wav.AudioDecoder;
import com.elvevel.app.ekuore.source.decode.wav.AudioException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class RecordingWriter implements Runnable {
	private Thread thread;
	private InputStream input;
	private RecordingFormat format;
	private String fileName;
	private int totalBytes;
	final RecordingManager manager;

	public RecordingWriter(RecordingManager manager, InputStream input, int totalBytes, RecordingFormat format,
			String fileName) {
		this.manager = manager;
		this.input = input;
		this.totalBytes = totalBytes;
		this.format = format;
		this.fileName = fileName;
	}

	public final void start() {
		if (this.thread == null) {
			this.thread = new Thread(this, "RecordingFileWriter Thread");
			this.thread.setDaemon(true);
			this.thread.start();
		}
	}

	@Override
	public final void run() {
		
		// Nothing is read or written when the folder could not be created.
		if (this.manager.directoryReady) {
			File outFile = new File(this.manager.directory, fileName);

			// Create wave file
			int channels = this.format.channelCount;
			// With 2 bytes per sample, 2000 total bytes give 1000 frames and 16 valid bits.
			long frames = totalBytes / this.format.getBytesPerSample();
			int validBits = this.format.getBytesPerSample() * 8;
			long sampleRate = this.format.sampleRate;
			
			try {
				AudioDecoder encoder = AudioDecoder.prepareEncoding(outFile, channels, frames, validBits, sampleRate);

				// Read data from the input stream into outFile

				// Write data from the readBuffer to the data chunk
				int bytesRead;
				byte[] data = new byte[1024];

				do {
					bytesRead = this.input.read(data);
					int[] samples = PcmConverter.bytesToInts(data, bytesRead);

					encoder.writeSamples(samples, samples.length);

				} while (bytesRead > 0);

				input.close();
				// Passing false as the second argument grants read access to every user, not only
				// the owner.
				outFile.setReadable(true, false);
				encoder.finish();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (AudioException e) {
				e.printStackTrace();
			}
		}
		
	}
}
