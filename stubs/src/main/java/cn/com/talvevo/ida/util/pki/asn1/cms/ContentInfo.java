/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.cms;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/** CMS ContentInfo: a content type and the content. */
public class ContentInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.cms.ContentInfo bc;

	ContentInfo(org.bouncycastle.asn1.cms.ContentInfo bc) {
		this.bc = bc;
	}

	public static ContentInfo getInstance(Object obj) {
		return new ContentInfo(org.bouncycastle.asn1.cms.ContentInfo.getInstance(toBC(obj)));
	}

	public DEREncodable getContent() {
		return DERObject.fromBC(bc.getContent());
	}

	public DERObjectIdentifier getContentType() {
		return (DERObjectIdentifier) DERObject.fromBC(bc.getContentType());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
