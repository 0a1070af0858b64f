package com.Torrolix.protocol;

/**
 * Base of the packets: each writes itself into a buffer (format), tells its size and prints itself.
 * Numbers go on the wire little-endian.
 */
public abstract class BaseProtocol {

	public abstract void format(byte[] buf);

	public abstract int sizeOf();

	public abstract String printf(byte[] buf);

	public static void intToByte(int v, byte[] b, int off) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	public static void shortToByte(short v, byte[] b, int off) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}

	public static int byteToInt(byte[] b) {
		return (b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16)
				| ((b[3] & 0xff) << 24);
	}

	public static short byteToShort(byte[] b) {
		return (short) ((b[0] & 0xff) | ((b[1] & 0xff) << 8));
	}
}
