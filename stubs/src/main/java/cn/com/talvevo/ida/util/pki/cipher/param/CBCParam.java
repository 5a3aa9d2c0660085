/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import java.io.Serializable;

/** The parameter of a CBC mechanism: its initialisation vector. */
public class CBCParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] iv;

	public CBCParam() {
	}

	public void setIv(byte[] iv) {
		this.iv = iv;
	}

	public byte[] getIv() {
		return iv;
	}
}
