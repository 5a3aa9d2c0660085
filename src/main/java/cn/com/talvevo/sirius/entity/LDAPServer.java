/*
 * Plain settings holder for one LDAP source: primary and backup host with their ports, bind
 * account, search base and filter, and the schedule string. Nothing here connects to a server or
 * checks the values.
 */
package cn.com.talvevo.sirius.entity;

/**
 * An LDAP server to download certificates or CRLs from, with its backup, the bind account, where
 * to search, and when: intervalInSeconds holds a cron pattern or a number of seconds.
 */
public class LDAPServer {

	private String server;

	/**
	 * Both ports default to 389, the standard LDAP port, until they are set.
	 */
	private int port = 389;

	/**
	 * Stays null unless configured; this class does not require a backup server.
	 */
	private String backServer;

	private int backPort = 389;

	private String bindDN;

	private String bindPassword;

	private String baseDN;

	private String filter;

	/**
	 * Kept as text because it may hold a cron pattern; read as seconds, the default 3600 means
	 * once an hour.
	 */
	private String intervalInSeconds = "3600";

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getBackServer() {
		return backServer;
	}

	public void setBackServer(String backServer) {
		this.backServer = backServer;
	}

	public int getBackPort() {
		return backPort;
	}

	public void setBackPort(int backPort) {
		this.backPort = backPort;
	}

	public String getBindDN() {
		return bindDN;
	}

	public void setBindDN(String bindDN) {
		this.bindDN = bindDN;
	}

	public String getBindPassword() {
		return bindPassword;
	}

	public void setBindPassword(String bindPassword) {
		this.bindPassword = bindPassword;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getIntervalInSeconds() {
		return intervalInSeconds;
	}

	public void setIntervalInSeconds(String intervalInSeconds) {
		this.intervalInSeconds = intervalInSeconds;
	}
}
