/*
 * Plain settings bean for a CRL web source: main and backup server names, each with its own port
 * defaulting to 80, a polling interval and an optional list of URI servers.
 */
package cn.com.talvevo.sirius.entity;

import java.util.List;

public class CRLWebServer {

	private String server;

	private int port = 80;

	private String backUpServer;

	private int backUpPort = 80;

	/**
	 * Defaults to 3600 seconds, one hour; no bounds are checked, so zero or negatives pass
	 * through.
	 */
	private int intervalInSeconds =3600;

	/**
	 * Starts null, not empty; callers must check before iterating.
	 */
	private List<UriServer> uriServers;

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

	public String getBackUpServer() {
		return backUpServer;
	}

	public void setBackUpServer(String backUpServer) {
		this.backUpServer = backUpServer;
	}

	public int getBackUpPort() {
		return backUpPort;
	}

	public void setBackUpPort(int backUpPort) {
		this.backUpPort = backUpPort;
	}

	public List<UriServer> getUriServers() {
		return uriServers;
	}

	public void setUriServers(List<UriServer> uriServers) {
		this.uriServers = uriServers;
	}

	public int getIntervalInSeconds() {
		return intervalInSeconds;
	}

	public void setIntervalInSeconds(int intervalInSeconds) {
		this.intervalInSeconds = intervalInSeconds;
	}

}
