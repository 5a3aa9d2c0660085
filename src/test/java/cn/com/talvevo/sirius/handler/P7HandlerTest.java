/*
 * Signs bytes as PKCS#7 with P7SignHandler under a test signer, attached or detached. The result
 * is verified with P7VerifySignHandler in the same session.
 */
package cn.com.talvevo.sirius.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestPki;
import cn.com.talvevo.ida.util.pki.cipher.Session;

public class P7HandlerTest {

	private static Session session;

	private static TestPki signer;

	/**
	 * The session and signer are made once and shared by both tests.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		session = TestPki.session();
		signer = TestPki.ca("CN=Test CA,O=Test,C=CN").issue("CN=Signer,O=Test,C=CN", 0x1A2B, 30);
	}

	/**
	 * Builds a new handler on each call with the signer's key and certificate, always embedding
	 * the certificate; attached decides whether the data goes inside. The boolean from
	 * setDigestAlgorithm is asserted, so an unaccepted SHA1 stops the test.
	 */
	private byte[] sign(byte[] data, boolean attached) throws Exception {
		P7SignHandler handler = new P7SignHandler();
		handler.setPrivateKey(signer.privateKey());
		handler.setSignerPublicCert(signer.x509Cert());
		handler.setContainSignerCert(true);
		handler.setContainContent(attached);
		assertTrue(handler.setDigestAlgorithm("SHA1"));
		return handler.excuteSourceDataSign(session, data);
	}

	@Test
	public void attachedSignatureVerifiesAndGivesBackTheTextAndSigner() throws Exception {
		byte[] data = "hello".getBytes("UTF-8");
		P7VerifySignHandler verifier = new P7VerifySignHandler(null);
		// No separate data is passed, so the text comes from inside the signature, which
		// getOriText then returns.
		assertTrue(verifier.verifySign(session, null, sign(data, true), 0));
		assertArrayEquals(data, verifier.getOriText());
		assertEquals(signer.cert.getSerialNumber(), verifier.getSignerCert().getSerialNumber());
		// The digest name comes back as SHA-1, not as the SHA1 used when signing.
		assertEquals("SHA-1", verifier.getDigestAlg());
	}

	@Test
	public void detachedSignatureVerifiesOnlyOverItsOwnText() throws Exception {
		byte[] p7 = sign("hello".getBytes("UTF-8"), false);
		assertTrue(new P7VerifySignHandler(null).verifySign(session, "hello".getBytes("UTF-8"), p7, 0));
		assertFalse(new P7VerifySignHandler(null).verifySign(session, "hellO".getBytes("UTF-8"), p7, 0));
	}
}
