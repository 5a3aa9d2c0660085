/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

/** An ASN.1 OBJECT IDENTIFIER; equal (and hashed) by its dotted value. */
public class DERObjectIdentifier extends ASN1Object {

	public DERObjectIdentifier(String id) {
		super(new org.bouncycastle.asn1.DERObjectIdentifier(id));
	}

	DERObjectIdentifier(org.bouncycastle.asn1.DERObjectIdentifier bc) {
		super(bc);
	}

	public String getId() {
		return ((org.bouncycastle.asn1.DERObjectIdentifier) bc).getId();
	}

	public String toString() {
		return getId();
	}
}
