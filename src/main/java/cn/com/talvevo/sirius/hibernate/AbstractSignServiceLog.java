/*
 * Maps, as a JPA mapped superclass, one logged signing request: client address, auth type and
 * principal, request and response bodies, source data and its digest, signing algorithm, signer
 * certificate and private key, the signed result, timings, session and status. The Blob columns
 * are exposed raw for Hibernate. Stateless @Transient helpers convert them through BlobTool into
 * byte arrays, an X509Cert or a JKey on each call, so they always reflect the Blob last set.
 * Annotations on the getters give property access, so each mapped getter needs a matching setter.
 */
package cn.com.talvevo.sirius.hibernate;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.sirius.util.BlobTool;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public abstract class AbstractSignServiceLog implements Serializable {

	private static final long serialVersionUID = -5756046031035525530L;
	private Integer serviceLogId;
	private String responseContentType;
	private Blob responseContent;
	private String clientIp;
	/**
	 * Defaults to "none" so that CLIENT_AUTH_TYPE, a non-null column, has a value even when no
	 * caller sets it. Calling the setter with null removes that guarantee.
	 */
	private String clientAuthType = "none";
	private String clientPrincipal;
	private Blob sourceData;

	private String digestAlgorithm;
	private Blob hashData;

	private String  signAlgorithm; 
	private String signerCertSubject;
	private Blob signerCertificateBlob;
	private Blob signPrivateKeyBlob;
	private Blob signedData;
	private String signedDataType;
	private String requestContentType;
	private Blob requestContent;
	private Date accessedTime;
	private Date finishedTime;

	private String sessionId;
	private String sourceType;
	private String signStatus;

	@Id
	@GeneratedValue(generator = "system-uuid")
	@GenericGenerator(name = "system-uuid", strategy = "increment")
	@Column(name = "SERVICE_LOG_ID", unique = true, nullable = false)
	public Integer getServiceLogId() {
		return this.serviceLogId;
	}

	public void setServiceLogId(Integer serviceLogId) {
		this.serviceLogId = serviceLogId;
	}

	@Column(name = "RESPONSE_CONTENT_TYPE", length = 128)
	public String getResponseContentType() {
		return this.responseContentType;
	}

	public void setResponseContentType(String responseContentType) {
		this.responseContentType = responseContentType;
	}

	@Column(name = "RESPONSE_CONTENT")
	public Blob getResponseContent() {
		return this.responseContent;
	}

	public void setResponseContent(Blob responseContent) {
		this.responseContent = responseContent;
	}

	/**
	 * CLIENT_IP, CLIENT_AUTH_TYPE, SESSION_ID, SIGN_STATUS, ACCESSED_TIME and FINISHED_TIME are
	 * the six non-null columns, so all must be filled before the first save. Every Blob column may
	 * stay null.
	 */
	@Column(name = "CLIENT_IP", nullable = false, length = 36)
	public String getClientIp() {
		return this.clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	@Column(name = "CLIENT_AUTH_TYPE", nullable = false, length = 64)
	public String getClientAuthType() {
		return this.clientAuthType;
	}

	public void setClientAuthType(String clientAuthType) {
		this.clientAuthType = clientAuthType;
	}

	@Column(name = "CLIENT_PRINCIPAL")
	public String getClientPrincipal() {
		return this.clientPrincipal;
	}

	public void setClientPrincipal(String clientPrincipal) {
		this.clientPrincipal = clientPrincipal;
	}
	
    @Column(name="SOURCE_DATA")
    public Blob getSourceData() {
      return sourceData;
    }
    
    @Transient
    public byte[] getSourceDataAsBytes() throws SQLException, IOException{
      Blob blob = getSourceData();
      return BlobTool.blobToBytes(blob);
    }

    public void setSourceData(Blob sourceData) {
      this.sourceData = sourceData;
    }

	@Column(name = "DIGEST_ALGORITHM", length = 32)
	public String getDigestAlgorithm() {
		return this.digestAlgorithm;
	}

	public void setDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}
	
	@Column(name="HASH_DATA")
    public Blob getHashData() {
      return hashData;
    }

    public void setHashData(Blob hashData) {
      this.hashData = hashData;
    }

	@Column(name = "SIGN_ALGORITHM", length = 128)
	public String getSignAlgorithm() {
		return this.signAlgorithm;
	}

	public void setSignAlgorithm(String signAlgorithm) {
		this.signAlgorithm = signAlgorithm;
	}

	@Column(name = "SIGN_CERT_SUBJECT", length = 256)
	public String getSignerCertSubject() {
		return this.signerCertSubject;
	}

	public void setSignerCertSubject(String signerCertSubject) {
		this.signerCertSubject = signerCertSubject;
	}
	
	@Column(name="SIGN_CERTIFICATE")
    public Blob getSignerCertificateBlob() {
      return signerCertificateBlob;
    }

    public void setSignerCertificateBlob(Blob signCertificate) {
      this.signerCertificateBlob = signCertificate;
    }
    
    /**
     * Decodes the stored certificate on every call: BlobTool turns the Blob into bytes, and null
     * bytes return null instead of building an X509Cert. A parse failure surfaces as PKIException,
     * unlike AbstractTsaData, which logs it and returns null.
     */
    @Transient
    public X509Cert getSignerCertificate() throws SQLException, IOException, PKIException{
      byte[] encoded = BlobTool.blobToBytes(getSignerCertificateBlob());
      if(encoded != null){
        return new X509Cert(encoded);
      }
      
      return null;
    }
	
	@Column(name="SIGN_PRIVATE_KEY")
    public Blob getSignPrivateKeyBlob() {
      return signPrivateKeyBlob;
    }

    public void setSignPrivateKeyBlob(Blob signPrivateKey) {
      this.signPrivateKeyBlob = signPrivateKey;
    }
    
    /**
     * Rebuilds the key from the stored Blob and always tags it with the type string "RSA_Private",
     * whatever signAlgorithm holds. Null bytes give null.
     */
    @Transient
    public JKey getSignPrivateKey() throws SQLException, IOException, PKIException{
      byte[] encoded = BlobTool.blobToBytes(getSignPrivateKeyBlob());
      if(encoded != null){
        return new JKey("RSA_Private", encoded);
      }
      
      return null;
    }

	@Column(name = "SIGNED_DATA")
	public Blob getSignedData() {
	  return this.signedData;
	}

	/**
	 * Applies the same Blob-to-bytes conversion as getSourceDataAsBytes, here to the signed
	 * result.
	 */
	@Transient
	 public byte[] getSignedDataAsBytes() throws SQLException, IOException{
	    Blob blob = getSignedData();
	    return BlobTool.blobToBytes(blob);
	  }
	public void setSignedData(Blob signedData) {
		this.signedData = signedData;
	}

	@Column(name = "SIGNED_DATA_TYPE", length = 64)
	public String getSignedDataType() {
		return this.signedDataType;
	}

	public void setSignedDataType(String signedDataType) {
		this.signedDataType = signedDataType;
	}

	@Column(name = "REQUEST_CONTENT_TYPE", length = 128)
	public String getRequestContentType() {
		return this.requestContentType;
	}

	public void setRequestContentType(String requestContentType) {
		this.requestContentType = requestContentType;
	}

	@Column(name = "REQUEST_CONTENT")
	public Blob getRequestContent() {
		return this.requestContent;
	}

	public void setRequestContent(Blob requestContent) {
		this.requestContent = requestContent;
	}

	/**
	 * Both time columns are non-null TIMESTAMPs, so finishedTime needs a value already at the
	 * first insert.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "ACCESSED_TIME", nullable = false, length = 10)
	public Date getAccessedTime() {
		return this.accessedTime;
	}

	public void setAccessedTime(Date accessedTime) {
		this.accessedTime = accessedTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "FINISHED_TIME", nullable = false, length = 10)
	public Date getFinishedTime() {
		return this.finishedTime;
	}

	public void setFinishedTime(Date finishedTime) {
		this.finishedTime = finishedTime;
	}

	@Column(name = "SESSION_ID", nullable = false, length = 128)
	public String getSessionId() {
		return this.sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	@Column(name = "SOURCE_TYPE")
	public String getSourceType() {
		return this.sourceType;
	}

	public void setSourceType(String sourceType) {
		this.sourceType = sourceType;
	}

	@Column(name = "SIGN_STATUS", nullable = false, length = 24)
	public String getSignStatus() {
		return this.signStatus;
	}

	public void setSignStatus(String signStatus) {
		this.signStatus = signStatus;
	}

}
