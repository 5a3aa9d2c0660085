/*
 * Holds a home path and also publishes it as a JVM system property, logging the value the property
 * ends up with.
 */
package cn.com.talvevo.sirius.config;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConfigBean {
	/**
	 * signserver home path
	 */
	public final static String SIGNSERVER_HOME = "signserver.home";
	private static Log log = LogFactory.getLog(ConfigBean.class);

	private String homePath = null;


	public String getHomePath() {
		return homePath;
	}

	public void setHomePath(String homePath) {
		this.homePath = homePath;
		// A property already set wins: the field still changes, and the log shows the property's
		// kept value.
		if (System.getProperty(SIGNSERVER_HOME) == null) {
			System.setProperty(SIGNSERVER_HOME, homePath);
		}
		log.info("Set ${" + SIGNSERVER_HOME + "} to ["
				+ System.getProperty(SIGNSERVER_HOME) + "]");
	}
}
