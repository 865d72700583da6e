package com.elvevel.app.ekuore.source.decode.wav;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads and writes RIFF/WAVE files of PCM samples. A reader gives 8-bit and 16-bit samples as ints
 * in the 16-bit range; a writer stores 16-bit little-endian samples and fixes the sizes in the
 * header when it finishes.
 */
public final class AudioDecoder {

	/** Number of samples in the data chunk, counted over all channels. */
	public long sampleCount;
	public long sampleRate;
	public int bitsPerSample;

	private DataInputStream input;
	private long samplesRead;

	private RandomAccessFile output;
	private long bytesWritten;

	private AudioDecoder() {
	}

	/**
	 * Opens a wave file and reads its header, leaving the stream at the first sample.
	 */
	public static AudioDecoder open(final File file) throws IOException, AudioException {
		final AudioDecoder decoder = new AudioDecoder();
		final DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		decoder.input = in;
		try {
			if (readInt(in) != 0x46464952 /* RIFF */) {
				throw new AudioException("Not a RIFF file: " + file);
			}
			readInt(in);
			if (readInt(in) != 0x45564157 /* WAVE */) {
				throw new AudioException("Not a WAVE file: " + file);
			}
			boolean formatRead = false;
			while (true) {
				final int tag = readInt(in);
				final long size = readInt(in) & 0xFFFFFFFFL;
				if (tag == 0x20746d66 /* fmt */) {
					final int format = readShort(in);
					readShort(in);
					decoder.sampleRate = readInt(in) & 0xFFFFFFFFL;
					readInt(in);
					readShort(in);
					decoder.bitsPerSample = readShort(in);
					if (format != 1 || (decoder.bitsPerSample != 8 && decoder.bitsPerSample != 16)) {
						throw new AudioException("Not 8 or 16-bit PCM: " + file);
					}
					in.skipBytes((int) (size - 16 + (size & 1)));
					formatRead = true;
				} else if (tag == 0x61746164 /* data */) {
					if (!formatRead) {
						throw new AudioException("Data before format: " + file);
					}
					decoder.sampleCount = size / (decoder.bitsPerSample / 8);
					return decoder;
				} else {
					in.skipBytes((int) (size + (size & 1)));
				}
			}
		} catch (EOFException e) {
			in.close();
			throw new AudioException("No data chunk: " + file);
		} catch (AudioException e) {
			in.close();
			throw e;
		}
	}

	/**
	 * Reads up to count samples into buffer, returning how many were read. The file is closed once
	 * the last sample is read.
	 */
	public int read(final int[] buffer, final int count) throws IOException, AudioException {
		if (this.input == null) {
			throw new AudioException("Not open for reading");
		}
		int n = 0;
		while (n < count && this.samplesRead < this.sampleCount) {
			buffer[n++] = this.bitsPerSample == 16 ? (short) readShort(this.input)
					: (this.input.readUnsignedByte() - 128) << 8;
			this.samplesRead++;
		}
		if (this.samplesRead == this.sampleCount) {
			this.input.close();
		}
		return n;
	}

	/**
	 * Creates a wave file for 16-bit PCM and writes its header for the given number of samples.
	 */
	public static AudioDecoder prepareEncoding(final File file, final int channels, final long frames,
			final int validBits, final long sampleRate) throws IOException, AudioException {
		if (validBits != 16) {
			throw new AudioException("Only 16-bit PCM is written");
		}
		final AudioDecoder encoder = new AudioDecoder();
		encoder.sampleRate = sampleRate;
		encoder.bitsPerSample = validBits;
		encoder.output = new RandomAccessFile(file, "rw");
		encoder.output.setLength(0);
		final int blockAlign = channels * 2;
		final long dataSize = frames * 2;
		writeTag(encoder.output, "RIFF");
		writeInt(encoder.output, (int) (36 + dataSize));
		writeTag(encoder.output, "WAVE");
		writeTag(encoder.output, "fmt ");
		writeInt(encoder.output, 16);
		writeShort(encoder.output, 1);
		writeShort(encoder.output, channels);
		writeInt(encoder.output, (int) sampleRate);
		writeInt(encoder.output, (int) (sampleRate * blockAlign));
		writeShort(encoder.output, blockAlign);
		writeShort(encoder.output, validBits);
		writeTag(encoder.output, "data");
		writeInt(encoder.output, (int) dataSize);
		return encoder;
	}

	/** Appends the first count samples as 16-bit little-endian values. */
	public void writeSamples(final int[] samples, final int count) throws IOException {
		final byte[] bytes = new byte[count * 2];
		for (int i = 0; i < count; i++) {
			bytes[2 * i] = (byte) samples[i];
			bytes[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		this.output.write(bytes);
		this.bytesWritten += bytes.length;
	}

	/** Sets the header's sizes to what was written and closes the file. */
	public void finish() throws IOException {
		this.output.seek(4);
		writeInt(this.output, (int) (36 + this.bytesWritten));
		this.output.seek(40);
		writeInt(this.output, (int) this.bytesWritten);
		this.output.close();
	}

	private static int readInt(final DataInputStream in) throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	private static int readShort(final DataInputStream in) throws IOException {
		return Short.reverseBytes(in.readShort()) & 0xFFFF;
	}

	private static void writeTag(final RandomAccessFile out, final String tag) throws IOException {
		out.writeBytes(tag);
	}

	private static void writeInt(final RandomAccessFile out, final int value) throws IOException {
		out.writeInt(Integer.reverseBytes(value));
	}

	private static void writeShort(final RandomAccessFile out, final int value) throws IOException {
		out.writeShort(Short.reverseBytes((short) value));
	}
}
