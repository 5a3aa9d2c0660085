/*
 * Builds CMS signed data over "hello" with BouncyCastle's generator and the "BC" provider, then
 * checks CSSVerifyCMSSign in three cases. In the first, the content and signer certificate are
 * enclosed. In the second, the content is detached and no certificate is included, so the verifier
 * must resolve the signer through two maps the caller supplies. In the third, the input is
 * truncated. The "BC" provider must be registered before cms() runs.
 */
package cn.com.talvevo.assp.css.verifysign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.junit.Test;

import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.PKIObjectFactory;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/** CSSVerifyCMSSign over CMS signed data that BouncyCastle makes, with or without its certificate. */
public class CSSVerifyCMSSignTest {

	/**
	 * The attached flag does two things: it adds the signer certificate to the CMS, and it tells
	 * generate to encapsulate the content. Detached output carries neither the certificate nor the
	 * content.
	 */
	private static byte[] cms(TestPki signer, boolean attached) throws Exception {
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSigner(signer.keys.getPrivate(), signer.cert, CMSSignedDataGenerator.DIGEST_SHA1);
		if (attached) {
			gen.addCertificatesAndCRLs(CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(Collections.singleton(signer.cert)), "BC"));
		}
		return gen.generate(new CMSProcessableByteArray("hello".getBytes()), attached, "BC").getEncoded();
	}

	@Test
	public void attachedCmsVerifiesWithItsOwnCertificate() throws Exception {
		TestPki signer = TestPki.ca("CN=Sign CA,O=Test,C=CN").issue("CN=signer,O=Test,C=CN", 7, 30);
		CSSVerifyCMSSign verify = new CSSVerifyCMSSign();
		assertTrue(verify.verifySign(cms(signer, true)));
		assertEquals("hello", new String(verify.getOritext()));
		// The algorithm list names the SHA-1 digest combined with the signer's RSA key.
		assertEquals("[SHA1withRSA]", verify.getAlgslist().toString());
		assertTrue(verify.isIncludeCert());
	}

	@Test
	public void detachedCmsWithoutCertificatesVerifiesWithGivenOnes() throws Exception {
		TestPki signer = TestPki.ca("CN=Sign CA,O=Test,C=CN").issue("CN=signer,O=Test,C=CN", 7, 30);
		X509Cert cert = signer.x509Cert();
		// The two maps form a chain. A subject key identifier string leads to an issuer-and-serial
		// string, and that string leads to the certificate.
		Map<String, Object> byIssuerAndSN = new HashMap<String, Object>();
		byIssuerAndSN.put(PKIObjectFactory.getIssuerAndSn2String(cert), cert);
		Map<String, Object> bySubjectKey = new HashMap<String, Object>();
		bySubjectKey.put(PKIObjectFactory.getSubjectKeyId2String(cert), PKIObjectFactory.getIssuerAndSn2String(cert));
		byte[] signed = cms(signer, false);
		// The detached content is given separately, so changing "hello" to "hallo" makes
		// verifySign return false rather than throw.
		assertTrue(new CSSVerifyCMSSign().verifySign(signed, "hello".getBytes(), bySubjectKey, byIssuerAndSN));
		assertFalse(new CSSVerifyCMSSign().verifySign(signed, "hallo".getBytes(), bySubjectKey, byIssuerAndSN));
	}

	@Test
	public void truncatedSignedDataIsRefusedWithTheVerifyError() throws Exception {
		byte[] signed = cms(TestPki.ca("CN=Sign CA,O=Test,C=CN").issue("CN=signer,O=Test,C=CN", 7, 30), true);
		try {
			// Half of the encoding does not parse as CMS, so verifySign throws CSSException with
			// code 10702027 instead of returning false.
			new CSSVerifyCMSSign().verifySign(Arrays.copyOf(signed, signed.length / 2), "hello".getBytes(),
					new HashMap<String, Object>(), new HashMap<String, Object>());
			fail("verified half a signature");
		} catch (CSSException expected) {
			assertEquals("10702027", expected.getErrCode());
		}
	}
}
