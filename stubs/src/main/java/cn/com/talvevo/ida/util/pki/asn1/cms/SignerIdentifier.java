/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.cms;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/** A signer's identifier: IssuerAndSerialNumber, or (tagged) a SubjectKeyIdentifier. */
public class SignerIdentifier extends ASN1Encodable {

	private final org.bouncycastle.asn1.cms.SignerIdentifier bc;

	SignerIdentifier(org.bouncycastle.asn1.cms.SignerIdentifier bc) {
		this.bc = bc;
	}

	public DEREncodable getId() {
		return DERObject.fromBC(bc.getId());
	}

	public boolean isTagged() {
		return bc.isTagged();
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
