/*
 * Mutable holder for one private credential: its id and name, private key, certificate, issuer,
 * chain, and the state of a certificate request. The request is kept as DER bytes together with
 * the key pair it was made for. getCertificationRequest parses those bytes on demand into a
 * structured request, so the bytes are the only stored form.
 */
package cn.com.talvevo.sirius.entity;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs10.CertificationRequest;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;

import java.util.List;

public class PrivateCert {

	private String id;

	private String name;

	private JKey privateKey;

	private X509Cert certificate;
	
	private X509Cert issuer;
	
	private List<X509Cert> certChain;
	
	/**
	 * Raw DER encoding; null means no request is stored.
	 */
	private byte[] derCertificationRequest;
	
	/**
	 * Kept separate from privateKey; setting one does not change the other.
	 */
	private JKeyPair lastRequestKeyPair;

	public PrivateCert() {
		
	}
	
	public PrivateCert(String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public PrivateCert(String id, String name, X509Cert issuer) {
		this.id = id;
		this.issuer = issuer;
	}

	public PrivateCert(String id, String name, X509Cert cert, JKey prvKey) {
		this.id = id;
		this.certificate = cert;
		this.privateKey = prvKey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public X509Cert getIssuer() {
		return issuer;
	}

	public void setIssuer(X509Cert issuer) {
		this.issuer = issuer;
	}

	public X509Cert getCertificate() {
		return certificate;
	}

	public void setCertificate(X509Cert cert) {
		this.certificate = cert;
	}

	public JKey getPrivateKey() {
		return privateKey;
	}

	public List<X509Cert> getCertChain() {
		return certChain;
	}

	public void setCertChain(List<X509Cert> certChain) {
		this.certChain = certChain;
	}

	public void setPrivateKey(JKey prvKey) {
		this.privateKey = prvKey;
	}
	
	public void setDerCertificationRequest(byte[] derCertificationRequest) {
		this.derCertificationRequest = derCertificationRequest;
	}
	
	public byte[] getDerCertificationRequest() {
		return this.derCertificationRequest;
	}
	
	public void setLastRequestKeyPair(JKeyPair lastRequestKeyPair) {
		this.lastRequestKeyPair = lastRequestKeyPair;
	}
	
	public JKeyPair getLastRequestKeyPair() {
		return this.lastRequestKeyPair;
	}

	/**
	 * Returns null when no DER bytes are set; otherwise each call parses them again and casts the
	 * result to ASN1Sequence, so bytes whose top element is not a sequence throw
	 * ClassCastException rather than PKIException.
	 */
	public CertificationRequest getCertificationRequest() throws PKIException {
		if (this.getDerCertificationRequest() != null) {
			ASN1Sequence seq = (ASN1Sequence) Parser.writeBytes2DERObj(this.getDerCertificationRequest());
			return new CertificationRequest(seq);
		} else
			return null;
	}

}
