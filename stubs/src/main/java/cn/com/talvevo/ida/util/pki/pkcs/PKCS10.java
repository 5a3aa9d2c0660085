/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

/** Makes PKCS#10 certification requests, signed in the session. */
public class PKCS10 {

	private final Session session;

	public PKCS10(Session session) {
		this.session = session;
	}

	/**
	 * A request for the subject DN and public key, with the optional attributes, signed with the
	 * private key by the named algorithm (e.g. "SHA1withRSAEncryption"); Base64 of its DER.
	 */
	public byte[] generateCertificationRequestData_B64(String sigAlgName, String subject, JKey publicKey,
			ASN1Set attributes, JKey privateKey) throws PKIException {
		DERObjectIdentifier sigOid = null;
		for (java.util.Iterator it = PKIConstant.oid2SigAlgName.keySet().iterator(); it.hasNext();) {
			DERObjectIdentifier oid = (DERObjectIdentifier) it.next();
			if (PKIConstant.oid2SigAlgName.get(oid).equals(sigAlgName)) {
				sigOid = oid;
			}
		}
		if (sigOid == null) {
			throw new PKIException(PKIException.NOT_SUPPORT, "unsupported signature algorithm: " + sigAlgName);
		}
		try {
			org.bouncycastle.asn1.pkcs.CertificationRequestInfo info = new org.bouncycastle.asn1.pkcs.CertificationRequestInfo(
					(org.bouncycastle.asn1.x509.X509Name) new X509Name(subject).toBCObject(),
					(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo) Parser.key2SPKI(publicKey).toBCObject(),
					attributes == null ? new org.bouncycastle.asn1.DERSet()
							: (org.bouncycastle.asn1.ASN1Set) attributes.toBCObject());
			byte[] signature = session.sign(new Mechanism(sigAlgName), privateKey,
					info.getEncoded(org.bouncycastle.asn1.ASN1Encodable.DER));
			org.bouncycastle.asn1.pkcs.CertificationRequest request = new org.bouncycastle.asn1.pkcs.CertificationRequest(info,
					new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
							(org.bouncycastle.asn1.DERObjectIdentifier) sigOid.toBCObject(), org.bouncycastle.asn1.DERNull.INSTANCE),
					new org.bouncycastle.asn1.DERBitString(signature));
			return Base64.encode(request.getEncoded(org.bouncycastle.asn1.ASN1Encodable.DER));
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException(PKIException.ENCODE_ERR, "cannot make the certification request", e);
		}
	}
}
