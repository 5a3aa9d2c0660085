/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.math.BigInteger;

/** An ASN.1 INTEGER. */
public class DERInteger extends ASN1Object {

	public DERInteger(int value) {
		super(new org.bouncycastle.asn1.DERInteger(value));
	}

	DERInteger(org.bouncycastle.asn1.DERInteger bc) {
		super(bc);
	}

	public BigInteger getValue() {
		return ((org.bouncycastle.asn1.DERInteger) bc).getValue();
	}
}
