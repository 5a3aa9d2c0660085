/*
 * Mutable holder for a public certificate: its id, the certificate, its issuer certificate, and
 * how it was obtained.
 */
package cn.com.talvevo.sirius.entity;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

public class PublicCert {

	private String id;

	private X509Cert certificate;

	private X509Cert issuerCert;

	/**
	 * Both constructors leave this null; callers must set it or handle null.
	 */
	private CertSourceType certSourceType; // 下载设置
	
	public PublicCert() {

	}

	/**
	 * Leaves issuerCert and certSourceType null.
	 */
	public PublicCert(String id, X509Cert cert) {
		this.id = id;
		this.certificate = cert;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public X509Cert getCertificate() {
		return certificate;
	}

	public void setCertificate(X509Cert cert) {
		this.certificate = cert;
	}
	
	public X509Cert getIssuerCert() {
		return issuerCert;
	}

	public void setIssuerCert(X509Cert issuerCert) {
		this.issuerCert = issuerCert;
	}

	public CertSourceType getCertSourceType() {
		return certSourceType;
	}

	public void setCertSourceType(CertSourceType certSourceType) {
		this.certSourceType = certSourceType;
	}
	
}
