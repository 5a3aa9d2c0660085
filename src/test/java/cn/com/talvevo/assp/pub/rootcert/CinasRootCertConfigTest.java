/*
 * Takes one root through its life in CinasRootCertConfig. Its certificate file is placed in the
 * config's root path and registered, then its check switches and the CRL period are changed. The
 * config is reread with load() and checked, and the root is finally deleted.
 */
package cn.com.talvevo.assp.pub.rootcert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.exception.ASSPException;

/** The console's edits of CinasRootCertConfig.xml, each saved and reloaded by the class itself. */
public class CinasRootCertConfigTest {

	@Test
	public void aRootIsAddedEditedAndDeleted() throws Exception {
		File home = TestHome.make("cinasroot");
		CinasRootCertConfig config = CinasRootCertConfig.getHandle(home.getPath());
		TestPki ca = TestPki.ca("CN=Cinas Root,O=Test,C=CN");
		File file = new File(config.getRootCertPath(), "root1.cer");
		Files.write(file.toPath(), ca.cert.getEncoded());

		// The third argument is an upload path, and only its last name, root.cer, is kept as
		// SrcFileName.
		config.addRootCert("根CA", "root1.cer", "/upload/root.cer", false);
		// The first root added is addressed as id 1, both by these setters and by getCANameById.
		config.setRootCertState(1, "true");
		config.setRootCertCheckMode(1, "1");
		config.setCrlUpdatePeriod(5);
		config.setCrlUpdateUnit(1);

		config.load();
		Map<?, ?> unit = (Map<?, ?>) config.getRootCertList().get(0);
		assertEquals("true", unit.get("isCheckStatus"));
		assertEquals("1", unit.get("CheckMode"));
		assertEquals("root.cer", unit.get("SrcFileName"));
		assertEquals("根CA", config.getCANameById(1));
		assertEquals(ca.x509Cert().getSubject(), config.getCAInfoDN("根CA"));
		assertEquals(5, config.getCrlUpdatePeriod());
		assertEquals(1, config.getCrlUpdateUnit());

		// Id 2 was never added, so deleting it leaves the one root in place.
		config.delRootCert(2, "");
		assertEquals(1, config.getRootCertList().size());
		config.delRootCert(1, "");
		assertTrue(config.getRootCertList().isEmpty());
		// Deleting the last root also removes its file from the root path, and its id then names
		// no CA and raises ASSPException.
		assertFalse(file.exists());
		try {
			config.getCANameById(1);
			fail("named a deleted root");
		} catch (ASSPException expected) {
		}
	}
}
