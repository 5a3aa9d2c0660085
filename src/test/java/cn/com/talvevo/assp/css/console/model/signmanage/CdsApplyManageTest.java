/*
 * Checks app1's signing identity as the console pages build it. request makes a key pair and a
 * PKCS#10 and marks the key file as pending. addSignRoot registers a CA as app1's sign root, issue
 * certifies the request's key, and importCdsSignCert binds that certificate to app1. start is the
 * shared setup for an OperationMode: this class runs it in software mode, and the hardware
 * subclass reruns every test in hardware mode. request sets requestKey for the next issue call,
 * and assertSignsAs checks the result through CSSConfig.
 */
package cn.com.talvevo.assp.css.console.model.signmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.PublicKey;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.config.info.CdsRootCertInfo;
import cn.com.talvevo.assp.css.config.info.CdsSignCertInfo;
import cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.sirius.util.LibMode;

/** app1's signing identity as the console makes it: request, sign root, certificate import. */
public class CdsApplyManageTest {

	static File home;

	static CSSConfig config;

	static TestPki ca;

	/** The public key of the last request. */
	static PublicKey requestKey;

	@BeforeClass
	public static void appWithSignRoot() throws Exception {
		start("software");
	}

	/** A home in that OperationMode, its CSSConfig, and a CA as app1's sign root. */
	static void start(String mode) throws Exception {
		home = TestHome.make("cdsapply-" + mode);
		File xml = new File(home, "CssConfig.xml");
		// Rewrites the shipped software mode; in software mode the text stays as it was.
		TestHome.write(home, "CssConfig.xml", new String(Files.readAllBytes(xml.toPath()), "UTF-8").replace(
				"<OperationMode>software<", "<OperationMode>" + mode + "<"));
		config = CSSConfig.getInstance(home.getPath());
		// Fails early if CSSConfig did not pick up the rewritten mode.
		assertEquals(mode, config.getLibMode() == LibMode.HARDWARE ? "hardware" : "software");
		ca = TestPki.ca("CN=Sign CA,O=Test,C=CN");
		addSignRoot(ca.x509Cert());
	}

	@Test
	public void importedCertificateAndRequestKeyAreWhatTheProgramSignsWith() throws Exception {
		String keyFile = request();
		// Serial 0x51 names the saved file signcert_51.cer, in hex, as the XML check below shows.
		X509Cert cert = issue(ca, requestKey, "CN=app1 signer,O=Test,C=CN", 0x51);
		CdsApplyManage.getInstance(config).importCdsSignCert("app1", cert);

		assertSignsAs(cert);
		assertEquals(cert.getSubject(), CdsAppParamManage.getInstance().getCdsAppParamInfoByAppId("app1").getSignCertDN());
		String xml = new String(Files.readAllBytes(new File(home, "CssConfig.xml").toPath()), "UTF-8");
		// After the import, the pending key file name appears as PrivKey.
		assertTrue(xml, xml.contains(">" + keyFile + "</PrivKey>") && xml.contains("<srcFile>signcert_51.cer</srcFile>"));

		// The same certificate again (no pending key): the key and the certificate file stay.
		CdsApplyManage.getInstance(config).importCdsSignCert("app1", cert);
		assertSignsAs(cert);
		// Importing again with no pending key must not delete the current key file or the
		// certificate file.
		assertTrue(new File(home, "signcert/" + keyFile).isFile());
		assertTrue(new File(home, "signcert/signcert_51.cer").isFile());

		// A new key and certificate replace the old ones, whose files go.
		Thread.sleep(20);
		// A second request replaces both the pending key and requestKey.
		request();
		X509Cert renewed = issue(ca, requestKey, "CN=app1 signer,O=Test,C=CN", 0x52);
		CdsApplyManage.getInstance(config).importCdsSignCert("app1", renewed);
		assertSignsAs(renewed);
		// Once the renewed certificate is in, the old key file and signcert_51.cer are deleted.
		assertFalse(new File(home, "signcert/" + keyFile).exists());
		assertFalse(new File(home, "signcert/signcert_51.cer").exists());
	}

