/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Enumeration;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/**
 * A PKCS#12 file (.pfx/.p12): load it, decrypt it with its password, then take its first
 * private key and that key's certificate.
 */
public class PKCS12 {

	private byte[] data;

	private PrivateKey privateKey;

	private Certificate certificate;

	public PKCS12() {
	}

	public void load(InputStream in) throws PKIException {
		data = X509Cert.readAll(in);
	}

	public void load(Pfx pfx) throws PKIException {
		try {
			data = pfx.getDEREncoded();
		} catch (IOException e) {
			throw new PKIException(PKIException.ENCODE_ERR, "cannot encode the PFX", e);
		}
	}

	public void decrypt(char[] password) throws PKIException {
		if (data == null) {
			throw new PKIException(PKIException.DECODE_ERR, "no PFX loaded");
		}
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(new ByteArrayInputStream(data), password);
			for (Enumeration e = ks.aliases(); e.hasMoreElements();) {
				String alias = (String) e.nextElement();
				if (ks.isKeyEntry(alias)) {
					Key key = ks.getKey(alias, password);
					if (key instanceof PrivateKey) {
						privateKey = (PrivateKey) key;
						certificate = ks.getCertificate(alias);
						return;
					}
				}
				if (certificate == null) {
					certificate = ks.getCertificate(alias);
				}
			}
		} catch (Exception e) {
			throw new PKIException(PKIException.DECODE_ERR, "cannot decrypt the PFX (wrong password?)", e);
		}
	}

	public X509Cert getCertificate() throws PKIException {
		if (certificate == null) {
			throw new PKIException(PKIException.DECODE_ERR, "the PFX holds no certificate");
		}
		try {
			return new X509Cert(certificate.getEncoded());
		} catch (java.security.cert.CertificateEncodingException e) {
			throw new PKIException(PKIException.ENCODE_ERR, "bad certificate", e);
		}
	}

	/** The private key: RSA_Private or ECDSA_Private, as PKCS#8 DER. */
	public JKey getPrivateKey() throws PKIException {
		if (privateKey == null) {
			throw new PKIException(PKIException.DECODE_ERR, "the PFX holds no private key");
		}
		if ("RSA".equals(privateKey.getAlgorithm())) {
			return new JKey("RSA_Private", privateKey.getEncoded());
		}
		if ("EC".equals(privateKey.getAlgorithm())) {
			return new JKey("ECDSA_Private", privateKey.getEncoded());
		}
		throw new PKIException(PKIException.NOT_SUPPORT, "unsupported key: " + privateKey.getAlgorithm());
	}
}
