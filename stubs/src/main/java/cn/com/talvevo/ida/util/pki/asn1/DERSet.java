/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

public class DERSet extends ASN1Set {

	/** A set of the one value; given null, an empty set. */
	public DERSet(DEREncodable obj) {
		super(obj == null ? new org.bouncycastle.asn1.DERSet() : new org.bouncycastle.asn1.DERSet(ASN1Encodable.toBC(obj)));
	}

	public DERSet(DEREncodableVector v) {
		super(new org.bouncycastle.asn1.DERSet(v.bc));
	}

	DERSet(org.bouncycastle.asn1.ASN1Set bc) {
		super(bc);
	}
}
