package cn.com.talvevo.sirius.request;

import java.io.Serializable;

/**
 * Who sent a request: the client's address, the HTTP session, and how it authenticated.
 */
public class ClientInfo implements Serializable {

	/**
	 * Fixed, so serialized forms stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String ipAddress;

	private String sessionId;

	/** The service paths take no client authentication. */
	private String authType = "NONE";

	/**
	 * There is no setter, so this stays null.
	 */
	private String principal;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getAuthType() {
		return authType;
	}

	public String getPrincipal() {
		return principal;
	}
}
