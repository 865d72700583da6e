/*
 * Holds a recording's sample rate, encoding and channel count, given directly or read from an
 * AudioRecord, and maps the encoding to bytes per sample.
 */
package com.elvevel.app.ekuore.source;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * Sample rate, sample encoding and channel count of a recording.
 */
public final class RecordingFormat {

	public int sampleRate, channelCount;
	private int encoding;

	public RecordingFormat(final int sampleRateArg, final int encodingArg, final int channelsArg) {
		super();
		this.sampleRate = sampleRateArg;
		this.encoding = encodingArg;
		this.channelCount = channelsArg;
	}

	public RecordingFormat(final AudioRecord argRecorder) {
		this(argRecorder.getSampleRate(), argRecorder.getAudioFormat(), argRecorder.getChannelCount());
	}

	public final int getBytesPerSample() {
		switch (this.encoding) {
			case AudioFormat.ENCODING_PCM_16BIT:
				return 2;
			case AudioFormat.ENCODING_PCM_8BIT:
				return 1;
			// -1 marks any other encoding, such as float PCM, so the result cannot be used as a
			// size unchecked.
			default:
				return -1;
		}
	}
}
