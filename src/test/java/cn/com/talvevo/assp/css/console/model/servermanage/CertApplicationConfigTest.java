/*
 * Checks how the site's SSL certificate reaches the web server: CertApplicationConfig imports
 * either an X.509 certificate with the stored key or a PKCS#12 file into the Connectors of a
 * copied server.xml, and it validates uploads before it saves them. The @BeforeClass method builds
 * the state that all the tests share: a home with the site's key map, a Tomcat copy, ServerConfig
 * set to that copy's files, and CertApplicationConfig loaded while java.home names the copy.
 * connectors() rereads server.xml from disk, so the asserts see what was written.
 */
package cn.com.talvevo.assp.css.console.model.servermanage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.exception.CSSException;

/** The site's SSL certificate: imported into the web server's connectors, and checked on upload. */
public class CertApplicationConfigTest {

	/**
	 * This is the TestHome folder. Its website/KeyPassword.jit is the serialized key map that both
	 * the X.509 import and the upload check read.
	 */
	private static File home;
	private static File dir;
	private static TestPki site;
	/**
	 * The site certificate in DER form, stored inside the Tomcat copy.
	 */
	private static File siteCert;

	@BeforeClass
	public static void siteKeyServerAndKeystoreFolder() throws Exception {
		home = TestHome.make("certapp");
		dir = ServerConfigTest.copyOfTheShippedTomcatFiles("certapp-tomcat");
		site = TestPki.ca("CN=Site CA").issue("CN=localhost", 5, 30);
		// A raw HashMap with the keys PRIVATEKEY, PUBLICKEY and PASSWORDKEY. The password sitepass
		// is what the keystore and the connectors are expected to carry after the import.
		HashMap keys = new HashMap();
		keys.put("PRIVATEKEY", site.keys.getPrivate());
		keys.put("PUBLICKEY", site.keys.getPublic());
		keys.put("PASSWORDKEY", "sitepass");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, "website/KeyPassword.jit")))) {
			out.writeObject(keys);
		}
		siteCert = new File(dir, "site.cer");
		Files.write(siteCert.toPath(), site.cert.getEncoded());
		// Sets ServerConfig to the copy's server.xml, web.xml and port.properties, which are the
		// files the import tests then read back.
		ServerConfig.getInstance(dir + "/conf/server.xml", dir + "/webapps/ROOT/WEB-INF/web.xml",
				dir + "/webapps/ROOT/WEB-INF/port.properties");
		// the site keystore goes to <java.home>/csskeystore.jks, fixed when the class loads
		String javaHome = System.getProperty("java.home");
		System.setProperty("java.home", dir.getPath());
		try {
			// Forcing the class to load inside the try is what binds the keystore path to the
			// copy. If it loaded first during a test, the path would point under the real
			// java.home.
			Class.forName(CertApplicationConfig.class.getName());
		} finally {
			// The finally block restores java.home even when the class fails to load.
			System.setProperty("java.home", javaHome);
		}
	}

	private static Element[] connectors() throws Exception {
		// The file is parsed anew on each call, and the array keeps the document order.
		return (Element[]) ServerConfigTest.select(new File(dir, "conf/server.xml"), "Server/Service/Connector").toArray(new Element[0]);
	}

	private static byte[] pkcs12(char[] password) throws Exception {
		// Writes a PKCS12 store with one entry, the site key and certificate under the alias site,
		// with the given password protecting both the key and the store.
		KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
		ks.load(null, null);
		ks.setKeyEntry("site", site.keys.getPrivate(), password, new Certificate[] { site.cert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ks.store(out, password);
		return out.toByteArray();
	}

	@Test
	public void x509CertAndStoredKeyBecomeTheKeystoreOfEveryConnector() throws Exception {
		CertApplicationConfig.doImportX509Cert(siteCert.getPath());

		File jks = new File(dir, "csskeystore.jks");
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(jks)) {
			ks.load(in, "sitepass".toCharArray());
		}
		// Only the first alias is read, and the checks below expect that entry to hold both the
		// certificate and the private key.
		String alias = ks.aliases().nextElement();
		assertEquals(site.cert, ks.getCertificate(alias));
		// The key password is the same sitepass that was stored in the key map.
		assertEquals(site.keys.getPrivate(), ks.getKey(alias, "sitepass".toCharArray()));
		for (Element c : connectors()) {
			assertEquals(jks.getPath(), c.getAttributeValue("keystoreFile"));
			assertEquals("sitepass", c.getAttributeValue("keystorePass"));
			assertEquals("JKS", c.getAttributeValue("keystoreType"));
		}
	}

	@Test
	public void pkcs12IsSetOnEveryConnectorWithItsPassword() throws Exception {
		// This test never writes site.p12; only the path and the password recorded by the import
		// are checked.
		CertApplicationConfig.doImportPKSC12Cert(dir + "/site.p12", "p12pass");
		// The password is read back through the ServerConfig singleton.
		assertEquals("p12pass", ServerConfig.getInstance().getPKSC12CertPassword());
		for (Element c : connectors()) {
			assertEquals(dir + "/site.p12", c.getAttributeValue("keystoreFile"));
			assertEquals("PKCS12", c.getAttributeValue("keystoreType"));
		}
	}

	@Test
	public void uploadedX509CertIsKeptOnlyWhenItMatchesTheStoredKey() throws Exception {
		String store = new File(home, "website/KeyPassword.jit").getPath();
		File out = new File(dir, "upload.cer");
		// The upload is compared with the stored key map and is written to out only if it passes.
		CertApplicationConfig.doValidateX509Cert(new FileInputStream(siteCert), out.getPath(), store);
		assertArrayEquals(site.cert.getEncoded(), Files.readAllBytes(out.toPath()));
		HashMap info = CertApplicationConfig.getX509CertInfo(out.getPath());
		// The serial given in setup, 5, comes back as the string 5.
		assertEquals("5", info.get(CSSConstants.CERT_SERIALNUMBER_TYPE));

		File other = new File(dir, "other.cer");
		// The certificate comes from another CA with its own key pair, so its public key does not
		// belong to the stored PRIVATEKEY.
		byte[] otherCert = TestPki.ca("CN=Other CA").issue("CN=localhost", 6, 30).cert.getEncoded();
		try {
			CertApplicationConfig.doValidateX509Cert(new ByteArrayInputStream(otherCert), other.getPath(), store);
			fail("a certificate of another key was accepted");
		} catch (CSSException e) {
			assertEquals("10490008", e.getErrCode());
		}
		// A refused upload leaves no file behind.
		assertFalse(other.exists());
	}

	@Test
	public void uploadedPkcs12IsKeptOnlyWithItsPassword() throws Exception {
		byte[] p12 = pkcs12("p12pass".toCharArray());
		File out = new File(dir, "upload.p12");
		CertApplicationConfig.doValidatePKCS12Cert(new ByteArrayInputStream(p12), out.getPath(), "p12pass".toCharArray());
		assertEquals("5", CertApplicationConfig.getPKCS12CertInfo(out.getPath(), "p12pass").get(CSSConstants.CERT_SERIALNUMBER_TYPE));

		File other = new File(dir, "wrong.p12");
		try {
			// The same bytes with a wrong password must give the same error code as the X.509 key
			// mismatch, and no file.
			CertApplicationConfig.doValidatePKCS12Cert(new ByteArrayInputStream(p12), other.getPath(), "wrong".toCharArray());
			fail("a PKCS#12 was opened with a wrong password");
		} catch (CSSException e) {
			assertEquals("10490008", e.getErrCode());
		}
		assertFalse(other.exists());
		// The earlier good upload is still there after the failed one.
		assertTrue(out.isFile());
	}
}
