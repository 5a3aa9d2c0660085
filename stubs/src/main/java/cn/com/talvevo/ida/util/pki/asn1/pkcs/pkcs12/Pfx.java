/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;

/** A PKCS#12 PFX. */
public class Pfx extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.Pfx bc;

	private Pfx(org.bouncycastle.asn1.pkcs.Pfx bc) {
		this.bc = bc;
	}

	public static Pfx getInstance(Object obj) {
		return new Pfx(new org.bouncycastle.asn1.pkcs.Pfx(org.bouncycastle.asn1.ASN1Sequence.getInstance(toBC(obj))));
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
