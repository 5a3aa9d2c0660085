/*
 * Host address and port of an application link, both held as strings and unset by default.
 */
package cn.com.talvevo.sirius.entity;

public class ApplicationConfigLink {

	private String hostAddr;

	private String port;

	public String getHostAddr() {
		return hostAddr;
	}

	public void setHostAddr(String hostAddr) {
		this.hostAddr = hostAddr;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
