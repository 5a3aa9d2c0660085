package cn.com.talvevo.sirius.time.config;

/**
 * An NTP server to synchronise the clock with (UDP port 123).
 */
public class NTPServer {

	/**
	 * Null until set; there is no setter here.
	 */
	private String serverName;

	public String getServerName() {
		return serverName;
	}
}
