/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher.param;

import java.io.Serializable;

/** The parameter of a password-based (PKCS#5 v1.5) mechanism: salt and iteration count. */
public class PBEParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] salt;

	private int iterations;

	public PBEParam() {
	}

	public void setSalt(byte[] salt) {
		this.salt = salt;
	}

	public byte[] getSalt() {
		return salt;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	public int getIterations() {
		return iterations;
	}
}
