/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.cms;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/** The attributes of a set, looked up by type. */
public class AttributeTable {

	private final org.bouncycastle.asn1.cms.AttributeTable bc;

	public AttributeTable(ASN1Set attributes) {
		bc = new org.bouncycastle.asn1.cms.AttributeTable((org.bouncycastle.asn1.ASN1Set) attributes.toBCObject());
	}

	/** The first attribute of the type, or null. */
	public Attribute get(DERObjectIdentifier oid) {
		org.bouncycastle.asn1.cms.Attribute a = bc.get(
				(org.bouncycastle.asn1.DERObjectIdentifier) oid.toBCObject());
		return a == null ? null : new Attribute(a);
	}
}
