/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.cms;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/** CMS SignerInfo. */
public class SignerInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.cms.SignerInfo bc;

	private SignerInfo(org.bouncycastle.asn1.cms.SignerInfo bc) {
		this.bc = bc;
	}

	public static SignerInfo getInstance(Object obj) {
		return new SignerInfo(org.bouncycastle.asn1.cms.SignerInfo.getInstance(toBC(obj)));
	}

	/** The signed attributes, or null when there are none. */
	public ASN1Set getAuthenticatedAttributes() {
		return (ASN1Set) DERObject.fromBC(bc.getAuthenticatedAttributes());
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return new AlgorithmIdentifier(bc.getDigestAlgorithm());
	}

	public AlgorithmIdentifier getDigestEncryptionAlgorithm() {
		return new AlgorithmIdentifier(bc.getDigestEncryptionAlgorithm());
	}

	public ASN1OctetString getEncryptedDigest() {
		return (ASN1OctetString) DERObject.fromBC(bc.getEncryptedDigest());
	}

	public SignerIdentifier getSID() {
		return new SignerIdentifier(bc.getSID());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
