/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/** PKCS#7 EnvelopedData: version, recipient infos and the encrypted content. */
public class EnvelopedData extends ASN1Encodable {

	private final org.bouncycastle.asn1.cms.EnvelopedData bc;

	public EnvelopedData(DERInteger version, ASN1Set recipientInfos, EncryptedContentInfo encryptedContentInfo) {
		org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
		v.add(version.toBCObject());
		v.add(recipientInfos.toBCObject());
		v.add(encryptedContentInfo.toBCObject());
		bc = new org.bouncycastle.asn1.cms.EnvelopedData(new org.bouncycastle.asn1.DERSequence(v));
	}

	private EnvelopedData(org.bouncycastle.asn1.cms.EnvelopedData bc) {
		this.bc = bc;
	}

	public static EnvelopedData getInstance(Object obj) throws PKIException {
		try {
			return new EnvelopedData(org.bouncycastle.asn1.cms.EnvelopedData.getInstance(toBC(obj)));
		} catch (RuntimeException e) {
			throw new PKIException(PKIException.DECODE_ERR, "not an EnvelopedData", e);
		}
	}

	public EncryptedContentInfo getEncryptedContentInfo() {
		return new EncryptedContentInfo(bc.getEncryptedContentInfo());
	}

	public ASN1Set getRecipientInfos() {
		return (ASN1Set) DERObject.fromBC(bc.getRecipientInfos());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
