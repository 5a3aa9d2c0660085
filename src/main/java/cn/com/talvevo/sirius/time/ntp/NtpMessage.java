/*
 * Builds and reads the 48-byte NTP header. The no-argument constructor makes a client request
 * stamped with the current time. The byte-array constructor unpacks a received packet, and
 * toByteArray packs the fields back in the same layout. Timestamps move between doubles and 32.32
 * fixed-point seconds, and root delay and dispersion move between doubles and signed 16.16
 * fixed-point seconds. The static helpers do the byte packing and the display text.
 */
package cn.com.talvevo.sirius.time.ntp;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An NTP packet (the 48-byte header of RFC 4330, SNTPv4). Timestamps are seconds since
 * 1900-01-01 00:00:00 UTC, as doubles; the root delay and dispersion are seconds.
 */
public class NtpMessage {

	/** Seconds from 1900-01-01 (NTP's era) to 1970-01-01 (Java's). */
	private static final double SECONDS_1900_TO_1970 = 2208988800.0;

	public byte leapIndicator = 0;

	/**
	 * The default sent in requests. A received packet's constructor overwrites it with the version
	 * the server sent.
	 */
	public byte version = 3;

	public byte mode = 0;

	/**
	 * Held as a short so a stratum byte of 128 to 255 stays positive.
	 */
	public short stratum = 0;

	public byte pollInterval = 0;

	public byte precision = 0;

	public double rootDelay = 0;

	public double rootDispersion = 0;

	public byte[] referenceIdentifier = {0, 0, 0, 0};

	public double referenceTimestamp = 0;

	public double originateTimestamp = 0;

	public double receiveTimestamp = 0;

	public double transmitTimestamp = 0;

	/** A client request (mode 3) sent now. */
	public NtpMessage() {
		this.mode = 3;
		// Milliseconds since 1970 become fractional seconds, and the 1900-to-1970 offset is added
		// to put them on NTP's scale.
		this.transmitTimestamp = System.currentTimeMillis() / 1000.0 + SECONDS_1900_TO_1970;
	}

	/** A packet as received. */
	public NtpMessage(byte[] array) {
		// The first byte holds 2 bits of leap indicator, 3 bits of version and 3 bits of mode,
		// from the high bits down.
		leapIndicator = (byte) ((array[0] >> 6) & 0x3);
		version = (byte) ((array[0] >> 3) & 0x7);
		mode = (byte) (array[0] & 0x7);
		// The & 0xff reads the byte as unsigned, so 0xFF gives 255 and not -1.
		stratum = (short) (array[1] & 0xff);
		pollInterval = array[2];
		precision = array[3];
		rootDelay = fixedPoint(array, 4);
		rootDispersion = fixedPoint(array, 8);
		referenceIdentifier = new byte[] {array[12], array[13], array[14], array[15]};
		referenceTimestamp = decodeTimestamp(array, 16);
		originateTimestamp = decodeTimestamp(array, 24);
		receiveTimestamp = decodeTimestamp(array, 32);
		transmitTimestamp = decodeTimestamp(array, 40);
	}

	public byte[] toByteArray() {
		byte[] p = new byte[48];
		// This packs the same bit layout that the byte-array constructor unpacks.
		p[0] = (byte) (leapIndicator << 6 | version << 3 | mode);
		p[1] = (byte) stratum;
		p[2] = pollInterval;
		p[3] = precision;
		putFixedPoint(p, 4, rootDelay);
		putFixedPoint(p, 8, rootDispersion);
		System.arraycopy(referenceIdentifier, 0, p, 12, 4);
		encodeTimestamp(p, 16, referenceTimestamp);
		encodeTimestamp(p, 24, originateTimestamp);
		encodeTimestamp(p, 32, receiveTimestamp);
		encodeTimestamp(p, 40, transmitTimestamp);
		return p;
	}

	/** Writes the timestamp as 32 bits of seconds and 32 bits of fraction, big-endian. */
	public static void encodeTimestamp(byte[] array, int pointer, double timestamp) {
		long seconds = (long) timestamp;
		// The fractional part is scaled by 2^32. For 1.5 this gives seconds 1 and fraction
		// 0x80000000, which are written as 00 00 00 01 80 00 00 00.
		long fraction = (long) ((timestamp - seconds) * 4294967296.0);
		for (int i = 0; i < 4; i++) {
			array[pointer + i] = (byte) (seconds >>> (24 - 8 * i));
			array[pointer + 4 + i] = (byte) (fraction >>> (24 - 8 * i));
		}
	}

	private static double decodeTimestamp(byte[] array, int pointer) {
		long seconds = 0;
		long fraction = 0;
		for (int i = 0; i < 4; i++) {
			// Each byte is masked to be unsigned before it is shifted in, so the high bits are not
			// sign-extended.
			seconds = seconds << 8 | (array[pointer + i] & 0xff);
			fraction = fraction << 8 | (array[pointer + 4 + i] & 0xff);
		}
		return seconds + fraction / 4294967296.0;
	}

	/** A signed 16.16 fixed-point number of seconds. */
	private static double fixedPoint(byte[] array, int pointer) {
		// The top byte is left signed so the result keeps its sign. Bytes FF FF 80 00 give v =
		// -32768, which is -0.5 seconds.
		int v = (array[pointer] << 24) | (array[pointer + 1] & 0xff) << 16 | (array[pointer + 2] & 0xff) << 8
				| (array[pointer + 3] & 0xff);
		return v / 65536.0;
	}

	private static void putFixedPoint(byte[] array, int pointer, double value) {
		// The conversion truncates toward zero. For example, 0.25 seconds becomes 16384, which is
		// 00 00 40 00.
		int v = (int) (value * 65536.0);
		for (int i = 0; i < 4; i++) {
			array[pointer + i] = (byte) (v >>> (24 - 8 * i));
		}
	}

	/** The timestamp as a UTC date and time, or "0" for an unset timestamp. */
	public static String timestampToString(double timestamp) {
		if (timestamp == 0) {
			return "0";
		}
		// The 1900-to-1970 offset is subtracted, and the result is rounded to whole milliseconds
		// for java.util.Date.
		long millis = Math.round((timestamp - SECONDS_1900_TO_1970) * 1000);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS 'UTC'");
		format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	public String toString() {
		DecimalFormat ms = new DecimalFormat("0.00");
		return "Leap indicator: " + leapIndicator + "\n" + "Version: " + version + "\n" + "Mode: " + mode + "\n"
				+ "Stratum: " + stratum + "\n" + "Poll: " + pollInterval + "\n" + "Precision: " + precision + "\n"
				+ "Root delay: " + ms.format(rootDelay * 1000) + " ms\n" + "Root dispersion: "
				+ ms.format(rootDispersion * 1000) + " ms\n" + "Reference timestamp: "
				+ timestampToString(referenceTimestamp) + "\n" + "Originate timestamp: "
				+ timestampToString(originateTimestamp) + "\n" + "Receive timestamp: "
				+ timestampToString(receiveTimestamp) + "\n" + "Transmit timestamp: "
				+ timestampToString(transmitTimestamp);
	}
}
