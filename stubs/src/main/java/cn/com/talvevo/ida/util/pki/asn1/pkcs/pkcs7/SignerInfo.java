/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/** PKCS#7 SignerInfo. */
public class SignerInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.SignerInfo bc;

	public SignerInfo(DERInteger version, IssuerAndSerialNumber issuerAndSerialNumber,
			AlgorithmIdentifier digestAlgorithm, ASN1Set authenticatedAttributes,
			AlgorithmIdentifier digestEncryptionAlgorithm, ASN1OctetString encryptedDigest,
			ASN1Set unauthenticatedAttributes) {
		bc = new org.bouncycastle.asn1.pkcs.SignerInfo((org.bouncycastle.asn1.DERInteger) version.toBCObject(),
				(org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber) issuerAndSerialNumber.toBCObject(),
				(org.bouncycastle.asn1.x509.AlgorithmIdentifier) digestAlgorithm.toBCObject(),
				(org.bouncycastle.asn1.ASN1Set) toBC(authenticatedAttributes),
				(org.bouncycastle.asn1.x509.AlgorithmIdentifier) digestEncryptionAlgorithm.toBCObject(),
				(org.bouncycastle.asn1.ASN1OctetString) encryptedDigest.toBCObject(),
				(org.bouncycastle.asn1.ASN1Set) toBC(unauthenticatedAttributes));
	}

	private SignerInfo(org.bouncycastle.asn1.pkcs.SignerInfo bc) {
		this.bc = bc;
	}

	public static SignerInfo getInstance(Object obj) {
		return new SignerInfo(org.bouncycastle.asn1.pkcs.SignerInfo.getInstance(toBC(obj)));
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

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return new IssuerAndSerialNumber(bc.getIssuerAndSerialNumber());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
