/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;

/** A PKCS#10 certification request. */
public class CertificationRequest extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.CertificationRequest bc;

	public CertificationRequest(ASN1Sequence seq) {
		bc = org.bouncycastle.asn1.pkcs.CertificationRequest.getInstance(seq.toBCObject());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
