package org.mj.ad.util;

/**
 * Big-endian numbers of the app listing format.
 */
public class ByteUtils {

	/** Signed 2-byte value. */
	public static short bytesToShort(byte[] b) {
		return (short) (((b[0] & 0xff) << 8) | (b[1] & 0xff));
	}

	/** Value of 1 to 4 bytes; 4 bytes give a signed int. */
	public static int bytesToInt(byte[] b) {
		int v = 0;
		for (int i = 0; i < b.length; i++)
			v = (v << 8) | (b[i] & 0xff);
		return v;
	}
}
