package cn.com.talvevo.sirius.util;

/**
 * Helpers for log output.
 */
public class HelperUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String bytesToHexString(byte[] data) {
		// With no length limit, all bytes are shown.
		return bytesToHexString(data, Integer.MAX_VALUE);
	}

	/** Hex of the first maxLength bytes, followed by "..." when there are more. */
	public static String bytesToHexString(byte[] data, int maxLength) {
		if (data == null) {
			return "null";
		}
		int n = Math.min(data.length, maxLength);
		// Two characters per byte, plus room for "...".
		StringBuffer sb = new StringBuffer(n * 2 + 3);
		for (int i = 0; i < n; i++) {
			// The mask drops sign extension: byte -1 gives (-1 >> 4) & 0x0F = 15, so "FF".
			sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
		}
		if (n < data.length) {
			sb.append("...");
		}
		return sb.toString();
	}

	/** The text on one line, for the log. */
	public static String displayToLog(String text) {
		// CR is dropped and LF becomes a space: "a\r\nb" gives "a b".
		return text == null ? "null" : text.replace("\r", "").replace('\n', ' ');
	}
}
