/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/** The encrypted content of an envelope, with its type and cipher. */
public class EncryptedContentInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.cms.EncryptedContentInfo bc;

	public EncryptedContentInfo(DERObjectIdentifier contentType, AlgorithmIdentifier encryptionAlgorithm,
			ASN1OctetString encryptedContent) {
		bc = new org.bouncycastle.asn1.cms.EncryptedContentInfo(
				(org.bouncycastle.asn1.DERObjectIdentifier) contentType.toBCObject(),
				(org.bouncycastle.asn1.x509.AlgorithmIdentifier) encryptionAlgorithm.toBCObject(),
				(org.bouncycastle.asn1.ASN1OctetString) toBC(encryptedContent));
	}

	EncryptedContentInfo(org.bouncycastle.asn1.cms.EncryptedContentInfo bc) {
		this.bc = bc;
	}

	public AlgorithmIdentifier getContentEncryptionAlgorithm() {
		return new AlgorithmIdentifier(bc.getContentEncryptionAlgorithm());
	}

	public ASN1OctetString getEncryptedContent() {
		return (ASN1OctetString) DERObject.fromBC(bc.getEncryptedContent());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
