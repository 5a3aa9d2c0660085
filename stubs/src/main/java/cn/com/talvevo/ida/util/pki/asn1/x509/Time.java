/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.util.Date;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;

/** A UTCTime or GeneralizedTime. */
public class Time extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.Time bc;

	Time(org.bouncycastle.asn1.x509.Time bc) {
		this.bc = bc;
	}

	public static Time getInstance(Object obj) {
		return new Time(org.bouncycastle.asn1.x509.Time.getInstance(toBC(obj)));
	}

	public Date getDate() {
		return bc.getDate();
	}

	/** The time as yyyyMMddHHmmssGMT+00:00 (GMT). */
	public String getTime() {
		return bc.getTime();
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
