/*
 * Holds one LDAP group's settings, adding a base DN, a search filter and an id to the primary and
 * second server fields. Values come through setAttribute by lowercase key or through setters,
 * which store them unchanged, so every field starts null and may stay null. validata requires both
 * hosts and ports, creates the save directory, and records problems in errorMessage.
 */
package cn.com.talvevo.assp.css.info;

import cn.com.talvevo.assp.css.util.CSSUtility;

import java.util.HashMap;

/**
 * <p>Title: JIT99</p>
 *
 * <p>Description: LDAP的一组信息。</p>
 *
 */
public class LdapInfo implements CommonInfo {
	private String host;
	private String port;
	private String hostSecond;
	private String portSecond;
	private String timespace;
	private String savedir;
	private String basedn;
	private String filter;
	private String username;
	private String password;
	private String usernameSecond;
	private String passwordSecond;
	private String id;
	/**
	 * Never cleared here, so messages from a previous validata call remain and keep later calls
	 * false.
	 */
	private HashMap errorMessage = new HashMap(5);

	public void setAttribute(String field, Object value) {
		// Keys must be exactly lowercase: "hostsecond" and "basedn" match, while "Host" or
		// "hostSecond" match nothing and are dropped without error.
		if (field.equals("host".toLowerCase())) {
			setHost((String) value);
		} else if (field.equals("port".toLowerCase())) {
			setPort((String) value);
		} else if (field.equals("timespace".toLowerCase())) {
			setTimespace((String) value);
		} else if (field.equals("savedir".toLowerCase())) {
			setSavedir((String) value);
		} else if (field.equals("basedn".toLowerCase())) {
			setBasedn((String) value);
		} else if (field.equals("filter".toLowerCase())) {
			setFilter((String) value);
		} else if (field.equals("username".toLowerCase())) {
			setUsername((String) value);
		} else if (field.equals("password".toLowerCase())) {
			setPassword((String) value);
		} else if (field.equals("hostSecond".toLowerCase())) {
			setHostSecond((String) value);
		} else if (field.equals("portSecond".toLowerCase())) {
			setPortSecond((String) value);
		} else if (field.equals("usernameSecond".toLowerCase())) {
			setUsernameSecond((String) value);
		} else if (field.equals("passwordSecond".toLowerCase())) {
			setPasswordSecond((String) value);
		}else if(field.equals("id".toLowerCase())) {
			setId((String) value);
		}
	}

	/**
	 * 判断是否为合法的基本信息 目录不存在则创建，成功与否取决于相关权限
	 * 
	 * @return boolean true has ldapInfo is validate. false not
	 */
	public boolean validata() {

		// Unlike LdapBasicInfo, the second host and port are also required; a fresh object fails
		// with five entries: host, port, hostSecond, portSecond and savedir.
		if ((host == null) || (host.equalsIgnoreCase(""))) {
			// Messages carry the base DN as a prefix, so with basedn unset they read " [null/host
			// ...".
			errorMessage.put("host", " [" + basedn
					+ "/host  value = null/\"\" Invalidation! ]");
		}
		if ((port == null) || (port.equalsIgnoreCase(""))) {
			errorMessage.put("port", " [" + basedn
					+ "/port  value = null/\"\" Invalidation! ]");
		}
		if ((hostSecond == null) || (hostSecond.equalsIgnoreCase(""))) {
			errorMessage.put("hostSecond", " [hostSecond  value = null/\"\" Invalidation! ]");
		}
		if ((portSecond == null) || (portSecond.equalsIgnoreCase(""))) {
			errorMessage.put("portSecond", " [portSecond  value = null/\"\" Invalidation! ]");
		}
		
		// With savedir set, separators are normalized and the directory is created if absent; only
		// -1 from createdDirectory counts as failure.
		if (savedir == null) {
			errorMessage.put("savedir", " [" + basedn
					+ "/savedir  value = " + savedir + " Invalidation! ]");
		} else {
			String tempSaveDir = CSSUtility.convertFileSeparator(savedir);
				int creatResult = CSSUtility
						.createdDirectory(tempSaveDir);
				if (creatResult == -1) {
					errorMessage.put("savedir", " [" + basedn
							+ "/saveDir  value = " + savedir + " Invalidation! ]");
				}
		}

		return errorMessage.isEmpty();
	}

	public HashMap getErrorMessage() {
		return errorMessage;
	}

	public String getHost() {
		return host;
	}

	public String getSavedir() {
		return savedir;
	}

	public String getTimespace() {
		try {
			// A null or non-numeric value makes parseInt throw, and the field is then overwritten
			// with "-1", so reading it changes it.
			Integer.parseInt(timespace);
		} catch (NumberFormatException e) {
			timespace = "-1";
		}
		return timespace;
	}

	/**
	 * Setters store values as given, null included, unlike LdapBasicInfo, which turns null into
	 * "".
	 */
	public void setHost(String string) {
		host = string;
	}

	public void setSavedir(String string) {
		savedir = string;
	}

	public void setTimespace(String string) {
		timespace = string;
	}

	public String toString() {
		String info = "{ id = "+id + "host = " + host + "  port = " + port + "hostSecond = " + hostSecond
				+ "  portSecond = " + portSecond + "  savedir = " + savedir + "  timespace = "
				+ timespace + "  basedn = " + basedn + "  filter = " + filter
				+ "  username = " + username + "  password = " + password
				+ "  usernameSecond = " + usernameSecond + "  passwordSecond = " + passwordSecond;		
		
		info = info + "}";
		return info;
	}

	public String getBasedn() {
		return basedn;
	}

	public String getFilter() {
		return filter;
	}

	/**
	 * basedn also feeds the validation messages, so setting it before validata gives readable
	 * errors.
	 */
	public void setBasedn(String string) {
		basedn = string;
	}

	public void setFilter(String string) {
		filter = string;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String string) {
		port = string;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String string) {
		password = string;
	}

	public void setUsername(String string) {
		username = string;
	}

	public String getPasswordSecond() {
		return passwordSecond;
	}

	public String getUsernameSecond() {
		return usernameSecond;
	}

	public void setPasswordSecond(String string) {
		passwordSecond = string;
	}

	public void setUsernameSecond(String string) {
		usernameSecond = string;
	}

	public String getHostSecond() {
		return hostSecond;
	}

	public void setHostSecond(String string) {
		hostSecond = string;
	}

	public String getPortSecond() {
		return portSecond;
	}

	public void setPortSecond(String string) {
		portSecond = string;
	}

	public String getId() {
		return id;
	}

	public void setId(String string) {
		id = string;
	}
}
