/*
 * Holds an application's id, name and signing certificate DN, settable by attribute name and keyed
 * by the id.
 */
package cn.com.talvevo.assp.css.config.info;

public class CdsAppParamInfo implements CommonInfo {
	private String id;
	private String appName;
	private String signCertDN;

	public String getHashKey() {
		return this.id;
	}

	public void setAttribute(String field, Object value) {
		// Attribute names match in any case; an unknown name changes nothing, and a non-String
		// value throws ClassCastException.
		field=field.toLowerCase();
		if(field.equalsIgnoreCase("id".toLowerCase())) this.setId((String)value);
		if(field.equalsIgnoreCase("appName".toLowerCase())) this.setAppName((String)value);
		if(field.equalsIgnoreCase("signCertDN".toLowerCase())) this.setSignCertDN((String)value);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getSignCertDN() {
		return signCertDN;
	}

	public void setSignCertDN(String signCertDN) {
		this.signCertDN = signCertDN;
	}

}
