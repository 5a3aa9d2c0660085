/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;

/**
 * PKCS#7 SignedAndEnvelopedData: version, recipient infos, digest algorithms, encrypted content,
 * [0] certificates and [1] CRLs (both optional), signer infos.
 */
public class SignedAndEnvelopedData extends ASN1Encodable {

	private final org.bouncycastle.asn1.ASN1Sequence bc;

	public SignedAndEnvelopedData(DERInteger version, ASN1Set recipientInfos, ASN1Set digestAlgorithms,
			EncryptedContentInfo encryptedContentInfo, ASN1Set certificates, ASN1Set crls, ASN1Set signerInfos) {
		org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
		v.add(version.toBCObject());
		v.add(recipientInfos.toBCObject());
		v.add(digestAlgorithms.toBCObject());
		v.add(encryptedContentInfo.toBCObject());
		if (certificates != null) {
			v.add(new org.bouncycastle.asn1.DERTaggedObject(false, 0, certificates.toBCObject()));
		}
		if (crls != null) {
			v.add(new org.bouncycastle.asn1.DERTaggedObject(false, 1, crls.toBCObject()));
		}
		v.add(signerInfos.toBCObject());
		bc = new org.bouncycastle.asn1.DERSequence(v);
	}

	private SignedAndEnvelopedData(org.bouncycastle.asn1.ASN1Sequence bc) {
		this.bc = bc;
	}

	public static SignedAndEnvelopedData getInstance(Object obj) {
		return new SignedAndEnvelopedData(org.bouncycastle.asn1.ASN1Sequence.getInstance(toBC(obj)));
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