	@Test
	public void refusesAForeignKeyAForeignIssuerAndAnUnknownApp() throws Exception {
		// the refusals come before the crypto device: once, in software mode
		Assume.assumeTrue(config.getLibMode() != LibMode.HARDWARE);
		// This sets requestKey, so each certificate below differs from a good one in exactly one
		// respect.
		request();
		// The issuer is right, but the certificate is for a different key pair.
		assertRefused("10706346", "app1", ca.issue("CN=other key,O=Test,C=CN", 0x61, 30).x509Cert());
		TestPki other = TestPki.ca("CN=Other CA,O=Test,C=CN");
		// The key is right, but the issuer is not app1's sign root.
		assertRefused("10706374", "app1", issue(other, requestKey, "CN=app1 signer,O=Test,C=CN", 0x62));
		// The app id is unknown.
		assertRefused("10706373", "nosuchapp", issue(ca, requestKey, "CN=app1 signer,O=Test,C=CN", 0x63));
		// The app id is empty, and its error position must name importCdsSignCert().
		CSSException blank = assertRefused("10706336", "", issue(ca, requestKey, "CN=app1 signer,O=Test,C=CN", 0x64));
		assertTrue(blank.getErrPosition(), blank.getErrPosition().endsWith("importCdsSignCert()"));
	}

	/** The console's request page: a new key pair for app1 and its PKCS#10, the key file pending. */
	static String request() throws Exception {
		CdsSignCertManage signCerts = CdsSignCertManage.getInstance(config);
		// Only the file name comes from CdsSignCertManage; doSoftCertApplication writes the file
		// into home/signcert.
		String keyFile = signCerts.createKeyFileName();
		String p10 = CertApplicationConfig.doSoftCertApplication(config.getSession(), "CN=app1 signer,O=Test,C=CN", 1024,
				home + "/signcert/" + keyFile);
		CdsSignCertInfo info = signCerts.getCdsSignCertInfoByAppId("app1");
		// The key is recorded as PrepPrivKey, not PrivKey, until a certificate is imported for it.
		info.setPrepPrivKey(keyFile);
		info.setKeyLen("1024");
		signCerts.editCdsSignCertConfigInfo(info);
		// The key is taken from the request itself, so issue certifies the key the file holds.
		requestKey = new PKCS10CertificationRequest(Base64.decode(p10)).getPublicKey();
		return keyFile;
	}

	/** The console's sign-root page: the file, the entry and the container. */
	static void addSignRoot(X509Cert rc) throws Exception {
		CdsRootCertManage roots = CdsRootCertManage.getInstance();
		CdsRootCertInfo info = new CdsRootCertInfo();
		info.setAppId("app1");
		info.setRcName("app1 CA");
		info.setDn(rc.getSubject());
		info.setIssuer(rc.getIssuer());
		info.setSn(rc.getStringSerialNumber());
		// saveRootCertFile writes the certificate and returns the file name that is kept as
		// SrcFile.
		info.setSrcFile(roots.saveRootCertFile(rc));
		roots.editCdsRootCertConfigInfo(info);
		// The certificate also goes into the container for app1, besides the XML entry and the
		// file.
		roots.addCdsRootCertToContainer("app1", rc);
	}

	static X509Cert issue(TestPki issuer, PublicKey key, String dn, long serial) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(BigInteger.valueOf(serial));
		gen.setIssuerDN(issuer.cert.getSubjectX500Principal());
		gen.setSubjectDN(new X500Principal(dn));
		// Valid from one day before now to one day after, since 86400000 ms is one day.
		gen.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
		gen.setPublicKey(key);
		gen.setSignatureAlgorithm("SHA1withRSA");
		return new X509Cert(gen.generate(issuer.keys.getPrivate(), "BC").getEncoded());
	}

	/** CSSConfig, the program's certificate repository, gives this certificate and its key for app1. */
	static void assertSignsAs(X509Cert cert) throws Exception {
		X509Cert used = config.getX509Cert("app1");
		// The serials are compared, so the repository must hand back the newly imported
		// certificate, not an older one.
		assertEquals(cert.getSerialNumber(), used.getSerialNumber());
		JKey key = config.getPrivateKey("app1", used);
		Mechanism alg = new Mechanism("SHA1withRSAEncryption");
		// The signature made with CSSConfig's key must verify with the certificate's public key,
		// which shows the key and the certificate match.
		byte[] sig = config.getSession().sign(alg, key, "data".getBytes());
		assertTrue(config.getSession().verifySign(alg, cert.getPublicKey(), "data".getBytes(), sig));
	}

	static CSSException assertRefused(String code, String appId, X509Cert cert) throws Exception {
		try {
			CdsApplyManage.getInstance(config).importCdsSignCert(appId, cert);
		} catch (CSSException e) {
			// The program's error description is the assertion message, so a wrong code also shows
			// its reason.
			assertEquals(e.getErrDesc(), code, e.getErrCode());
			return e;
		}
		// Reached only when the import threw nothing.
		fail("imported");
		return null;
	}
}
