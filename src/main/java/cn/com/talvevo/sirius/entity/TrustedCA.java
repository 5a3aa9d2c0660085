/*
 * Describes one trusted certificate authority: its certificate, identifiers, the revocation
 * sources (OCSP, CRL over HTTP and LDAP), an LDAP server for downloads, and the public
 * certificates gathered under it. Server settings start as fresh empty objects, so their getters
 * return null only after a setter passes null. The deprecated setDownloadStatus turns an integer
 * status into a CertSourceType.
 */
package cn.com.talvevo.sirius.entity;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.util.ArrayList;
import java.util.Collection;

public class TrustedCA {

	private String id;

	private String databaseId;

	private X509Cert certificate;

	private OCSPServer ocspServer = new OCSPServer();

	private CRLWebServer crlWebServer = new CRLWebServer();

	private LDAPServer crlLdapServer = new LDAPServer();

	private LDAPServer downLoadServer = new LDAPServer();

	private CertSourceType certSourceType;

	/**
	 * Defaults to 0; its codes are not interpreted in this class.
	 */
	private int crlStatus;

	/**
	 * Starts as an empty ArrayList; the getter returns the live collection, so adds through it
	 * change this CA.
	 */
	private Collection<PublicCert> certificates = new ArrayList<PublicCert>();

	public TrustedCA() {
	}

	public TrustedCA(String id, X509Cert certificate) {
		this.id = id;
		this.certificate = certificate;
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

	public void setCertificate(X509Cert certificate) {
		this.certificate = certificate;
	}

	public OCSPServer getOcspServer() {
		return ocspServer;
	}

	public void setOcspServer(OCSPServer ocspServer) {
		this.ocspServer = ocspServer;
	}

	public Collection<PublicCert> getCertificates() {
		return certificates;
	}

	public void setCertificates(Collection<PublicCert> certificates) {
		this.certificates = certificates;
	}

	public CertSourceType getCertSourceType() {
		return certSourceType;
	}

	public void setCertSourceType(CertSourceType certSourceType) {
		this.certSourceType = certSourceType;
	}

	public int getCrlStatus() {
		return crlStatus;
	}

	public void setCrlStatus(int crlStatus) {
		this.crlStatus = crlStatus;
	}

	public CRLWebServer getCrlWebServer() {
		return crlWebServer;
	}

	public void setCrlWebServer(CRLWebServer crlWebServer) {
		this.crlWebServer = crlWebServer;
	}

	public LDAPServer getCrlLdapServer() {
		return crlLdapServer;
	}

	public void setCrlLdapServer(LDAPServer crlLdapServer) {
		this.crlLdapServer = crlLdapServer;
	}

	public LDAPServer getDownLoadServer() {
		return downLoadServer;
	}

	public void setDownLoadServer(LDAPServer downLoadServer) {
		this.downLoadServer = downLoadServer;
	}

	public String getDatabaseId() {
		return databaseId;
	}

	public void setDatabaseId(String databaseId) {
		this.databaseId = databaseId;
	}

	@Deprecated
	public void setDownloadStatus(int downloadStatus) {
		// Only 1 maps to LDAP_DOWNLOAD; every other value, including 0 and negatives, gives
		// HANDER_UPLOAD, e.g. 2 becomes HANDER_UPLOAD.
		switch (downloadStatus) {
	    case 1:
	    	this.setCertSourceType(CertSourceType.LDAP_DOWNLOAD);
			break;
	    default:
	    	this.setCertSourceType(CertSourceType.HANDER_UPLOAD);
			break;
		}
	}

}
