package cn.com.talvevo.sirius.util;

import java.io.IOException;

/**
 * Base64 of the public-domain iharder library (net.iharder:base64), with a decode that reports
 * bad input as IllegalArgumentException instead of a checked IOException.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return net.iharder.Base64.encodeBytes(source);
	}

	/**
	 * Bad input gives an unchecked IllegalArgumentException, with the IOException kept as the
	 * cause.
	 */
	public static byte[] decode(String s) {
		try {
			return net.iharder.Base64.decode(s);
		} catch (IOException e) {
			throw new IllegalArgumentException("bad Base64 data", e);
		}
	}

	/** Decodes the Base64 text it reads. */
	public static class InputStream extends net.iharder.Base64.InputStream {

		public InputStream(java.io.InputStream in) {
			super(in);
		}
	}

	/** Encodes what is written to it as Base64 text. */
	public static class OutputStream extends net.iharder.Base64.OutputStream {

		public OutputStream(java.io.OutputStream out) {
			super(out);
		}
	}
}
