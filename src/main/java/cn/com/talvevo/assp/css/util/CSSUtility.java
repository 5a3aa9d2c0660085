/*
 * Static helpers for the package: path separator conversion, directory creation, canonical paths,
 * error-text formatting, system-property lookups and reading a PKCS #7 certificate bundle into an
 * ordered chain. For the chain, convertP7b2List reads the file bytes and passes them to
 * converP7b2List, which parses them with P7B and orders the certificates from root down to
 * end-entity. No method keeps state between calls.
 */
package cn.com.talvevo.assp.css.util;

import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 该类将提供一些常用的所需要的工具方法。
 * 
 */

public class CSSUtility {
	/**
	 * 操作系统默认的文件编码
	 */
	public static String OS_ENCOD = System.getProperty("file.encoding");

	public static LogManager logger = LogManager.getHandle();

	public CSSUtility() {
	}

	/**
	 * 把/和\进行相互之间的转换，使得Windows和unix的路径分隔符可以相互转换 <code>文法</code> convertFileSeparator(String
	 * path) <br>
	 * <code>参数</code> path：文件或目录的路径或名称<br>
	 * <code>返回值</code> String：返回转换后的路径或名称<br>
	 * <code>抛出异常</code>
	 */
	public static String convertFileSeparator(String path) {
		// Stays null when the separator is neither slash nor backslash, so the method then returns
		// null rather than the input; on Unix a\b/c becomes a/b/c.
		String temp = null;

		if (System.getProperty("file.separator").equals("/")) { // unix操作

			temp = path.replace('\\', '/');
		} else if (System.getProperty("file.separator").equals("\\")) { // windows操作
			temp = path.replace('/', '\\');
		}
		return temp;
	}

	/**
	 * 返回当前操作系统中的路径或目录中文件分隔符的位置 <code>文法</code> lastIndexOfBySeparator(String path)
	 * <br>
	 * <code>参数</code> path：文件或目录的路径或名称<br>
	 * <code>返回值</code> int：返回路径或目录中文件分隔符的位置，如果没有找到就返回－1<br>
	 * <code>抛出异常</code>
	 */
	public static int lastIndexOfBySeparator(String path) {
		return path.lastIndexOf(System.getProperty("file.separator"));
	}

	/**
	 * 根据参数中的路径生成所需要的目录 <code>文法</code> createdDirectory(String path)<br>
	 * <code>参数</code> path:目录的路径及名称<br>
	 * <code>返回值</code>
	 * <li>int:创建的目录的阐述<br>
	 * 1:创建成功<br>
	 * -1:创建失败<br>
	 * 0:目录已经存在，无需重新生成<br>
	 * <code>抛出异常</code>
	 */
	public static int createdDirectory(String path) {
		// 0 is returned untouched when the path already names a directory; if it names an ordinary
		// file, isDirectory is false and mkdirs fails, giving -1.
		int result = 0;
		File dir = new File(path);

		if (!dir.isDirectory()) {
			result = dir.mkdirs() ? 1 : -1;
		}

		return result;
	}

	public static String getCanonicalPath(String path) throws IOException {
		File file = new File(path);
		String str = null;
		try {
			str = file.getCanonicalPath();

		} catch (IOException e) {

			throw e;
		}

		return str;
	}

	/**
	 * 格式化异常信息 <code>文法</code> errorFormat(int errorCode, String errorInfo, Exception e) <br>
	 * <code>参数</code> errorCode：错误码；errorInfo：错误信息；e：异常<br>
	 * <code>返回值</code> String：格式为 [错误码] : [错误信息] [异常] 的字符串<br>
	 * <code>抛出异常</code>
	 */
	public static String errorFormat(int errorCode, String errorInfo,
			Exception e) {
		// The exception is concatenated through its toString, so a null e yields the text null:
		// errorFormat(7, "bad", null) gives [7] : [bad] [null].
		return "[" + Integer.toString(errorCode) + "] : [" + errorInfo + "] ["
				+ e + "]";
	}

	public static String getOSNameWithLower() {
		return System.getProperty("os.name").toLowerCase();
	}

	public static String getDefaultEncode() {
		return System.getProperty("file.encoding");
	}

	public static List convertP7b2List(String p7bPath) {
		List certLink = null;
		FileInputStream in = null;
		byte[] data = null;
		try {
			in = new FileInputStream(p7bPath);
			// The buffer is sized from available() and filled by one read; a missing or unreadable
			// file returns null instead of throwing.
			data = new byte[in.available()];
			in.read(data);
			in.close();

		} catch (FileNotFoundException e) {

			return certLink;
		} catch (IOException e) {

			return certLink;
		}

		certLink = converP7b2List(data);

		return certLink;
	}

	public static List<X509Cert> converP7b2List(byte[] data) {
		P7B p7b = new P7B();
		X509Cert[] certs = null;
		try {
			certs = p7b.parseP7b(data);
		} catch (PKIException e) {
			// A parse failure is logged and reported as null, the same signal the file-reading
			// overload uses.
			logger.errorLog("10713XXX", "CSSUtility.converP7b2List()", "从P7B中获取证书列表常！", e);

			return null;
		}

		List<X509Cert> certLink = new ArrayList<X509Cert>(certs.length);
		if (certs != null) {
			HashMap certMap = new HashMap(certs.length);
			Set issuerNameSet = new HashSet();

			for (int i = 0; i < certs.length; i++) {
				// Certificates are indexed by subject name, so two certificates with one subject
				// leave only the later one in the map; every issuer name is kept for the leaf
				// search below.
				certMap.put(certs[i].getSubject(), certs[i]);
				issuerNameSet.add(certs[i].getIssuer());
			}

			// 找出不是其他证书颁发者的末级证书，再沿颁发者向上构建证书链直到自签名证书
			Set subjectNameSet = certMap.keySet();
			Iterator iter = subjectNameSet.iterator();
			String subjectName = null;
			// Stops at the first subject that issues nothing else, taken as the end-entity
			// certificate; with several such subjects, HashMap order decides. If every subject is
			// also an issuer, the last one iterated is used; with no certificates subjectName
			// stays null and the walk adds nothing.
			while (iter.hasNext()) {
				subjectName = (String) iter.next();
				boolean isContains = issuerNameSet.contains(subjectName);
				if (!isContains)
					break;
			}

			// Walks issuer links until a self-signed certificate (issuer equals subject). If an
			// issuer is absent from the set, the walk stops at the last certificate found. A cycle
			// without a self-signed certificate never ends.
			while (true) {
				X509Cert cert = (X509Cert) certMap.get(subjectName);
				if (cert == null)
					break;

				certLink.add(cert);
				String tempIssuer = cert.getIssuer();

				if (tempIssuer.equals(subjectName))
					break;
				subjectName = tempIssuer;

			}

			// The walk collects leaf first, so reversing puts the root first: leaf L issued by B,
			// issued by self-signed R, turns [L, B, R] into [R, B, L].
			Collections.reverse(certLink);

		} else {

			certLink = null;
		}

		return certLink;
	}

	/**
	 * Manual check that prints the default file encoding.
	 */
	public static void main(String[] arg) throws IOException {

		String path = "..../sufan//log/systemlog";

		System.out.println(CSSUtility.getDefaultEncode());
	}

}
