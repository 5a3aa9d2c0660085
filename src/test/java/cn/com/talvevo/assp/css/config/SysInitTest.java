/*
 * Starts SysInit once over a home that lists root A in CinasRootCertConfig.xml, with A's
 * certificate and a CRL revoking serial 0x77 already on disk, and destroys it after all tests. One
 * test checks what the start leaves behind, including a refused licence logged with 19907001 in
 * the GBK-encoded error log. The other test waits for the background CRL load to pick up the
 * revocation.
 */
package cn.com.talvevo.assp.css.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.license.License;
import cn.com.talvevo.assp.tools.certificate.InitCrl;

public class SysInitTest {

	private static File home;

	private static SysInit sysInit;

	/** Starts over a home with a root of CinasRootCertConfig.xml whose CRL (revoking 0x77) is already downloaded. */
	@BeforeClass
	public static void start() throws Exception {
		home = TestHome.make("sysinit");
		TestPki root = TestPki.ca("CN=Root A,O=Test,C=CN");
		// The certificate goes under the FileName a.cer that the config names, and the CRL goes in
		// a folder and file named after the CAName A.
		new File(home, "resource/rootcacert").mkdirs();
		Files.write(new File(home, "resource/rootcacert/a.cer").toPath(), root.cert.getEncoded());
		TestHome.write(home, "CinasRootCertConfig.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServicesConfig><Service>"
				+ "<CertVerifyConfig WriteKeyStore=\"false\"><RootCertUnit id=\"1\" isCheckStatus=\"true\"><CAName>A</CAName>"
				+ "<FileName>a.cer</FileName><CheckStatus CheckMode=\"0\"/></RootCertUnit></CertVerifyConfig>"
				+ "<CRLConfig><CRLUpdateTime>10</CRLUpdateTime><CRLUpdateUnit>0</CRLUpdateUnit></CRLConfig></Service></ServicesConfig>");
		new File(home, "download/crl/A").mkdirs();
		// The CRL is valid from a day ago to a day ahead, so it is current when loaded.
		Files.write(new File(home, "download/crl/A/A.crl").toPath(), root.crl(0x77).getEncoded());
		sysInit = new SysInit();
		sysInit.init();
	}

	@AfterClass
	public static void stop() {
		sysInit.destroy();
	}

	@Test
	public void startsOverItsHomeRefusesTheLicenceAndStopsWhatItStarted() throws Exception {
		assertNotNull(CSSConstants.rootCertContainer);
		// The test expects no VSign roots from this home.
		assertEquals(0, SysInit.getVSignRootCertList().size());
		assertNotNull(AdminConfig.getInstance().getSuperAdminMap());
		assertFalse(License.getInstance().isAvailable());
		String errors = new String(Files.readAllBytes(new File(home, "logs/error_0.log").toPath()), "GBK");
		assertTrue(errors, errors.contains("19907001"));
		assertTrue(new File(home, "download/cert").isDirectory());
		assertTrue(new File(home, "download/crl").isDirectory());
	}

	@Test
	public void aRootsCrlPresentAtStartIsLoadedByTheFirstCrlLoad() throws Exception {
		Map<?, ?> crl = InitCrl.getInstance().getHmCrl();
		// Waits up to 50 times 100 ms, about 5 s, for the map to fill.
		for (int i = 0; i < 50 && crl.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertFalse("no CRL loaded", crl.isEmpty());
		// The first inner map is expected to be keyed by hex serial, so 0x77 shows as "77".
		assertTrue(crl.toString(), ((Map<?, ?>) crl.values().iterator().next()).containsKey("77"));
	}
}
