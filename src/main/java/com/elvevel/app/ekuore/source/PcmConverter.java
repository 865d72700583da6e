/*
 * Converts 16-bit samples to big-endian bytes and reads such bytes back as sign-extended values.
 */
package com.elvevel.app.ekuore.source;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Handles conversion from Android native-data like shorts and int arrays.
 * 
 */
public final class PcmConverter {

	public static byte[] shortsToBytes(final short[] data) {
		final int shortArrsize = data.length;

		final ByteBuffer bb = ByteBuffer.allocate(shortArrsize * 2);

		for (int i = 0; i < shortArrsize; i++) {
			bb.putShort(data[i]);
		}
		return bb.array();
	}
	
	public static int[] bytesToInts(final byte[] data, final int length) {
		final IntBuffer intBuf = IntBuffer.allocate(length / 2);
		
		// Reads byte pairs high byte first, so length must be even and within the array.
		for (int i = 0; i < length; i += 2) {
			final int part1 = data[i] & 0xFF;
			final int part2 = data[i + 1] & 0xFF;
			final int result = (part1 << 8) | part2;
						
			// Casting to short restores the sign, e.g. bytes 0xFF 0xFE give 65534, stored as -2.
			intBuf.put((short) result);
		}
		
		return intBuf.array();
	}
}
