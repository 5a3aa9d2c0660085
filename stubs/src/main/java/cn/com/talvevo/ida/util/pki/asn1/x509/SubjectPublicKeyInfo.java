/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;

/** A public key with its algorithm, as certificates carry it. */
public class SubjectPublicKeyInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.SubjectPublicKeyInfo bc;

	/** Wraps BouncyCastle's form. */
	public SubjectPublicKeyInfo(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo bc) {
		this.bc = bc;
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
