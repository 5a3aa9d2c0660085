/*
 * Maps, as a JPA mapped superclass, one TSA record keyed by a caller-supplied string id. It holds
 * the source data as a Blob, its digest algorithm and hash, the signing algorithm, certificate and
 * private key as byte arrays, a type, the result data as a Blob, and its timestamp. Unlike
 * AbstractSignServiceLog, the hash, certificate and key are mapped straight to byte[] rather than
 * Blob. getSignCertificate also turns an unparsable certificate into a logged null instead of an
 * exception.
 */
package cn.com.talvevo.sirius.hibernate;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.sirius.util.BlobTool;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@MappedSuperclass
public abstract class AbstractTsaData implements Serializable {

  /**
   * Static, so it is shared by all instances and is not part of the serialized state. Only
   * getSignCertificate uses it.
   */
  private static Log log = LogFactory.getLog(AbstractTsaData.class);

	private static final long serialVersionUID = -8666944559874478415L;
	private String tsaSid;
	private Blob sourceData;
	private String digestAlgorithm;
	private byte[] hashData;
	private String signAlgorithm;
	private String signCertSubject;
	private byte[] signCertificateBytes;
	private byte[] signPrivateKey;
	private String tsaType;
	private Blob tsaData;
	private Date tsaDataTimeStamp;

	@Id
	@Column(name = "TSA_SID", unique = true, nullable = false)
	public String getTsaSid() {
		return this.tsaSid;
	}

	public void setTsaSid(String tsaSid) {
		this.tsaSid = tsaSid;
	}

  @Column(name="SOURCE_DATA")
  public Blob getSourceData() {
    return sourceData;
  }
  
  public void setSourceData(Blob sourceData) {
    this.sourceData = sourceData;
  }
	
  @Transient
  public byte[] getSourceDataAsBytes() throws SQLException, IOException{
    Blob blob = getSourceData();
    return BlobTool.blobToBytes(blob);
  }

	@Column(name = "DIGEST_ALGORITHM", nullable = true, length = 32)
	public String getDigestAlgorithm() {
		return this.digestAlgorithm;
	}

	public void setDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	@Column(name = "HASH_DATA", nullable = true)
	public byte[] getHashData() {
	  return this.hashData;
	}

	public void setHashData(byte[] hashData) {
		this.hashData = hashData;
	}

	@Column(name = "SIGN_ALGORITHM", nullable = true, length = 128)
	public String getSignAlgorithm() {
		return this.signAlgorithm;
	}

	public void setSignAlgorithm(String signAlgorithm) {
		this.signAlgorithm = signAlgorithm;
	}

	@Column(name = "SIGN_CERT_SUBJECT", length = 256)
	public String getSignCertSubject() {
		return this.signCertSubject;
	}

	public void setSignCertSubject(String signCertSubject) {
		this.signCertSubject = signCertSubject;
	}

	@Column(name = "SIGN_CERTIFICATE", nullable = true)
	public byte[] getSignCertificateBytes() {
	  return this.signCertificateBytes;
	}

	public void setSignCertificateBytes(byte[] signCertificate) {
		this.signCertificateBytes = signCertificate;
	}
	
	/**
	 * Returns null for a null or zero-length array without parsing. For bytes X509Cert rejects, it
	 * logs the tsaSid and also returns null, so callers must check getSignCertificateBytes to tell
	 * a missing certificate from an unreadable one.
	 */
	@Transient
	public X509Cert getSignCertificate(){
	  if(signCertificateBytes != null && signCertificateBytes.length > 0){
	    try {
        return new X509Cert(signCertificateBytes);
      } catch (PKIException e) {
        log.error("could not parse X509 cert from TSAData id: " + this.getTsaSid());
        return null;
      }
	  }
	  
	  return null;
	}

	@Column(name = "SIGN_PRIVATE_KEY")
	public byte[] getSignPrivateKey() {
	  return this.signPrivateKey;
	}

	public void setSignPrivateKey(byte[] signPrivateKey) {
		this.signPrivateKey = signPrivateKey;
	}

	/**
	 * TSA_TYPE, TSA_DATA and TSA_DATA_TIME_STAMP are the non-null data columns, so a row needs all
	 * three besides tsaSid.
	 */
	@Column(name = "TSA_TYPE", nullable = false, length = 64)
	public String getTsaType() {
		return this.tsaType;
	}

	public void setTsaType(String tsaType) {
		this.tsaType = tsaType;
	}

  @Column(name = "TSA_DATA", nullable = false)
  public Blob getTsaData() {
    return this.tsaData;
  }

  public void setTsaData(Blob tsaData) {
    this.tsaData = tsaData;
  }
  
  /**
   * Unlike getSignCertificate, conversion errors here are thrown to the caller rather than logged.
   */
  @Transient
  public byte[] getTsaDataAsBytes() throws SQLException, IOException{
    return BlobTool.blobToBytes(getTsaData());
  }

  @Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TSA_DATA_TIME_STAMP", nullable = false, length = 10)
	public Date getTsaDataTimeStamp() {
		return this.tsaDataTimeStamp;
	}

	public void setTsaDataTimeStamp(Date tsaDataTimeStamp) {
		this.tsaDataTimeStamp = tsaDataTimeStamp;
	}
}
