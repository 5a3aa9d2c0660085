/*
 * Checks the console's config writer against the verify side's root and public CA entries in
 * CssConfig.xml, in one home shared by every test of the class. Each test edits through a
 * CSSConfigWriter built on CSSConfig.getInstance and writes the certificate file at the path the
 * writer reports. It then reads the result back, either through the writer or by building a new
 * CSSConfig and RootCertContainer over the home, as a fresh start would. Because the home is
 * shared, each test uses its own root names so that entries from other tests do not collide.
 */
package cn.com.talvevo.assp.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.config.info.CSCAInfo;
import cn.com.talvevo.assp.css.console.action.pubcertmanage.GetPubCert;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/** The console's edits of the verify side's roots, read back as the program reads its home. */
public class CSSConfigWriterTest {

	/**
	 * Made once in makeHome; every test adds to the same CssConfig.xml.
	 */
	private static File home;

	@BeforeClass
	public static void makeHome() throws Exception {
		home = TestHome.make("cssconfigwriter");
		// Loads the new home's configuration once through getInstance before any test runs.
		CSSConfig.getInstance(home.getPath());
	}

	private static CSSConfigWriter writer() throws Exception {
		return new CSSConfigWriter(CSSConfig.getInstance(home.getPath()));
	}

	/**
	 * Builds the entry the console would submit from the CA certificate. The serial is lower-case
	 * hex, so the BigInteger.ONE serial of a test CA gives "1", and the file name is the entry
	 * name plus ".cer".
	 */
	private static CSCAInfo info(String name, TestPki ca) throws Exception {
		X509Cert cert = ca.x509Cert();
		CSCAInfo info = new CSCAInfo();
		info.setName(name);
		info.setDn(cert.getSubject());
		info.setSn(cert.getSerialNumber().toString(16));
		info.setIssuer(cert.getIssuer());
		info.setSrcfile(name + ".cer");
		return info;
	}

	/** Adds the root as the console does: its entry, then its file where the writer says it lies. */
	private static TestPki addRoot(CSSConfigWriter writer, String name) throws Exception {
		return addRoot(writer, name, TestPki.ca("CN=" + name + ",O=Test,C=CN"));
	}

	/**
	 * The file path is asked of the writer by name after the entry is added, so the file lands
	 * wherever the entry points rather than at a path the test builds.
	 */
	private static TestPki addRoot(CSSConfigWriter writer, String name, TestPki ca) throws Exception {
		writer.addCSCACert(info(name, ca));
		Files.write(new File(writer.getCSCACertFile(name)).toPath(), ca.cert.getEncoded());
		return ca;
	}

	/** The roots the program loads from its home when it starts again. */
	private static Map<String, Map<String, X509Cert>> rootsAtNextStart() throws Exception {
		// Built from the home path and file name, like a fresh start, instead of through
		// getInstance as writer() does.
		CSSConfig config = new CSSConfig(home.getPath(), "CssConfig.xml");
		RootCertContainer container = new RootCertContainer(config.getSession());
		container.loadRootCert(config);
		// The tests look roots up by subject in lower case, as subject() gives it; each value
		// holds the certificates found under that subject.
		return container.getRootCerts();
	}

	private static String subject(TestPki ca) throws Exception {
		return ca.x509Cert().getSubject().toLowerCase();
	}

	@Test
	public void anAddedRootIsLoadedAtTheNextStartOnceEvenIfAddedTwice() throws Exception {
		CSSConfigWriter writer = writer();
		TestPki ca = addRoot(writer, "added");
		// The same entry is added again; the test expects one certificate under the subject at the
		// next start, not two.
		writer.addCSCACert(info("added", ca));

		assertEquals(1, rootsAtNextStart().get(subject(ca)).size());
	}

	@Test
	public void anEditedRootLoadsItsNewFile() throws Exception {
		CSSConfigWriter writer = writer();
		TestPki old = addRoot(writer, "edited");
		TestPki renewed = TestPki.ca("CN=edited renewed,O=Test,C=CN");
		CSCAInfo info = info("edited", renewed);
		// The renewed entry names a new file, and the renewed certificate is written where the
		// writer now places "edited". The next start is expected to show only the renewed subject.
		info.setSrcfile("edited-2.cer");
		writer.setCSCACert(info);
		Files.write(new File(writer.getCSCACertFile("edited")).toPath(), renewed.cert.getEncoded());

		Map<String, Map<String, X509Cert>> roots = rootsAtNextStart();
		assertTrue(roots.containsKey(subject(renewed)));
		assertFalse(roots.containsKey(subject(old)));
	}

