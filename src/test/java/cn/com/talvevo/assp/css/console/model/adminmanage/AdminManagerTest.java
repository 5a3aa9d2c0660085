/*
 * Checks the admin certificate store. setUp builds a JKS cacerts that holds the test CA, in a jre
 * folder under target/, and points java.home at that folder so every AdminManager the tests create
 * reads it. tearDown puts the real java.home back. A certificate issued by that CA replaces
 * whatever admin certificate was stored, and one from another CA is refused with an error code.
 */
package cn.com.talvevo.assp.css.console.model.adminmanage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.exception.CSSException;

/** The admin key store lives in java.home; the test JVM points java.home at a folder under target/. */
public class AdminManagerTest {

	/**
	 * The JVM's own java.home, saved by setUp so that tearDown can restore it for later test
	 * classes.
	 */
	private static String javaHome;

	private static TestPki ca;

	@BeforeClass
	public static void setUp() throws Exception {
		File jre = new File(TestHome.make("adminstore"), "jre");
		new File(jre, "lib/security").mkdirs();
		ca = TestPki.ca("CN=Admin CA,O=Test,C=CN");
		KeyStore cacerts = KeyStore.getInstance("JKS");
		// load(null, null) turns the instance into an empty store, which setCertificateEntry needs
		// before it can add an entry.
		cacerts.load(null, null);
		cacerts.setCertificateEntry("adminca", ca.cert);
		try (FileOutputStream out = new FileOutputStream(new File(jre, "lib/security/cacerts"))) {
			cacerts.store(out, "changeit".toCharArray());
		}
		javaHome = System.getProperty("java.home");
		// This is switched only after cacerts has been written to disk, so the first AdminManager
		// already finds the finished store.
		System.setProperty("java.home", jre.getPath());
	}

	@AfterClass
	public static void tearDown() {
		System.setProperty("java.home", javaHome);
	}

	private static ByteArrayInputStream der(TestPki pki) throws Exception {
		return new ByteArrayInputStream(pki.cert.getEncoded());
	}

	@Test
	public void importedAdminCertificateReplacesTheStore() throws Exception {
		TestPki first = ca.issue("CN=first,O=Test,C=CN", 0x1F, 30);
		TestPki second = ca.issue("CN=second,O=Test,C=CN", 0x2E, 30);
		// There are two imports in a row, and the asserts below expect one entry afterwards: the
		// second import must replace the first, not add to it.
		new AdminManager().updateAdmin(der(first));
		new AdminManager().updateAdmin(der(second));

		AdminManager manager = new AdminManager();
		assertEquals(1, manager.getAdminCerts().size());
		assertEquals("CN=second, O=Test, C=CN", manager.getSubjectDN());
		assertArrayEquals(second.cert.getEncoded(), manager.getAdminCert("CN=second, O=Test, C=CN").getEncoded());
		// Serial 0x2E comes back as the lower-case hex string 2e.
		assertEquals("2e", manager.getSerialNumber());
		assertEquals("CN=Admin CA, O=Test, C=CN", manager.getIssuerDN());
		// Given a stream, getIssuerDN reads the issuer from that DER certificate rather than from
		// the store.
		assertEquals("CN=Admin CA, O=Test, C=CN", new AdminManager().getIssuerDN(der(first)));
	}

	@Test
	public void certificateNotIssuedByATrustedRootIsRefused() throws Exception {
		try {
			new AdminManager().updateAdmin(der(TestPki.ca("CN=Other CA").issue("CN=x", 0x3D, 30)));
			fail("imported");
		} catch (CSSException e) {
			assertEquals("10480014", e.getErrCode());
		}
	}
}
