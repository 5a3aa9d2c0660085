/*
 * Holds the basic LDAP settings for a primary and a second server group, plus a save directory and
 * a temporary save directory, filled by name through setAttribute or by setters. validata checks
 * the primary host and port and creates both directories as a side effect, recording problems in
 * errorMessage keyed by field name. The first-group setters turn null into "", while the
 * second-group setters store what they get.
 */
package cn.com.talvevo.assp.css.info;

import cn.com.talvevo.assp.css.util.CSSUtility;

import java.util.HashMap;

/**
 * <p>
 * Title: JIT99
 * </p>
 * 
 * <p>
 * Description: 基本设置信息实体类,可设置主、次LDAP组信息.
 * </p>
 * 
 */
public class LdapBasicInfo implements CommonInfo {
	private String host = "";

	private String port = "";

	private String hostSecond = "";

	private String portSecond = "";

	private String timespace = "";

	private String savedir = "";
	
	private String tempSavedir = "";

	private String username = "";

	private String password = "";

	private String usernameSecond = "";

	private String passwordSecond = "";

	/**
	 * Accumulates validation messages; nothing here clears it, so entries from an earlier validata
	 * call stay and keep the result false.
	 */
	private HashMap errorMessage = new HashMap(5);

	/* (non-Javadoc)
	 * @see cn.com.talvevo.assp.css.info.CommonInfo#setAttribute(java.lang.String, java.lang.Object)
	 */
	public void setAttribute(String field, Object value) {
		// The first seven keys match ignoring case, so "HOST" sets host.
		if (field.equalsIgnoreCase("host")) {
			setHost((String) value);
		} else if (field.equalsIgnoreCase("port")) {
			setPort((String) value);
		} else if (field.equalsIgnoreCase("timespace")) {
			setTimespace((String) value);
		} else if (field.equalsIgnoreCase("savedir")) {
			setSavedir((String) value);
		} else if (field.equalsIgnoreCase("tempSavedir")) {
			setTempSavedir((String) value);
		} else if (field.equalsIgnoreCase("username")) {
			setUsername((String) value);
		} else if (field.equalsIgnoreCase("password")) {
			setPassword((String) value);
		} else if (field.equals("hostSecond".toLowerCase())) {
			// The second-group keys compare case-sensitively against the lowercase form, so only
			// "hostsecond" matches and "hostSecond" is dropped without effect, as is any unknown
			// key.
			setHostSecond((String) value);
		} else if (field.equals("portSecond".toLowerCase())) {
			setPortSecond((String) value);
		} else if (field.equals("usernameSecond".toLowerCase())) {
			setUsernameSecond((String) value);
		} else if (field.equals("passwordSecond".toLowerCase())) {
			setPasswordSecond((String) value);
		}
	}

	/**
	 * 判断是否为合法的基本信息 目录不存在则创建，成功与否取决于相关权限
	 * 
	 * @return boolean true has ldapInfo is validate. false not
	 */
	public boolean validata() {

		// Only host, port and the two directories are checked; the second group, the credentials
		// and timespace are not.
		if ((host == null) || (host.equalsIgnoreCase(""))) {
			errorMessage.put("host", " [host  value = null/\"\" Invalidation! ]");
		}
		if ((port == null) || (port.equalsIgnoreCase(""))) {
			errorMessage.put("port", " [port  value = null/\"\" Invalidation! ]");
		}
		if (savedir == null) {
			errorMessage.put("savedir", " [savedir  value = " + savedir
					+ " Invalidation! ]");
		} else {
			// Separators are normalized, then the directory is created if needed; -1 from
			// createdDirectory is the only result treated as failure.
			String tempSaveDir = CSSUtility.convertFileSeparator(savedir);
			int creatResult = CSSUtility.createdDirectory(tempSaveDir);
			if (creatResult == -1) {
				errorMessage.put("savedir", " [saveDir  value = " + savedir
						+ " Invalidation! ]");
			}
		}
		if (tempSavedir == null) {
			errorMessage.put("tempSavedir", " [tempSavedir  value = " + tempSavedir
					+ " Invalidation! ]");
		} else {
			// Same check for the temporary directory, recorded under its own error key.
			String tempDir = CSSUtility.convertFileSeparator(tempSavedir);
			int creatResult = CSSUtility.createdDirectory(tempDir);
			if (creatResult == -1) {
				errorMessage.put("tempSavedir", " [tempSavedir  value = " + tempSavedir
						+ " Invalidation! ]");
			}
		}
		// True only when no message has been recorded, in this call or in any earlier one.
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
		// A non-numeric value, including "", is replaced by "-1" in the field itself, so this
		// getter changes state: "abc" reads back as "-1".
		try {
			Integer.parseInt(timespace);
		} catch (NumberFormatException e) {
			timespace = "-1";
		}
		return timespace;
	}

	public void setHost(String string) {
		if (string == null) {
			string = "";
		}
		host = string;
	}

	public void setSavedir(String string) {
		if (string == null) {
			string = "";
		}
		savedir = string;
	}

	public void setTimespace(String string) {
		if (string == null) {
			string = "";
		}
		timespace = string;
	}

	public String toString() {
		String info = "{ host = " + host + "  port = " + port + "  hostSecond = " + hostSecond
				+ "  portSecond = " + portSecond + "  savedir = " + savedir + "  timespace = "
				+ timespace + "  username = " + username + "  password = " + password 
				+ "  usernameSecond = " + usernameSecond + "  passwordSecond = " + passwordSecond;
		info = info + "}";
		return info;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String string) {
		if (string == null) {
			string = "";
		}
		port = string;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String string) {
		if (string == null) {
			string = "";
		}
		password = string;
	}

	public void setUsername(String string) {
		if (string == null) {
			string = "";
		}
		username = string;
	}

	public String getPasswordSecond() {
		return passwordSecond;
	}

	public String getUsernameSecond() {
		return usernameSecond;
	}

	/**
	 * Unlike the first-group setters, this and the other second-group setters keep null as given.
	 */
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
	public static void main(String[] args) {
		
	}
	/**
	 * @return Returns the tempSavedir.
	 */
	public String getTempSavedir() {
		return tempSavedir;
	}
	/**
	 * @param string The tempSavedir to set.
	 */
	public void setTempSavedir(String string) {
		if (string == null) {
			string = "";
		}
		tempSavedir = string;
	}
}
