/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

/** An ASN.1 BIT STRING. */
public class DERBitString extends ASN1Object {

	DERBitString(org.bouncycastle.asn1.DERBitString bc) {
		super(bc);
	}

	public byte[] getBytes() {
		return ((org.bouncycastle.asn1.DERBitString) bc).getBytes();
	}
}
