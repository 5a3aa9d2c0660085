/*
 * Checks CdsSignCertManage and CdsRootCertManage on one home. A signing entry for app2 is built by
 * hand from a key map file and a certificate file, then listed, used, and deleted along with its
 * files. A sign root for app1 is added through CdsApplyManageTest.addSignRoot, then read back,
 * used for chain checks, and deleted. Both tests share the CSSConfig and CA made in start. The
 * shipped file already holds one signing entry, so app2 lands at index 1.
 */
package cn.com.talvevo.assp.css.console.model.signmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.config.info.CdsRootCertInfo;
import cn.com.talvevo.assp.css.config.info.CdsSignCertInfo;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/** The console's pages for the signing entries and the sign roots of the apps. */
public class CdsSignCertManageTest {

	private static File home;

	private static CSSConfig config;

	private static TestPki ca;

	@BeforeClass
	public static void start() throws Exception {
		home = TestHome.make("cdssigncert");
		config = CSSConfig.getInstance(home.getPath());
		ca = TestPki.ca("CN=Sign CA,O=Test,C=CN");
	}

	@Test
	public void signingEntryIsAddedListedUsedAndDeletedWithItsFiles() throws Exception {
		// The certificate and key pair of app2's signer, with serial 0x71.
		TestPki signer = ca.issue("CN=app2 signer,O=Test,C=CN", 0x71, 30);
		HashMap<String, Object> keys = new HashMap<String, Object>();
		keys.put("PRIVATEKEY", signer.keys.getPrivate());
		keys.put("PUBLICKEY", signer.keys.getPublic());
		// The key map uses the same serialized HashMap form that CertApplicationRequestTest reads,
		// and is named as the entry's PrivKey below.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, "signcert/keyApply_2.jit")));
		out.writeObject(keys);
		out.close();
		// The file name takes the serial in hex, so 0x71 gives 71.
		Files.write(new File(home, "signcert/signcert_71.cer").toPath(), signer.cert.getEncoded());
		X509Cert cert = signer.x509Cert();
		CdsSignCertInfo info = new CdsSignCertInfo();
		info.setAppId("app2");
		info.setPrivKey("keyApply_2.jit");
		// An empty PrepPrivKey means no request is pending for this entry.
		info.setPrepPrivKey("");
		info.setKeyNum("");
		info.setKeyLen("1024");
		info.setEncrypt("");
		info.setDn(cert.getSubject());
		info.setSn("71");
		info.setIssuer(cert.getIssuer());
		info.setCertType("X509");
		info.setSrcFile("signcert_71.cer");
		CdsSignCertManage signCerts = CdsSignCertManage.getInstance(config);
		// Adds the entry and writes CssConfig.xml.
		signCerts.editCdsSignCertConfigInfo(info);

		assertEquals("app2", signCerts.getCdsSignCertsInfo().get(1).getAppId());
		// getKeyObject deserializes the file named by PrivKey.
		assertEquals(signer.keys.getPrivate(), ((Map<?, ?>) signCerts.getKeyObject("app2")).get("PRIVATEKEY"));
		// Throws if the certificate's public key does not match the entry's key; returning
		// normally is the check.
		signCerts.checkPubKeyMatch(cert, signCerts.getCdsSignCertInfoByAppId("app2"));
		// The program finds the entry's key by issuer and serial.
		assertTrue(java.util.Arrays.equals(signer.keys.getPrivate().getEncoded(),
				config.getPrivateKey(cert.getIssuer(), BigInteger.valueOf(0x71)).getKey()));

		// The asserts below expect the delete to remove the entry, its key file, its certificate
		// file and every mention of app2 in the XML.
		signCerts.delCdsSignCertInfo("app2");
		assertNull(signCerts.getCdsSignCertInfoByAppId("app2"));
		assertFalse(new File(home, "signcert/keyApply_2.jit").exists() || new File(home, "signcert/signcert_71.cer").exists());
		assertFalse(new String(Files.readAllBytes(new File(home, "CssConfig.xml").toPath()), "UTF-8").contains("app2"));
	}

	@Test
	public void signRootIsSavedReadBackCheckedAndDeleted() throws Exception {
		CdsRootCertManage roots = CdsRootCertManage.getInstance();
		// These are the same steps as the console's sign-root page: the file, the XML entry and
		// the container.
		CdsApplyManageTest.addSignRoot(ca.x509Cert());
		CdsRootCertInfo info = roots.getCdsRootCertInfoByAppId("app1");
		// The file sits under resource/signcacert, under the name kept as SrcFile.
		File file = new File(home, "resource/signcacert/" + info.getSrcFile());
		assertTrue(file.isFile());
		assertEquals(1, roots.getCdsRootCertsInfo().size());
		// The result is keyed by app id, and each value is a map whose first value is the root
		// certificate.
		Map<?, ?> read = (Map<?, ?>) roots.getCdsRootCertsFromXml().get("app1");
		assertEquals(ca.cert.getSerialNumber(), ((X509Cert) read.values().iterator().next()).getSerialNumber());

		// Passing without an exception means the chain to app1's root verified.
		roots.verifyRootCertChain("app1", ca.issue("CN=app1 signer,O=Test,C=CN", 0x72, 30).x509Cert());
		try {
			roots.verifyRootCertChain("app1", TestPki.ca("CN=Other CA,O=Test,C=CN").issue("CN=x", 0x73, 30).x509Cert());
			fail("verified");
		} catch (CSSException e) {
			// A certificate from another CA is refused with this code.
			assertEquals("10706328", e.getErrCode());
		}

		roots.delCdsRootCertInfo("app1");
		assertNull(roots.getCdsRootCertInfoByAppId("app1"));
		assertFalse(file.exists());
		// The delete also empties app1's container.
		assertNull(roots.getCdsRootCertsFromContainer("app1"));
	}
}
