package com.elvevel.app.ekuore.source.decode.wav;

/**
 * Exceptions during audio processing, IO, etc.
 */
public final class AudioException extends Exception {

	/**
	 * Thrown for failures in audio processing and IO, with or without a message.
	 */
	public AudioException() {
		super();
	}

	public AudioException(final String detailMessage) {
		super(detailMessage);
	}
}
