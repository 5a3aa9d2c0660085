/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.extension;

import cn.com.talvevo.ida.util.pki.PKIException;

/** A certificate's key usage extension (RFC 5280 4.2.1.3). */
public class KeyUsageExt {

	private static final String[] NAMES = {"digitalSignature", "nonRepudiation", "keyEncipherment",
			"dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly"};

	private final org.bouncycastle.asn1.DERBitString bits;

	public KeyUsageExt(org.bouncycastle.asn1.DERBitString bits) {
		this.bits = bits;
	}

	/** Whether the usage of that name (e.g. "digitalSignature") is set. */
	public boolean getKeyUsageByName(String name) throws PKIException {
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(name)) {
				byte[] b = bits.getBytes();
				return i / 8 < b.length && (b[i / 8] & (0x80 >> (i % 8))) != 0;
			}
		}
		throw new PKIException(PKIException.NOT_SUPPORT, "unknown key usage: " + name);
	}
}
