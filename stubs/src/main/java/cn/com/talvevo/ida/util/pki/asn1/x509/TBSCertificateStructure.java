/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;

/** The signed part of a certificate. */
public class TBSCertificateStructure extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.TBSCertificateStructure bc;

	TBSCertificateStructure(org.bouncycastle.asn1.x509.TBSCertificateStructure bc) {
		this.bc = bc;
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
