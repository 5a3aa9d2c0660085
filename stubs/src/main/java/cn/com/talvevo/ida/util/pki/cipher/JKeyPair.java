/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import java.io.Serializable;

/** A public key and its private key, as a session generates them. */
public class JKeyPair implements Serializable {

	private static final long serialVersionUID = 1L;

	private JKey publicKey;

	private JKey privateKey;

	/** A pair of the given public and private key. */
	public JKeyPair(JKey publicKey, JKey privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	public JKey getPublicKey() {
		return publicKey;
	}

	public JKey getPrivateKey() {
		return privateKey;
	}
}
