/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/** A PKCS#9 attribute: its type and its set of values. */
public class Attribute extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.Attribute bc;

	public Attribute(DERObjectIdentifier attrType, ASN1Set attrValues) {
		bc = new org.bouncycastle.asn1.pkcs.Attribute((org.bouncycastle.asn1.DERObjectIdentifier) attrType.toBCObject(),
				(org.bouncycastle.asn1.ASN1Set) attrValues.toBCObject());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
