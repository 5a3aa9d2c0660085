/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.cms;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/** CMS SignedData. */
public class SignedData extends ASN1Encodable {

	private final org.bouncycastle.asn1.cms.SignedData bc;

	private SignedData(org.bouncycastle.asn1.cms.SignedData bc) {
		this.bc = bc;
	}

	public static SignedData getInstance(Object obj) {
		return new SignedData(org.bouncycastle.asn1.cms.SignedData.getInstance(toBC(obj)));
	}

	/** The certificates, or null when there are none. */
	public ASN1Set getCertificates() {
		return (ASN1Set) DERObject.fromBC(bc.getCertificates());
	}

	public ContentInfo getEncapContentInfo() {
		return new ContentInfo(bc.getEncapContentInfo());
	}

	public ASN1Set getSignerInfos() {
		return (ASN1Set) DERObject.fromBC(bc.getSignerInfos());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
