/*
 * Loads one test home holding two CA roots once, before any test runs. The tests then ask the
 * InitCert and InitCrl singletons to decide signature, CRL and validity checks for certificates
 * those CAs issue. All tests share the static home and CAs, so each sees whatever state the setup
 * and earlier tests left.
 */
package cn.com.talvevo.assp.tools.certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.pub.rootcert.CinasRootCertConfig;
import cn.com.talvevo.assp.tools.util.GlobalMethod;

/**
 * The roots of CinasRootCertConfig.xml loaded as SysInit loads them (the CRL directory not yet made
 * by the CRL download server), and the checks InitCert, InitCrl and CertVerify answer for a certificate.
 */
public class RootCertCrlCheckTest {

	/**
	 * Shared by all tests; the CRL test writes its download/crl folders under it.
	 */
	private static File home;

	private static TestPki a;

	private static TestPki b;

	@BeforeClass
	public static void loadAsSysInit() throws Exception {
		// The root files and the session exist before getHandle reads the config that names them
		// by file name.
		home = TestHome.make("rootcrl");
		a = TestPki.ca("CN=CA A,O=Test,C=CN");
		b = TestPki.ca("CN=CA B,O=Test,C=CN");
		new File(home, "resource/rootcacert").mkdirs();
		Files.write(new File(home, "resource/rootcacert/a.cer").toPath(), a.cert.getEncoded());
		Files.write(new File(home, "resource/rootcacert/b.cer").toPath(), b.cert.getEncoded());
		TestHome.write(home, "CinasRootCertConfig.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ServicesConfig><Service>"
				+ "<CertVerifyConfig WriteKeyStore=\"false\">" + unit(1, "a.cer") + unit(2, "b.cer") + "</CertVerifyConfig>"
				+ "<CRLConfig><CRLUpdateTime>10</CRLUpdateTime><CRLUpdateUnit>0</CRLUpdateUnit></CRLConfig>"
				+ "</Service></ServicesConfig>");
		GlobalMethod.generateSession("JSOFT_LIB");
		CinasRootCertConfig.getHandle(home.getPath());
	}

	/**
	 * Builds a RootCertUnit with every check switched on and CheckMode 0. Id N gets CAName CAN, so
	 * id 1 gives CA1, the same name as the download/crl/CA1 folder the CRL test fills.
	 */
	private static String unit(int id, String file) {
		return "<RootCertUnit id=\"" + id + "\" isCheckCertPath=\"true\" isCheckStatus=\"true\" CertCheck=\"true\"><CAName>CA"
				+ id + "</CAName><FileName>" + file + "</FileName><CheckStatus CheckMode=\"0\"/></RootCertUnit>";
	}

	private static CertVerify cert(TestPki pki) throws Exception {
		return new CertVerify(pki.cert.getEncoded());
	}

	@Test
	public void aRootOfTheConfigVerifiesItsCertificateAndRefusesAnotherCAs() throws Exception {
		HashMap roots = InitCert.getInstance().getHashRootCert();
		assertTrue(cert(a.issue("CN=user,O=Test,C=CN", 0x21, 30)).verify(roots, 0));
		// A second CA under CA A's exact name; its certificate must fail even though its issuer
		// name matches a loaded root.
		TestPki impostor = TestPki.ca("CN=CA A,O=Test,C=CN");
		assertFalse(cert(impostor.issue("CN=user,O=Test,C=CN", 0x21, 30)).verify(roots, 0));
		// CA C has no root in the config, so verify fails here as well, with 1 as the second
		// argument.
		assertFalse(cert(TestPki.ca("CN=CA C,O=Test,C=CN").issue("CN=user,O=Test,C=CN", 0x21, 30)).verify(roots, 1));
	}

	@Test
	public void aCrlInTheDownloadDirectoryRevokesOnlyUnderItsIssuer() throws Exception {
		// The pause gives the CRL thread a second after the load before its validity is checked.
		Thread.sleep(1000);
		assertTrue("the CRL thread outlives its first load", InitCrl.getInstance().isValid());
		File dir = new File(home, "download/crl");
		new File(dir, "CA1").mkdirs();
		new File(dir, "CA2").mkdirs();
		Files.write(new File(dir, "CA1/CA1.crl").toPath(), a.crl(0x77).getEncoded());
		Files.write(new File(dir, "CA2/CA2.crl").toPath(), b.crl(0x99).getEncoded());

		// refreshAtOnce rereads the CA1 and CA2 folders now instead of waiting for the configured
		// update time.
		HashMap crl = InitCrl.getInstance().refreshAtOnce();
		TestPki revoked = a.issue("CN=user,O=Test,C=CN", 0x77, 30);
		assertTrue(cert(revoked).isExtinction(crl));
		// The same serial 0x77 under CA B is not revoked, because B's CRL lists only 0x99.
		assertFalse(cert(b.issue("CN=user,O=Test,C=CN", 0x77, 30)).isExtinction(crl));
		assertTrue(new CertCrlVerify(new FileInputStream(new File(dir, "CA1/CA1.crl"))).isRevoke(revoked.x509Cert()));
	}

	@Test
	public void anExpiredCertificateFailsIsValidity() throws Exception {
		// A lifetime of -1 gives a certificate that is already out of date. Its signature still
		// verifies, so only isValidity reports it, with -1, while a current certificate gives 0.
		CertVerify expired = cert(a.issue("CN=user,O=Test,C=CN", 0x31, -1));
		assertTrue(expired.verify(InitCert.getInstance().getHashRootCert(), 0));
		assertEquals(-1, expired.isValidity(new Date()));
		assertEquals(0, cert(a.issue("CN=user,O=Test,C=CN", 0x32, 30)).isValidity(new Date()));
	}
}
