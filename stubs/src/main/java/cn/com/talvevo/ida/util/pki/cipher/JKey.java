/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import java.io.Serializable;

/**
 * A key: a type name and its encoding. Private keys are PKCS#8 DER, public keys X.509
 * SubjectPublicKeyInfo DER, symmetric keys the raw key bytes. The type String given to the
 * constructor is kept as the same instance (callers compare it with ==); keys the library makes
 * carry the literals "RSA_Private", "RSA_Public", "ECDSA_Private", "ECDSA_Public", "DES",
 * "DESede" and "RC2". The fields are plain, as the project stores JKey with XStream.
 */
public class JKey implements Serializable {

	private static final long serialVersionUID = 1L;

	private String keyType;

	private byte[] key;

	/** A key of the given type over the given encoding (both kept as given). */
	public JKey(String keyType, byte[] key) {
		this.keyType = keyType;
		this.key = key;
	}

	/** The key's encoding. */
	public byte[] getKey() {
		return key;
	}

	/** The type String given to the constructor (the same instance). */
	public String getKeyType() {
		return keyType;
	}
}
