/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.cms;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/** A CMS attribute: its type and its set of values. */
public class Attribute extends ASN1Encodable {

	private final org.bouncycastle.asn1.cms.Attribute bc;

	Attribute(org.bouncycastle.asn1.cms.Attribute bc) {
		this.bc = bc;
	}

	public ASN1Set getAttrValues() {
		return (ASN1Set) DERObject.fromBC(bc.getAttrValues());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
