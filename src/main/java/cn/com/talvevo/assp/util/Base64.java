/*
 * Encodes to one unbroken line with the JDK basic encoder and decodes with the JDK MIME decoder.
 */
package cn.com.talvevo.assp.util;

/**
 * 标准Base64编解码（RFC 4648）；解码时忽略换行等非编码字符。
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
