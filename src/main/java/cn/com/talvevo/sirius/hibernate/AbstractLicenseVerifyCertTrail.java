/*
 * Maps, as a JPA mapped superclass, a record of a signer certificate's subject, issuer and
 * optional serial number with a last-update timestamp, keyed by a generated integer id. The
 * mapping annotations sit on the getters, so Hibernate uses property access and reads and writes
 * each column through its getter and setter pair. Entities that extend this class inherit these
 * columns into their own tables.
 */
package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public abstract class AbstractLicenseVerifyCertTrail implements Serializable {
	private static final long serialVersionUID = -3537913935921193721L;

	private Integer licenseTrailId;
	private String signerCertSubject;
	private String signerCertIssuer;
	private String signerCertSerialNumber;
	private Date lastUpdateTime;

	public AbstractLicenseVerifyCertTrail() {
	}

	/**
	 * Leaves signerCertSerialNumber null, which the mapping allows because
	 * SIGNER_CERT_SERIAL_NUMBER is the only nullable data column here. Subject, issuer and
	 * lastUpdateTime still need non-null values before a row is inserted.
	 */
	public AbstractLicenseVerifyCertTrail(String signerCertSubject, String signerCertIssuer,
			Date lastUpdateTime) {
		this.signerCertSubject = signerCertSubject;
		this.signerCertIssuer = signerCertIssuer;
		this.lastUpdateTime = lastUpdateTime;
	}

	public AbstractLicenseVerifyCertTrail(String signerCertSubject, String signerCertIssuer,
			String signerCertSerialNumber, Date lastUpdateTime) {
		this.signerCertSubject = signerCertSubject;
		this.signerCertIssuer = signerCertIssuer	;
		this.signerCertSerialNumber = signerCertSerialNumber;
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * The id comes from Hibernate's increment strategy, which assigns the next value after the
	 * highest one known for the table. New objects can therefore leave licenseTrailId null until
	 * they are saved.
	 */
	@Id
	@GeneratedValue(generator="system-uuid")
	@GenericGenerator(name="system-uuid",strategy = "increment")
	@Column(name = "LICENSE_TRAIL_ID", unique = true, nullable = false)
	public Integer getLicenseTrailId() {
		return this.licenseTrailId;
	}

	public void setLicenseTrailId(Integer licenseTrailId) {
		this.licenseTrailId = licenseTrailId;
	}

	@Column(name = "SIGNER_CERT_SUBJECT", nullable = false)
	public String getSignerCertSubject() {
		return this.signerCertSubject;
	}

	public void setSignerCertSubject(String signerCertSubject) {
		this.signerCertSubject = signerCertSubject;
	}

	@Column(name = "SIGNER_CERT_ISSUER", nullable = false)
	public String getSignerCertIssuer() {
		return this.signerCertIssuer;
	}

	public void setSignerCertIssuer(String signerCertIssuer) {
		this.signerCertIssuer = signerCertIssuer;
	}

	@Column(name = "SIGNER_CERT_SERIAL_NUMBER", length = 64)
	public String getSignerCertSerialNumber() {
		return this.signerCertSerialNumber;
	}

	public void setSignerCertSerialNumber(String signerCertSerialNumber) {
		this.signerCertSerialNumber = signerCertSerialNumber;
	}

	/**
	 * TIMESTAMP keeps both date and time of the Date, not only the day.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "LAST_UPDATE_TIME", nullable = false, length = 10)
	public Date getLastUpdateTime() {
		return this.lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

}
