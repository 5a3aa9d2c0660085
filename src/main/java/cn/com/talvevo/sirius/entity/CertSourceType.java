/*
 * Two certificate source modes, each tied to a string value used for lookup.
 */
package cn.com.talvevo.sirius.entity;

public enum CertSourceType {

	HANDER_UPLOAD("handerUpload"), LDAP_DOWNLOAD("ldapDownload");

	private String value = null;

	CertSourceType(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * Linear scan by exact, case-sensitive string match; null matches nothing.
	 */
	public static CertSourceType getByValue(String value) {
		for (CertSourceType cs : CertSourceType.values())
			if (cs.getValue().equals(value))
				return cs;

		return HANDER_UPLOAD; // 如果找不到，默认返回这种方式
	}
}
