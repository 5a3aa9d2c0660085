/*
 * Binds a native CRL-loading routine, loaded when the class initializes.
 */
package cn.com.talvevo.assp.tools.crldownload;

public class ImportCRLToStore {
	static {
		System.loadLibrary("ImportCRLToStoreDLL");
	}

	public native static int loadCRLToStore(String path);
}
