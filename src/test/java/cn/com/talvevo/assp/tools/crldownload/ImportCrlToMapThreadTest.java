/*
 * Trusts a test CA in a fresh home, loads its root into CSSConstants.rootCertContainer, and calls
 * ImportCrlToMapThread.processCrlFile directly. The first call reads a folder holding one CRL, and
 * the second reads a path that does not exist. The issuer's revoked serial must survive the second
 * pass.
 */
package cn.com.talvevo.assp.tools.crldownload;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;

import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestIdentity;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;

public class ImportCrlToMapThreadTest {

	@Test
	public void aCrlDirectoryThatCannotBeListedKeepsTheLoadedRevocations() throws Exception {
		File home = TestHome.make("crlmap");
		TestPki ca = TestPki.ca("CN=Sign CA,O=Test,C=CN");
		TestIdentity.trustRoot(home, ca);
		CSSConfig cssConfig = CSSConfig.getInstance(home.getPath());
		// This is a static field, so the container stays set for any later test in the same JVM.
		CSSConstants.rootCertContainer = new RootCertContainer(cssConfig.getSession());
		CSSConstants.rootCertContainer.loadRootCert(cssConfig);
		File dir = new File(home, "crlmap");
		dir.mkdirs();
		Files.write(new File(dir, "ca.crl").toPath(), ca.crl(0x77).getEncoded());
		String issuer = ca.issue("CN=user,O=Test,C=CN", 0x77, 30).x509Cert().getIssuer();
		ImportCrlToMapThread thread = new ImportCrlToMapThread();
		thread.setCrlPath(dir.getPath());
		thread.processCrlFile();
		assertTrue(thread.getHmCrl().get(issuer).contains(BigInteger.valueOf(0x77)));
		// Nothing is created at this path, so the listing fails and the map loaded earlier must
		// stay as it was.
		thread.setCrlPath(new File(home, "missing").getPath());
		thread.processCrlFile();
		assertTrue(String.valueOf(thread.getHmCrl()), thread.getHmCrl().containsKey(issuer)
				&& thread.getHmCrl().get(issuer).contains(BigInteger.valueOf(0x77)));
	}
}
