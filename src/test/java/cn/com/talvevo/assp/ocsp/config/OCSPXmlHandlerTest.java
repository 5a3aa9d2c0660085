/*
 * Exercises OCSPXmlHandler's adding, modifying and deleting of CA entries in the OCSPConfig.xml of
 * a test home. The results are read back through the handler and through OCSPProcesser.getOcspUrl,
 * which finds a responder from a CA certificate. The home trusts the OCSP CA as its root. All
 * tests share one home and one file, so entries from one test remain for the next.
 */
package cn.com.talvevo.assp.ocsp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestIdentity;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.ocsp.server.OCSPProcesser;
import cn.com.talvevo.assp.tools.crldownload.info.CAInfo;

/** The console's edits of OCSPConfig.xml, read back as the OCSP client finds its responder. */
public class OCSPXmlHandlerTest {

	private static File home;

	private static TestPki root;

	@BeforeClass
	public static void makeHome() throws Exception {
		home = TestHome.make("ocspxml");
		root = TestPki.ca("CN=OCSP CA,O=Test,C=CN");
		TestIdentity.trustRoot(home, root);
	}

	/**
	 * Every entry gets the SN "1"; the name, DN and URL vary.
	 */
	private static void add(String name, String dn, String url) throws Exception {
		CAInfo info = new CAInfo();
		info.setName(name);
		info.setDN(dn);
		info.setSN("1");
		info.setOcspserverurl(url);
		OCSPXmlHandler.getInstance().addOCSPElement(info);
	}

	/** Drops the handler, so that the next one reads OCSPConfig.xml again, as at the next start. */
	private static void restart() throws Exception {
		// Depends on the singleton being held in a static field of exactly this name; a renamed
		// field fails here with NoSuchFieldException.
		Field handler = OCSPXmlHandler.class.getDeclaredField("ocspXmlHandler");
		handler.setAccessible(true);
		handler.set(null, null);
	}

	@Test
	public void anAddedResponderIsFoundForItsCa() throws Exception {
		add("ca1", "CN=OCSP CA,O=Test,C=CN", "http://localhost:2560/ocsp");
		// The lookups below then come from the saved file, not from the handler that made the
		// change.
		restart();

		// The lookup by certificate, by CA name and by single server URL all give the added URL.
		assertEquals("http://localhost:2560/ocsp", OCSPProcesser.getOcspUrl(root.cert.getEncoded()));
		assertEquals("http://localhost:2560/ocsp", OCSPXmlHandler.getInstance().getServerUrl("ca1"));
		assertEquals("http://localhost:2560/ocsp", OCSPXmlHandler.getInstance().getSingleOCSPServerUrl("ca1"));
	}

	@Test
	public void aResponderFollowsItsCaToANewCertificate() throws Exception {
		add("moved", "CN=Old CA,O=Test,C=CN", "http://localhost:2561/ocsp");
		TestPki renewed = TestPki.ca("CN=Moved CA,O=Test,C=CN");
		// Rewrites the DN and SN of the entry named "moved"; the new CA certificate then finds the
		// old URL.
		OCSPXmlHandler.getInstance().modifyCertInfo("moved", "CN=Moved CA,O=Test,C=CN", "1");

		assertEquals("http://localhost:2561/ocsp", OCSPProcesser.getOcspUrl(renewed.cert.getEncoded()));
	}

	@Test
	public void aDeletedResponderIsGoneAndAnUnknownOneChangesNothing() throws Exception {
		TestPki gone = TestPki.ca("CN=Gone CA,O=Test,C=CN");
		add("gone", "CN=Gone CA,O=Test,C=CN", "http://localhost:2562/ocsp");

		// Deleting returns true for an existing name and false for an unknown one.
		assertTrue(OCSPXmlHandler.getInstance().deleteCAElementByCaName("gone"));
		assertFalse(OCSPXmlHandler.getInstance().deleteCAElementByCaName("unknown"));
		assertNull(OCSPProcesser.getOcspUrl(gone.cert.getEncoded()));
	}
}
