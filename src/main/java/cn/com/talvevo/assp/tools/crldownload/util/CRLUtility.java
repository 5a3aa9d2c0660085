/*
 * Static helpers for path separators, directory creation, canonical paths, error text and system
 * properties, holding no state beyond OS_ENCOD, which is read once at class load.
 */
package cn.com.talvevo.assp.tools.crldownload.util;

import java.io.File;
import java.io.IOException;

/** 为工程提供一些实用函数 * */
public class CRLUtility {

	/** 操作系统默认编码 */
	public static final String OS_ENCOD = System.getProperty("file.encoding");

	/** 转换path的路径分割符为适合当前操作系统 */
	public static String convertFileSeparator(String path) {
		String temp = null;
		// On a Unix-style system "a\b/c" becomes "a/b/c"; if the separator is neither '/' nor '\',
		// temp stays null and null is returned.
		if (System.getProperty("file.separator").equals("/")) {
			temp = path.replace('\\', '/');
		} else if (System.getProperty("file.separator").equals("\\")) {
			temp = path.replace('/', '\\');
		}
		return temp;
	}

	public static int lastIndexOfBySeparator(String path) {
		// Searches only for the current system's separator, so it returns -1 for a path without
		// one, for example a '/' path on Windows.
		return path.lastIndexOf(System.getProperty("file.separator"));
	}

	/**
	 * 创建目录
	 * 
	 * @param path 源目录
	 * @return 返回值为-1,创建目录失败 返回值为 0,目录已存在
	 */
	public static int createdDirectory(String path) {
		int result = 0;
		File dir = new File(path);
		// Gives 0 when the directory already exists, 1 when mkdirs creates it, and -1 otherwise,
		// including when the path names an existing regular file.
		if (!dir.isDirectory()) {
			result = dir.mkdirs() ? 1 : -1;
		}
		return result;
	}

	/**
	 * 返回绝对路径，如果源路径为相对路径
	 * 
	 * @param path 源路径
	 * @return 返回绝对路径
	 */
	public static String getCanonicalPath(String path) throws IOException {
		File file = new File(path);
		String canonicalPath = null;
		try {
			// Relative paths are resolved against the working directory and "." and ".." are
			// removed; an IOException is passed on unchanged.
			canonicalPath = file.getCanonicalPath();
		} catch (IOException e) {
			throw e;
		}

		return canonicalPath;
	}
	
	public static String errorFormat(int errorCode, String errorInfo, Exception e) {
		// errorFormat(12, "bad", e) yields "[12] : [bad] [" followed by e.toString() and "]"; a
		// null e prints as null.
		return "[" + Integer.toString(errorCode) + "] : [" + errorInfo + "] [" + e + "]";
	}

	/** 获取当前操作系统名称 */
	public static String getOSNameWithLower() {
		return System.getProperty("os.name").toLowerCase();
	}

	public static String getDefaultEncode() {
		return System.getProperty("file.encoding");
	}

	public static void main(String[] args) throws IOException {
		System.out.println(CRLUtility.getDefaultEncode());
	}
}
