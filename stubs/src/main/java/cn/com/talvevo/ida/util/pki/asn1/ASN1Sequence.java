/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

/** An ASN.1 SEQUENCE. */
public abstract class ASN1Sequence extends ASN1Object {

	protected ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence bc) {
		super(bc);
	}

	public DEREncodable getObjectAt(int index) {
		return DERObject.fromBC(((org.bouncycastle.asn1.ASN1Sequence) bc).getObjectAt(index));
	}
}
