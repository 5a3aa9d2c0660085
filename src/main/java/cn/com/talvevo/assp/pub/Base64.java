/*
 * Encodes bytes as a single line of padded standard Base64, with no line breaks.
 */
package cn.com.talvevo.assp.pub;

/**
 * 标准Base64编码（RFC 4648）。
 */
public class Base64 {

	public static String byteArrayToBase64String(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
