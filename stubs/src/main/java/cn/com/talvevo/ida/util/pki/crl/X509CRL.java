/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.crl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/** An X.509 CRL, read from DER, Base64 or PEM. */
public class X509CRL {

	private final byte[] encoded;

	private final CertificateList certList;

	public X509CRL(byte[] data) throws PKIException {
		encoded = Parser.readDER(data);
		try {
			certList = new CertificateList((ASN1Sequence) Parser.writeBytes2DERObj(encoded));
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException(PKIException.DECODE_ERR, "not an X.509 CRL", e);
		}
	}

	public X509CRL(InputStream in) throws PKIException {
		this(X509Cert.readAll(in));
	}

	public CertificateList getCertificateList() {
		return certList;
	}

	/** The issuer, in the text of X509Name.toString(). */
	public String getIssuer() {
		return certList.getIssuer().toString();
	}

	/** Whether the certificate's serial number is on this CRL. */
	public boolean isRevoke(X509Cert cert) {
		BigInteger sn = cert.getSerialNumber();
		TBSCertList.CRLEntry[] entries = certList.getRevokedCertificates();
		for (int i = 0; i < entries.length; i++) {
			if (sn.equals(entries[i].getUserCertificate().getValue())) {
				return true;
			}
		}
		return false;
	}

	/** Whether the issuer's public key verifies this CRL's signature. */
	public boolean verify(JKey issuerKey, Session session) throws PKIException {
		PublicKey key = (PublicKey) Parser.convertKey(issuerKey);
		try {
			((java.security.cert.X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(encoded))).verify(key);
			return true;
		} catch (java.security.SignatureException e) {
			return false;
		} catch (java.security.InvalidKeyException e) {
			return false;
		} catch (Exception e) {
			throw new PKIException(PKIException.VERIFY_ERR, "cannot verify the CRL", e);
		}
	}
}
