/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.util.Date;

/** An ASN.1 UTCTime. */
public class DERUTCTime extends ASN1Object {

	public DERUTCTime(Date time) {
		super(new org.bouncycastle.asn1.DERUTCTime(time));
	}

	DERUTCTime(org.bouncycastle.asn1.DERUTCTime bc) {
		super(bc);
	}
}
