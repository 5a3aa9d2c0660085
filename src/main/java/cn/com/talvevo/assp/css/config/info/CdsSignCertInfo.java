/*
 * Holds the certificate and key settings for one application, every one kept as a String.
 * setAttribute lets a caller fill the fields by attribute name instead of calling each setter.
 * getHashKey returns appId as the entry's identifying key. No field is checked or converted when
 * it is set.
 */
package cn.com.talvevo.assp.css.config.info;

/**
 * CDS签名AppIdInfo类
 * 
 * 
 */
public class CdsSignCertInfo implements CommonInfo {
	/** 应用Id */
	private String appId;

	/** 证书主题的甄别名 */
	private String dn;

	/** 证书序列号 */
	private String sn;

	/** 证书颁发者的甄别名 */
	private String issuer;

	/**证书不能使用的日期*/
	private String notAfterDate;

	/**证书可以使用的日期*/
	private String notBeforeDate;

	/**证书中的密钥算法*/
    private String encrypt;
    
	/**证书中签名使用的算法*/
    private String digest;
    
    /**证书中签名使用的完整算法*/
    private String signAlg;
    
    /**证书类型*/
    private String certType;
    
    /**CDS证书保护口令*/
    private String protectPwd;
    
    /**CDS证书私钥*/
    private String privKey;
    
    /**
     * Filled through setAttribute under the name prepPrivKey and read back through getPrepPrivKey,
     * like the other fields.
     */
    private String prepPrivKey;
    
    /**CDS证书密钥长度*/
    private String keyLen;
    
    /**CDS证书私钥索引*/
    private String keyNum;
    
    /**CDS证书路径*/
    private String srcFile;
    
	/**
	 * Two instances with the same appId give the same key. Before appId is set this returns null.
	 */
	public String getHashKey() {
		return this.appId;
	}

	/**
	 * @功能: 设置属性值
	 * @参数 attribute:属性名
	 * @参数 obj:参数对象
	 */
	public void setAttribute(String attribute, Object obj) {

		// Matching ignores case, so "APPID" becomes "appid" and reaches setAppId. A null attribute
		// throws NullPointerException here. The ifs have no else, but the names are distinct, so
		// at most one branch runs. An unknown name changes nothing and raises no error. A value
		// that is not a String throws ClassCastException. A null value clears the matched field.
		attribute = attribute.toLowerCase();
		if (attribute.equalsIgnoreCase("appId".toLowerCase()))
			this.setAppId((String) obj);
		if (attribute.equalsIgnoreCase("dn".toLowerCase()))
			this.setDn((String) obj);
		if (attribute.equalsIgnoreCase("sn".toLowerCase()))
			this.setSn((String) obj);
		if (attribute.equalsIgnoreCase("issuer".toLowerCase()))
			this.setIssuer((String) obj);
		if (attribute.equalsIgnoreCase("encrypt".toLowerCase()))
			this.setEncrypt((String) obj);
		if (attribute.equalsIgnoreCase("digest".toLowerCase()))
			this.setDigest((String) obj);
		if (attribute.equalsIgnoreCase("notAfterDate".toLowerCase()))
			this.setNotAfterDate((String) obj);
		if (attribute.equalsIgnoreCase("notBeforeDate".toLowerCase()))
			this.setNotBeforeDate((String) obj);
		if (attribute.equalsIgnoreCase("protectPwd".toLowerCase()))
			this.setProtectPwd((String) obj);
		if (attribute.equalsIgnoreCase("certType".toLowerCase()))
			this.setCertType((String) obj);
		if (attribute.equalsIgnoreCase("signAlg".toLowerCase()))
			this.setSignAlg((String) obj);
		if (attribute.equalsIgnoreCase("privKey".toLowerCase()))
			this.setPrivKey((String) obj);
		if (attribute.equalsIgnoreCase("prepPrivKey".toLowerCase()))
			this.setPrepPrivKey((String) obj);
		// The literal is lowercased before the compare, so "keynum" or "KEYNUM" both set keyNum.
		if (attribute.equalsIgnoreCase("KeyNum".toLowerCase()))
			this.setKeyNum((String) obj);
		if (attribute.equalsIgnoreCase("srcFile".toLowerCase()))
			this.setSrcFile((String) obj);
		// The key length is stored under the attribute name "length". A name of "keyLen" matches
		// no branch and is ignored.
		if (attribute.equalsIgnoreCase("length".toLowerCase()))
			this.setKeyLen((String) obj);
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

	public String getSrcFile() {
		return srcFile;
	}

	public void setSrcFile(String srcFile) {
		this.srcFile = srcFile;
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

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getProtectPwd() {
		return protectPwd;
	}

	public void setProtectPwd(String protectPwd) {
		this.protectPwd = protectPwd;
	}

	public String getPrivKey() {
		return privKey;
	}

	public void setPrivKey(String privKey) {
		this.privKey = privKey;
	}

	public String getKeyLen() {
		return keyLen;
	}

	public void setKeyLen(String keyLen) {
		this.keyLen = keyLen;
	}

	public String getKeyNum() {
		return keyNum;
	}

	public void setKeyNum(String keyNum) {
		this.keyNum = keyNum;
	}

	public String getPrepPrivKey() {
		return prepPrivKey;
	}

	public void setPrepPrivKey(String prepPrivKey) {
		this.prepPrivKey = prepPrivKey;
	}
	
	
}
