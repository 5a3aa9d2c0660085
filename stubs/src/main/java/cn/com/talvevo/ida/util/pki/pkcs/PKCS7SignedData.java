/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Iterator;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/** A PKCS#7 signed-data package: its content, and its signatures checked against a certificate. */
public class PKCS7SignedData {

	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private final Session session;

	/** DER of the ContentInfo. */
	private byte[] data;

	public PKCS7SignedData(Session session) {
		this.session = session;
	}

	public void load(byte[] signedData) throws PKIException {
		data = Parser.readDER(signedData);
		parse(null);
	}

	public void load(SignedData signedData) throws PKIException {
		data = Parser.writeDERObj2Bytes(new cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo(
				cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers.signedData, signedData));
		parse(null);
	}

	/** The signed content the package carries, or null when it is detached. */
	public byte[] getContent(X509Cert cert) throws PKIException {
		org.bouncycastle.cms.CMSProcessable content = parse(null).getSignedContent();
		return content == null ? null : (byte[]) content.getContent();
	}

	/** Whether the signature of the certificate's holder verifies over the content. */
	public boolean verifyP7SignedData(byte[] content, X509Cert cert) throws PKIException {
		return verify(parse(content), cert);
	}

	/** Whether the signer info (the certificate's holder) verifies over the content. */
	public boolean verifySignerInfo(byte[] content, SignerInfo signerInfo, X509Cert cert) throws PKIException {
		if (!signerInfo.getIssuerAndSerialNumber().getCertificateSerialNumber().getValue().equals(cert.getSerialNumber())) {
			return false;
		}
		return verify(parse(content), cert);
	}

	/** The package, with the given content in place of its own when that is not null. */
	private org.bouncycastle.cms.CMSSignedData parse(byte[] content) throws PKIException {
		if (data == null) {
			throw new PKIException(PKIException.DECODE_ERR, "no signed data loaded");
		}
		try {
			return content == null ? new org.bouncycastle.cms.CMSSignedData(data)
					: new org.bouncycastle.cms.CMSSignedData(new CMSProcessableByteArray(content), data);
		} catch (Exception e) {
			throw new PKIException(PKIException.DECODE_ERR, "not a PKCS#7 signed-data package", e);
		}
	}

	/** Whether the signer that the certificate names verifies; false when there is none. */
	static boolean verify(org.bouncycastle.cms.CMSSignedData signed, X509Cert cert) throws PKIException {
		X509Certificate javaCert = Parser.convertX509Cert2JavaCert(cert);
		for (Iterator it = signed.getSignerInfos().getSigners().iterator(); it.hasNext();) {
			SignerInformation signer = (SignerInformation) it.next();
			if (signer.getSID().match(javaCert)) {
				try {
					return signer.verify(javaCert.getPublicKey(), "BC");
				} catch (CMSException e) {
					return false;
				} catch (Exception e) {
					throw new PKIException(PKIException.VERIFY_ERR, "cannot verify the signature", e);
				}
			}
		}
		return false;
	}
}
