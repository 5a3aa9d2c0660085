/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;

/** A subject key identifier: the SHA-1 hash of the public key bits (RFC 5280, method 1). */
public class SubjectKeyIdentifier extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.SubjectKeyIdentifier bc;

	private SubjectKeyIdentifier(org.bouncycastle.asn1.x509.SubjectKeyIdentifier bc) {
		this.bc = bc;
	}

	public SubjectKeyIdentifier(SubjectPublicKeyInfo spki) {
		this(new org.bouncycastle.asn1.x509.SubjectKeyIdentifier(
				(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo) spki.toBCObject()));
	}

	public static SubjectKeyIdentifier getInstance(Object obj) {
		return new SubjectKeyIdentifier(org.bouncycastle.asn1.x509.SubjectKeyIdentifier.getInstance(toBC(obj)));
	}

	public byte[] getKeyIdentifier() {
		return bc.getKeyIdentifier();
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
