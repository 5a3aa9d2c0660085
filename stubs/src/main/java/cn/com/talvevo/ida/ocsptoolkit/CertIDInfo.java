/*
 * Stand-in for the vendor's OCSP client library (cn.com.talvevo.ida.ocsptoolkit), which can't be
 * had: a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.ocsptoolkit;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * One certificate to ask about: its issuer's certificate and its serial number. Two CertIDInfo
 * with the same issuer and serial name the same certificate (OcspResponse matches by content).
 */
public class CertIDInfo {

	private byte[] issuerCert;

	private String targetCertSN;

	public CertIDInfo() {
	}

	/** The issuer's certificate, DER (PEM is accepted too). */
	public void setIssuerCert(byte[] issuerCert) {
		this.issuerCert = issuerCert == null ? null : issuerCert.clone();
	}

	/**
	 * The target certificate's serial number, read as hexadecimal (the convention of
	 * OCSPProcesser), with an optional "0x" prefix; case and surrounding blanks don't matter. A
	 * string of decimal digits is read as hex too. A bad serial fails in genOCSPRequest.
	 */
	public void setTargetCertSN(String targetCertSN) {
		this.targetCertSN = targetCertSN;
	}

	/** The issuer certificate, parsed. */
	X509Certificate issuerCertificate() throws OcspToolkitException {
		if (issuerCert == null) {
			throw new OcspToolkitException(OcspToolkitException.ISSUER_CERT_ERR,
					"No issuer certificate set");
		}
		try {
			CertificateFactory factory = CertificateFactory.getInstance("X.509");
			return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(issuerCert));
		} catch (GeneralSecurityException e) {
			throw new OcspToolkitException(OcspToolkitException.ISSUER_CERT_ERR,
					"The issuer certificate can't be parsed: " + e.getMessage(), e);
		}
	}

	/** The serial number, parsed as hex. */
	BigInteger serialNumber() throws OcspToolkitException {
		String s = targetCertSN == null ? "" : targetCertSN.trim();
		if (s.startsWith("0x") || s.startsWith("0X")) {
			s = s.substring(2);
		}
		if (s.length() == 0 || s.charAt(0) == '-' || s.charAt(0) == '+') {
			throw new OcspToolkitException(OcspToolkitException.SERIAL_ERR,
					"Not a hexadecimal serial number: " + targetCertSN);
		}
		try {
			return new BigInteger(s, 16);
		} catch (NumberFormatException e) {
			throw new OcspToolkitException(OcspToolkitException.SERIAL_ERR,
					"Not a hexadecimal serial number: " + targetCertSN, e);
		}
	}

	/** The RFC 2560 CertID, hashing the issuer's name and key with the given digest OID. */
	CertID toCertID(String hashAlgOid) throws OcspToolkitException {
		X509Certificate issuer = issuerCertificate();
		BigInteger serial = serialNumber();
		try {
			MessageDigest digest = MessageDigest.getInstance(hashAlgOid);
			byte[] nameHash = digest.digest(issuer.getSubjectX500Principal().getEncoded());
			X509CertificateStructure structure = X509CertificateStructure.getInstance(
					ASN1Object.fromByteArray(issuer.getEncoded()));
			byte[] keyHash = digest.digest(structure.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());
			AlgorithmIdentifier hashAlg = new AlgorithmIdentifier(new DERObjectIdentifier(hashAlgOid),
					DERNull.INSTANCE);
			return new CertID(hashAlg, new DEROctetString(nameHash), new DEROctetString(keyHash),
					new DERInteger(serial));
		} catch (GeneralSecurityException e) {
			throw new OcspToolkitException(OcspToolkitException.REQUEST_ERR,
					"Can't hash the issuer with " + hashAlgOid + ": " + e.getMessage(), e);
		} catch (IOException e) {
			throw new OcspToolkitException(OcspToolkitException.ISSUER_CERT_ERR,
					"The issuer certificate can't be parsed: " + e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new OcspToolkitException(OcspToolkitException.ISSUER_CERT_ERR,
					"The issuer certificate can't be parsed: " + e.getMessage(), e);
		}
	}

	/** Whether a CertID from a response names this issuer and serial (any hash algorithm). */
	boolean matches(CertID other) {
		try {
			CertID mine = toCertID(other.getHashAlgorithm().getAlgorithm().getId());
			return mine.getSerialNumber().getValue().equals(other.getSerialNumber().getValue())
					&& Arrays.equals(mine.getIssuerNameHash().getOctets(), other.getIssuerNameHash().getOctets())
					&& Arrays.equals(mine.getIssuerKeyHash().getOctets(), other.getIssuerKeyHash().getOctets());
		} catch (OcspToolkitException e) {
			return false;
		}
	}
}
