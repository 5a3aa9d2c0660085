/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;

/** PKCS#7 RecipientInfo: version, the recipient's issuer and serial, key algorithm, encrypted key. */
public class RecipientInfo extends ASN1Encodable {

	private final org.bouncycastle.asn1.ASN1Sequence bc;

	public RecipientInfo(ASN1Sequence seq) {
		bc = (org.bouncycastle.asn1.ASN1Sequence) seq.toBCObject();
	}

	public RecipientInfo(DERInteger version, IssuerAndSerialNumber issuerAndSerialNumber,
			AlgorithmIdentifier keyEncryptionAlgorithm, ASN1OctetString encryptedKey) {
		org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
		v.add(version.toBCObject());
		v.add(issuerAndSerialNumber.toBCObject());
		v.add(keyEncryptionAlgorithm.toBCObject());
		v.add(encryptedKey.toBCObject());
		bc = new org.bouncycastle.asn1.DERSequence(v);
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return new IssuerAndSerialNumber(org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber.getInstance(bc.getObjectAt(1)));
	}

	public AlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return new AlgorithmIdentifier(org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(bc.getObjectAt(2)));
	}

	public ASN1OctetString getEncryptedKey() {
		return (ASN1OctetString) DERObject.fromBC(bc.getObjectAt(3));
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
