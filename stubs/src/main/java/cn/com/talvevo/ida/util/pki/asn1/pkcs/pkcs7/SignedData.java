/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/** PKCS#7 SignedData. */
public class SignedData extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.SignedData bc;

	public SignedData(DERInteger version, ASN1Set digestAlgorithms, ContentInfo contentInfo, ASN1Set certificates,
			ASN1Set crls, ASN1Set signerInfos) {
		bc = new org.bouncycastle.asn1.pkcs.SignedData((org.bouncycastle.asn1.DERInteger) version.toBCObject(),
				(org.bouncycastle.asn1.ASN1Set) digestAlgorithms.toBCObject(),
				(org.bouncycastle.asn1.pkcs.ContentInfo) contentInfo.toBCObject(),
				(org.bouncycastle.asn1.ASN1Set) toBC(certificates), (org.bouncycastle.asn1.ASN1Set) toBC(crls),
				(org.bouncycastle.asn1.ASN1Set) signerInfos.toBCObject());
	}

	private SignedData(org.bouncycastle.asn1.pkcs.SignedData bc) {
		this.bc = bc;
	}

	public static SignedData getInstance(Object obj) {
		return new SignedData(org.bouncycastle.asn1.pkcs.SignedData.getInstance(toBC(obj)));
	}

	/** The certificates, or null when there are none. */
	public ASN1Set getCertificates() {
		return (ASN1Set) DERObject.fromBC(bc.getCertificates());
	}

	public ContentInfo getContentInfo() {
		return new ContentInfo(bc.getContentInfo());
	}

	public ASN1Set getSignerInfos() {
		return (ASN1Set) DERObject.fromBC(bc.getSignerInfos());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
