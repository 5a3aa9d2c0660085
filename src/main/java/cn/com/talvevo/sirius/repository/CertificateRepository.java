/*
 * Declares the contract for certificate stores. It covers lookup of a certificate or its chain by
 * an identifier or by issuer name plus serial number, private key retrieval, revocation checks and
 * chain verification.
 */
package cn.com.talvevo.sirius.repository;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.dsign.DSignException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.math.BigInteger;
import java.util.List;

public abstract interface CertificateRepository {

	public abstract X509Cert getX509Cert(String id) throws CSSException;

	public abstract List<X509Cert> getX509CertChain(String id)
			throws CSSException;

	public abstract X509Cert getX509Cert(X509Name issuer, BigInteger serialNumber)
			throws CinasException, CSSException;

	public abstract JKey getPrivateKey(String id, X509Cert cert)
			throws CSSException;

	/**
	 * Unlike the overload that takes a certificate, this one selects the key by serial number and
	 * may also throw DSignException or CinasException.
	 */
	public abstract JKey getPrivateKey(String id, BigInteger serialNumber)
			throws CinasException, CSSException, DSignException;

	public abstract boolean isRevoked(X509Cert cert) throws CSSException;

	public abstract List<X509Cert> verifyCertChain(X509Cert certificate,
			boolean isOnline) throws CSSException;
}
