/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import java.io.Serializable;

/**
 * The parameter of a key-pair generation: whether the key may leave the device (recorded only;
 * the stand-in device keeps its keys in memory), and the device's key number. With a key number
 * set, the crypto device returns the pair kept under that number instead of a new one.
 */
public class GenKeyAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Key number meaning "none set". */
	private static final int NO_KEY_NUM = -1;

	private boolean isExport = true;

	private int keyNum = NO_KEY_NUM;

	public GenKeyAttribute() {
	}

	public void setIsExport(boolean isExport) {
		this.isExport = isExport;
	}

	/** The device key number (0 or more). */
	public void setKeyNum(int keyNum) {
		this.keyNum = keyNum;
	}

	/** The device key number, or a negative number if none was set. */
	public int getKeyNum() {
		return keyNum;
	}
}
