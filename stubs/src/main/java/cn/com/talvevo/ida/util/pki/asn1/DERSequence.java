/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

public class DERSequence extends ASN1Sequence {

	public DERSequence(DEREncodableVector v) {
		super(new org.bouncycastle.asn1.DERSequence(v.bc));
	}

	DERSequence(org.bouncycastle.asn1.ASN1Sequence bc) {
		super(bc);
	}
}
