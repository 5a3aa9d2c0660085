/*
 * Checks ServerConfig on a copy of the shipped Tomcat files: it lists the Connectors, replaces
 * them, and writes server.xml and web.xml back. The @BeforeClass method makes the copy and loads
 * ServerConfig while user.dir names it, so getInstance() works on that copy.
 * copyOfTheShippedTomcatFiles and select are package-level helpers, and CertApplicationConfigTest
 * reuses them for its own copy and to read Connectors back with XPath.
 */
package cn.com.talvevo.assp.css.console.model.servermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web server's settings, in copies of the shipped Tomcat files (conf/server.xml, the program's
 * web.xml and port.properties) laid out as a Tomcat folder under target/ that ServerConfig takes from
 * user.dir.
 */
public class ServerConfigTest {

	/**
	 * The root of the copy; the asserts reread the files under it.
	 */
	private static File tomcat;

	@BeforeClass
	public static void tomcatUnderTarget() throws Exception {
		tomcat = copyOfTheShippedTomcatFiles("tomcat");
		// ServerConfig fixes its paths from user.dir when the class loads
		String dir = System.getProperty("user.dir");
		// user.dir is changed only around the class load, and the finally block gives other tests
		// the real working folder back.
		System.setProperty("user.dir", tomcat.getPath());
		try {
			Class.forName(ServerConfig.class.getName());
		} finally {
			System.setProperty("user.dir", dir);
		}
	}

	static File copyOfTheShippedTomcatFiles(String name) throws Exception {
		// The path is made absolute now, so later changes to user.dir do not move it, and nanoTime
		// keeps separate copies apart.
		File dir = new File("target/test-homes/" + name + "-" + System.nanoTime()).getAbsoluteFile();
		// Each pair gives a source in the project tree, then a destination under dir, which forms
		// a Tomcat folder with the program deployed as ROOT.
		String[][] files = { { "src/main/tomcat/conf/server.xml", "conf/server.xml" },
				{ "src/main/webapp/WEB-INF/web.xml", "webapps/ROOT/WEB-INF/web.xml" },
				{ "src/main/webapp/WEB-INF/port.properties", "webapps/ROOT/WEB-INF/port.properties" } };
		for (String[] f : files) {
			File to = new File(dir, f[1]);
			to.getParentFile().mkdirs();
			// Files.copy without REPLACE_EXISTING throws if the target exists, and the fresh
			// folder name avoids that.
			Files.copy(new File(f[0]).toPath(), to.toPath());
		}
		return dir;
	}

	static List select(File file, String path) throws Exception {
		// Returns a raw jdom List in document order.
		return XPath.selectNodes(new SAXBuilder().build(file), path);
	}

	@Test
	public void connectorsAreListedReplacedAndWritten() throws Exception {
		ServerConfig config = ServerConfig.getInstance();
		Vector rows = config.getConnectorList();
		// Index 1 of each row is the port. The shipped order is the SSL connector on 6443, then
		// the one on 8080.
		assertEquals("6443", ((String[]) rows.get(0))[1]);
		assertEquals("8080", ((String[]) rows.get(1))[1]);
		String[] added = config.getNewConnector("127.0.0.1", "8443", "api");
		// All Connectors are removed first, then the two old rows and the new one are added back.
		// That gives three in the written file, with 8443 last.
		assertTrue(config.deleteServerConnector());
		for (Object row : rows) {
			config.addServerConnector((String[]) row);
		}
		config.addServerConnector(added);
		assertTrue(config.doSubmit());

		List connectors = select(new File(tomcat, "conf/server.xml"), "Server/Service/Connector");
		assertEquals(3, connectors.size());
		assertEquals("true", ((Element) connectors.get(0)).getAttributeValue("SSLEnabled"));
		assertEquals(null, ((Element) connectors.get(1)).getAttributeValue("SSLEnabled"));
		Element second = (Element) connectors.get(2);
		assertEquals("8443", second.getAttributeValue("port"));
		assertEquals("127.0.0.1", second.getAttributeValue("address"));
		// The added Connector takes the same keystoreFile as the first SSL Connector.
		assertEquals(((Element) connectors.get(0)).getAttributeValue("keystoreFile"), second.getAttributeValue("keystoreFile"));
	}

	@Test
	public void managementPortAndSessionTimeoutComeFromTheirFiles() throws Exception {
		ServerConfig config = ServerConfig.getInstance();
		assertEquals("6443", config.getServerManagePort());
		assertEquals("30", config.getSessionTimeOut());
		// Only the third value is checked: it is the session timeout in minutes, and it is read
		// back from web.xml.
		assertTrue(config.addServerCapability("100", "200", "45"));
		assertTrue(config.doSubmit());
		Element timeout = (Element) select(new File(tomcat, "webapps/ROOT/WEB-INF/web.xml"),
				"web-app/session-config/session-timeout").get(0);
		assertEquals("45", timeout.getText());
	}
}
