/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;

/** PKCS#1 DigestInfo: the digest algorithm and the digest. */
public class DigestInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.DigestInfo bc;

	public DigestInfo(ASN1Sequence seq) {
		bc = org.bouncycastle.asn1.x509.DigestInfo.getInstance(seq.toBCObject());
	}

	public DigestInfo(AlgorithmIdentifier algId, byte[] digest) {
		bc = new org.bouncycastle.asn1.x509.DigestInfo(
				(org.bouncycastle.asn1.x509.AlgorithmIdentifier) algId.toBCObject(), digest);
	}

	public byte[] getDigest() {
		return bc.getDigest();
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
