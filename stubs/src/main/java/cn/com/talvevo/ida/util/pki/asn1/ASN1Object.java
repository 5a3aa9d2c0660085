/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

/** An ASN.1 value held in its BouncyCastle form (also any type this toolkit has no class for). */
public class ASN1Object extends DERObject {

	protected final org.bouncycastle.asn1.DERObject bc;

	protected ASN1Object(org.bouncycastle.asn1.DERObject bc) {
		this.bc = bc;
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
