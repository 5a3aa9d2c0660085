/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

/** An ordered list of ASN.1 values, to build a SEQUENCE or SET from. */
public class DEREncodableVector {

	final org.bouncycastle.asn1.ASN1EncodableVector bc = new org.bouncycastle.asn1.ASN1EncodableVector();

	public DEREncodableVector() {
	}

	public void add(DEREncodable obj) {
		bc.add(ASN1Encodable.toBC(obj));
	}

	public int size() {
		return bc.size();
	}
}
