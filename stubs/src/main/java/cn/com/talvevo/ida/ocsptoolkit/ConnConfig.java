/*
 * Stand-in for the vendor's OCSP client library (cn.com.talvevo.ida.ocsptoolkit), which can't be
 * had: a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.ocsptoolkit;

/**
 * Where to send OCSP requests. The URL is checked when Business sends the request.
 */
public class ConnConfig {

	private String ocspServerUrl;

	public ConnConfig() {
	}

	/** The responder's http or https URL; requests are POSTed to it. */
	public void setOcspServerUrl(String ocspServerUrl) {
		this.ocspServerUrl = ocspServerUrl;
	}

	String getOcspServerUrl() {
		return ocspServerUrl;
	}
}
