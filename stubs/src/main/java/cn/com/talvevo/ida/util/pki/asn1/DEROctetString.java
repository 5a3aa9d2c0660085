/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

public class DEROctetString extends ASN1OctetString {

	public DEROctetString(byte[] octets) {
		super(new org.bouncycastle.asn1.DEROctetString(octets));
	}

	DEROctetString(org.bouncycastle.asn1.ASN1OctetString bc) {
		super(bc);
	}
}
