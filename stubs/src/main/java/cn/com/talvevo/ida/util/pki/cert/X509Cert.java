/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Date;

import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;

/**
 * An X.509 certificate, read from DER, Base64 or PEM. Its subject and issuer read as the text of
 * X509Name.toString().
 */
public class X509Cert {

	private final X509CertificateStructure structure;

	public X509Cert(byte[] data) throws PKIException {
		try {
			structure = new X509CertificateStructure(
					org.bouncycastle.asn1.x509.X509CertificateStructure.getInstance(
							org.bouncycastle.asn1.ASN1Object.fromByteArray(Parser.readDER(data))));
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException(PKIException.DECODE_ERR, "not an X.509 certificate", e);
		}
	}

	public X509Cert(InputStream in) throws PKIException {
		this(readAll(in));
	}

	public X509Cert(X509CertificateStructure structure) throws PKIException {
		if (structure == null) {
			throw new PKIException(PKIException.DECODE_ERR, "no certificate structure");
		}
		this.structure = structure;
	}

	/** All bytes of the stream. */
	public static byte[] readAll(InputStream in) throws PKIException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new PKIException(PKIException.DECODE_ERR, "cannot read the data", e);
		}
	}

	private org.bouncycastle.asn1.x509.X509CertificateStructure bc() {
		return (org.bouncycastle.asn1.x509.X509CertificateStructure) structure.toBCObject();
	}

	public X509CertificateStructure getCertStructure() {
		return structure;
	}

	public byte[] getEncoded() throws PKIException {
		try {
			return structure.getDEREncoded();
		} catch (IOException e) {
			throw new PKIException(PKIException.ENCODE_ERR, "cannot encode the certificate", e);
		}
	}

	public String getIssuer() {
		return getX509NameIssuer().toString();
	}

	public String getSubject() {
		return structure.getSubject().toString();
	}

	public X509Name getX509NameIssuer() {
		return structure.getIssuer();
	}

	/** The key usage extension, or null when the certificate has none. */
	public KeyUsageExt getKeyUsage() throws PKIException {
		org.bouncycastle.asn1.x509.X509Extensions exts = bc().getTBSCertificate().getExtensions();
		org.bouncycastle.asn1.x509.X509Extension ext = exts == null ? null
				: exts.getExtension(org.bouncycastle.asn1.x509.X509Extensions.KeyUsage);
		if (ext == null) {
			return null;
		}
		try {
			return new KeyUsageExt(org.bouncycastle.asn1.DERBitString.getInstance(
					org.bouncycastle.asn1.ASN1Object.fromByteArray(ext.getValue().getOctets())));
		} catch (Exception e) {
			throw new PKIException(PKIException.DECODE_ERR, "bad key usage extension", e);
		}
	}

	public Date getNotBefore() {
		return structure.getStartDate().getDate();
	}

	public Date getNotAfter() {
		return structure.getEndDate().getDate();
	}

	/** The public key: RSA_Public or ECDSA_Public, as SubjectPublicKeyInfo DER. */
	public JKey getPublicKey() throws PKIException {
		return Parser.SPKI2Key(structure.getSubjectPublicKeyInfo());
	}

	public BigInteger getSerialNumber() {
		return structure.getSerialNumber().getValue();
	}

	/** The serial number in upper-case hex. */
	public String getStringSerialNumber() {
		return getSerialNumber().toString(16).toUpperCase();
	}

	/** The signature algorithm's name (as PKIConstant.oid2SigAlgName gives it), else its OID. */
	public String getSignatureAlgName() {
		DERObjectIdentifier oid = structure.getSignatureAlgorithm().getObjectId();
		String name = (String) PKIConstant.oid2SigAlgName.get(oid);
		return name != null ? name : oid.getId();
	}

	public int getVersion() {
		return structure.getVersion();
	}

	/** Whether the issuer's public key verifies this certificate's signature. */
	public boolean verify(JKey issuerKey, Session session) throws PKIException {
		PublicKey key = (PublicKey) Parser.convertKey(issuerKey);
		try {
			Parser.convertX509Cert2JavaCert(this).verify(key);
			return true;
		} catch (java.security.SignatureException e) {
			return false;
		} catch (java.security.InvalidKeyException e) {
			return false;
		} catch (Exception e) {
			throw new PKIException(PKIException.VERIFY_ERR, "cannot verify the certificate", e);
		}
	}
}
