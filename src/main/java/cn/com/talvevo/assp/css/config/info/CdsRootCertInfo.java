/*
 * Holds root certificate details for one application id: DN, serial number, issuer, name, validity
 * dates, signature algorithm, certification path and source file, all as strings. Values arrive by
 * attribute name through setAttribute or through the setters, and getHashKey returns the
 * application id.
 */
package cn.com.talvevo.assp.css.config.info;

public class CdsRootCertInfo implements CommonInfo {
	private String appId;
	private String dn;
	private String sn;
	private String issuer;
	private String rcName;
	/**
	 * Both validity dates are kept as the strings supplied; nothing here parses them or checks
	 * their format.
	 */
	private String notAfterDate;
	private String notBeforeDate;
	private String signAlg;
	private String validCertPath;
	private String srcFile;
	
	/**
	 * Keyed by appId alone, so records for the same application share a key whatever their DN or
	 * serial number.
	 */
	public String getHashKey() {
		return this.appId;
	}

	public void setAttribute(String field, Object value) {
		// Names match without regard to case, e.g. "NOTAFTERDATE" sets notAfterDate; an unknown
		// name sets nothing, and a non-String value throws ClassCastException.
		field=field.toLowerCase();
		if(field.equalsIgnoreCase("appId".toLowerCase())) this.setAppId((String)value);
		if(field.equalsIgnoreCase("dn".toLowerCase())) this.setDn((String)value);
		if(field.equalsIgnoreCase("sn".toLowerCase())) this.setSn((String)value);
		if(field.equalsIgnoreCase("issuer".toLowerCase())) this.setIssuer((String)value);
		if(field.equalsIgnoreCase("rcName".toLowerCase())) this.setRcName((String)value);
		if(field.equalsIgnoreCase("notAfterDate".toLowerCase())) this.setNotAfterDate((String)value);
		if(field.equalsIgnoreCase("notBeforeDate".toLowerCase())) this.setNotBeforeDate((String)value);
		if(field.equalsIgnoreCase("signAlg".toLowerCase())) this.setSignAlg((String)value);
		if(field.equalsIgnoreCase("validCertPath".toLowerCase())) this.setValidCertPath((String)value);
		if(field.equalsIgnoreCase("srcFile".toLowerCase())) this.setSrcFile((String)value);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getRcName() {
		return rcName;
	}

	public void setRcName(String rcName) {
		this.rcName = rcName;
	}

	public String getNotAfterDate() {
		return notAfterDate;
	}

	public void setNotAfterDate(String notAfterDate) {
		this.notAfterDate = notAfterDate;
	}

	public String getNotBeforeDate() {
		return notBeforeDate;
	}

	public void setNotBeforeDate(String notBeforeDate) {
		this.notBeforeDate = notBeforeDate;
	}

	public String getSignAlg() {
		return signAlg;
	}

	public void setSignAlg(String signAlg) {
		this.signAlg = signAlg;
	}

	public String getValidCertPath() {
		return validCertPath;
	}

	public void setValidCertPath(String validCertPath) {
		this.validCertPath = validCertPath;
	}

	public String getSrcFile() {
		return srcFile;
	}

	public void setSrcFile(String srcFile) {
		this.srcFile = srcFile;
	}

}
