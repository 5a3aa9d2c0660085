/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

/** An ASN.1 OCTET STRING. */
public abstract class ASN1OctetString extends ASN1Object {

	protected ASN1OctetString(org.bouncycastle.asn1.ASN1OctetString bc) {
		super(bc);
	}

	public byte[] getOctets() {
		return ((org.bouncycastle.asn1.ASN1OctetString) bc).getOctets();
	}
}
