/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import java.io.Serializable;

/**
 * A mechanism: the name of an algorithm (for example "SHA1", "SHA1withRSAEncryption",
 * "DESede/CBC/PKCS7Padding", "RSA/ECB/PKCS1PADDING") and an optional parameter (CBCParam,
 * PBEParam or GenKeyAttribute). The name String is kept as the same instance (callers compare it
 * with ==). The fields are plain, as the project stores Mechanism with XStream.
 */
public class Mechanism implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mechanismType;

	private Object param;

	/** A mechanism without parameter. */
	public Mechanism(String mechanismType) {
		this(mechanismType, null);
	}

	/** A mechanism with a parameter (CBCParam, PBEParam or GenKeyAttribute). */
	public Mechanism(String mechanismType, Object param) {
		this.mechanismType = mechanismType;
		this.param = param;
	}

	/** The name given to the constructor (the same instance). */
	public String getMechanismType() {
		return mechanismType;
	}

	/** The parameter, or null. */
	public Object getParam() {
		return param;
	}
}