	@Test
	public void aDeletedRootIsGoneAndAnUnknownOneIsRefused() throws Exception {
		CSSConfigWriter writer = writer();
		TestPki ca = addRoot(writer, "deleted");
		TestPki kept = addRoot(writer, "kept");

		assertTrue(writer.deleteCSCACert("deleted"));
		// Deleting a name with no entry must throw; any Exception counts.
		try {
			writer.deleteCSCACert("unknown");
			fail("deleted an unknown root");
		} catch (Exception expected) {
		}
		Map<String, Map<String, X509Cert>> roots = rootsAtNextStart();
		assertFalse(roots.containsKey(subject(ca)));
		assertTrue(roots.containsKey(subject(kept)));
	}

	@Test
	public void statusEditsShowInTheRootsInfo() throws Exception {
		CSSConfigWriter writer = writer();
		addRoot(writer, "status");
		writer.setRootCertState("status", "true");
		writer.setRootCertCheckMode("status", "1");

		CSSConfigWriter.CertCheckStatus status = writer.getRootCertInfo("status");
		assertTrue(status.isChecked());
		assertEquals(1, status.getCheckMode());
		// A fresh load runs first, then the check mode is read again through a new writer.
		rootsAtNextStart();
		assertEquals(1, writer().getRootCertInfo("status").getCheckMode());
	}

	@Test
	public void subCertMarkersAreReadBackAndRemovedForGood() throws Exception {
		CSSConfigWriter writer = writer();
		addRoot(writer, "aroot");
		addRoot(writer, "asub");
		// msub is issued by mroot, which is added inside this call before msub. aroot and asub are
		// unrelated self-signed roots.
		TestPki sub = addRoot(writer, "msub", addRoot(writer, "mroot").issue("CN=msub,O=Test,C=CN", 0x77, 30));
		for (String[] pair : new String[][] { { "aroot", "asub" }, { "mroot", "msub" } }) {
			Map<String, String> hm = new HashMap<String, String>();
			hm.put("parentName", pair[0]);
			hm.put("childName", pair[1]);
			// Each pair gets both markers: the child name on the parent entry and a flag on the
			// child entry.
			writer.addSignChildNameToParent(hm);
			writer.addSignChildFlagToChild(hm);
		}
		// The sub certificate is looked up by its lower-case hex serial, so 0x77 gives "77".
		assertEquals("msub", writer.getSignNoteName(sub.x509Cert().getSerialNumber().toString(16)));
		assertEquals("msub", writer.getFirstCertFlag("mroot"));
		assertEquals("true", writer.getSecCertFlag("msub"));

		// Removing msub is expected to clear mroot's first-cert flag to "" while aroot keeps
		// "asub".
		assertTrue(writer.delSubName("msub"));
		rootsAtNextStart();
		assertEquals("", writer().getFirstCertFlag("mroot"));
		assertEquals("asub", writer().getFirstCertFlag("aroot"));
	}

	@Test
	public void aPublicCaIsAddedReadAndDeleted() throws Exception {
		CSSConfigWriter writer = writer();
		TestPki ca = TestPki.ca("CN=pub1,O=Test,C=CN");
		writer.addPUBCACert(info("pub1", ca));
		// Public CA files go where getPubCACertFile says, in the same way root files do.
		Files.write(new File(writer.getPubCACertFile("pub1")).toPath(), ca.cert.getEncoded());

		assertEquals(ca.x509Cert().getSubject(), writer.getPubCAX509Cert("pub1").getSubject());
		assertTrue(new GetPubCert().getPubcert(writer.getPubCACertsPath()).containsKey("pub1"));
		assertTrue(writer.deletePubCACert("pub1"));
		// After the delete, getElement finds no PUBCert named pub1 in the saved XML and returns
		// null.
		assertNull(XmlUtil.getElement(XmlUtil.getDocument(new File(home, "CssConfig.xml")),
				"verifyDSignServiceConfig/PUBCACerts/PUBCert[@name='pub1']", 0));
	}

	@Test
	public void theCaApplyHostIsWhatTheApplyUrlUses() throws Exception {
		CSSConfigWriter writer = writer();
		writer.setCAApplyHostAddr("ca.example");
		writer.setCAApplyHostPort("9443");

		assertEquals("https://ca.example:9443/certdownloadservlet", CSSConfig.getInstance(home.getPath()).getApplyCertURL());
		assertEquals("https://ca.example:9443/certdownloadservlet",
				new CSSConfig(home.getPath(), "CssConfig.xml").getApplyCertURL());
	}
}
