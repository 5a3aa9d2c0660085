/*
 * Holds string values tied to one application id: a signing certificate DN, content, key length,
 * encryption, digest and signature algorithms, a reference number and an authorization code.
 * setAttribute fills the values by name and getHashKey returns the application id, so two records
 * for the same id share a key.
 */
package cn.com.talvevo.assp.css.config.info;

public class CdsApplyInfo implements CommonInfo {
	private String appId;
	private String signCertDn;
	private String applyContent;
	private String keyLength;
	private String encrypt;
	private String digest;
	private String signAlg;
	private String referNum;
	private String accreditCode;
	
	public String getHashKey() {
		return this.appId;
	}

	public void setAttribute(String field, Object value) {
		// Lowercasing plus equalsIgnoreCase makes names case-insensitive. Each if is tested in
		// turn, but the names are distinct, so at most one setter runs.
		field=field.toLowerCase();
		if(field.equalsIgnoreCase("appId".toLowerCase())) this.setAppId((String)value);
		// The attribute name "dn", not "signCertDn", sets signCertDn; passing "signCertDn" matches
		// nothing and is ignored.
		if(field.equalsIgnoreCase("dn".toLowerCase())) this.setSignCertDn((String)value);
		if(field.equalsIgnoreCase("applyContent".toLowerCase())) this.setApplyContent((String)value);
		if(field.equalsIgnoreCase("keyLength".toLowerCase())) this.setKeyLength((String)value);
		if(field.equalsIgnoreCase("encrypt".toLowerCase())) this.setEncrypt((String)value);
		if(field.equalsIgnoreCase("digest".toLowerCase())) this.setDigest((String)value);
		if(field.equalsIgnoreCase("signAlg".toLowerCase())) this.setSignAlg((String)value);
		if(field.equalsIgnoreCase("referNum".toLowerCase())) this.setReferNum((String)value);
		if(field.equalsIgnoreCase("accreditCode".toLowerCase())) this.setAccreditCode((String)value);
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSignCertDn() {
		return signCertDn;
	}

	public void setSignCertDn(String signCertDn) {
		this.signCertDn = signCertDn;
	}

	public String getSignAlg() {
		return signAlg;
	}

	public void setSignAlg(String signAlg) {
		this.signAlg = signAlg;
	}

	public String getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(String encrypt) {
		this.encrypt = encrypt;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getApplyContent() {
		return applyContent;
	}

	public void setApplyContent(String applyContent) {
		this.applyContent = applyContent;
	}

	public String getKeyLength() {
		return keyLength;
	}

	public void setKeyLength(String keyLength) {
		this.keyLength = keyLength;
	}

	public String getReferNum() {
		return referNum;
	}

	public void setReferNum(String referNum) {
		this.referNum = referNum;
	}

	public String getAccreditCode() {
		return accreditCode;
	}

	public void setAccreditCode(String accreditCode) {
		this.accreditCode = accreditCode;
	}

}
