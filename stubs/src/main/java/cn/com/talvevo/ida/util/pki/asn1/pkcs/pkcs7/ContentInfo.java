/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/** PKCS#7 ContentInfo: a content type and, optionally, the content. */
public class ContentInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.ContentInfo bc;

	public ContentInfo(DERObjectIdentifier contentType) {
		this(contentType, null);
	}

	public ContentInfo(DERObjectIdentifier contentType, DEREncodable content) {
		bc = new org.bouncycastle.asn1.pkcs.ContentInfo(
				(org.bouncycastle.asn1.DERObjectIdentifier) contentType.toBCObject(), toBC(content));
	}

	ContentInfo(org.bouncycastle.asn1.pkcs.ContentInfo bc) {
		this.bc = bc;
	}

	public static ContentInfo getInstance(ASN1Sequence seq) {
		return new ContentInfo(org.bouncycastle.asn1.pkcs.ContentInfo.getInstance(seq.toBCObject()));
	}

	/** The content, or null when there is none. */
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
