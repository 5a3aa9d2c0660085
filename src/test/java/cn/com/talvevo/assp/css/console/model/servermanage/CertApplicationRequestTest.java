/*
 * Checks the two certificate-request paths of CertApplicationConfig in a started program. The soft
 * request goes through the CSSConfig session and writes a key file. The site request returns PEM
 * and adds keys and a password to website/KeyPassword.jit. BouncyCastle is added and SysInit
 * started once before all tests, and SysInit is destroyed once after them. Both tests end in
 * assertRequestAndKeys, which parses and verifies the request and then proves the stored private
 * key pairs with the request's public key.
 */
package cn.com.talvevo.assp.css.console.model.servermanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.util.Map;

import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.config.SysInit;

/** The console's certificate requests, in the started program: a PKCS#10 and the key map beside it. */
public class CertApplicationRequestTest {

	/**
	 * The DN is compared with the request subject's toString, so it is written in that same form,
	 * with no space after the commas.
	 */
	private static final String DN = "CN=app1 signer,O=Test,C=CN";

	private static File home;

	private static SysInit sysInit;

	@BeforeClass
	public static void start() throws Exception {
		home = TestHome.make("certrequest");
		Security.addProvider(new BouncyCastleProvider());
		sysInit = new SysInit();
		sysInit.init();
	}

	@AfterClass
	public static void stop() {
		sysInit.destroy();
	}

	@Test
	public void softRequestAndItsKeyFile() throws Exception {
		File keyFile = new File(home, "signcert/keyApply_1.jit");
		String p10 = CertApplicationConfig.doSoftCertApplication(CSSConfig.getInstance(home.getPath()).getSession(), DN,
				1024, keyFile.getPath());
		assertRequestAndKeys(p10, keyFile);
	}

	@Test
	public void siteRequestAddsKeysAndPasswordToTheShippedStore() throws Exception {
		File store = new File(home, "website/KeyPassword.jit");
		String pem = CertApplicationConfig.doCertApplication(DN, 1024, "secret", store.getPath());
		// The header must be followed by CRLF.
		assertTrue(pem, pem.startsWith("-----BEGIN CERTIFICATE REQUEST-----\r\n"));
		// replaceAll drops the BEGIN and END markers so that the rest can be decoded as Base64,
		// and PASSWORDKEY must hold the password passed to the request.
		assertEquals("secret", assertRequestAndKeys(pem.replaceAll("-----[A-Z ]+-----", ""), store).get("PASSWORDKEY"));
	}

	/** The request is signed, names the DN, and its key pairs with the map's private key. */
	private static Map<?, ?> assertRequestAndKeys(String base64, File keyFile) throws Exception {
		PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(base64));
		// verify() checks the request's signature against the public key inside it.
		assertTrue(request.verify());
		assertEquals(DN, request.getCertificationRequestInfo().getSubject().toString());
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(keyFile));
		Map<?, ?> keys = (Map<?, ?>) in.readObject();
		in.close();
		PublicKey pub = request.getPublicKey();
		// The public key in the map must equal the one in the request.
		assertEquals(pub, keys.get("PUBLICKEY"));
		// Signing the DN bytes with PRIVATEKEY and verifying with the request's key shows that
		// they are the two halves of one pair.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign((PrivateKey) keys.get("PRIVATEKEY"));
		s.update(DN.getBytes());
		byte[] sig = s.sign();
		s.initVerify(pub);
		s.update(DN.getBytes());
		assertTrue(s.verify(sig));
		return keys;
	}
}
