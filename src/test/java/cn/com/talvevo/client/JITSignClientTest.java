/*
 * Tests the client signing library against a TestProgram started once for the class. Setup issues
 * a client certificate from the program's CA and packs its key and certificate into an in-memory
 * PKCS#12 store protected by "secret". Tests build JITSignClient either from that PFX stream or
 * from a properties file naming it. Each signature is submitted as XML to the program's
 * dsVerifyProcessor, and refusal turns a thrown CSSException into its error code for comparison.
 */
package cn.com.talvevo.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Base64;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestPki;
import cn.com.talvevo.TestProgram;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * The client library signs with a PFX (or a properties file naming one) of a certificate of the
 * CA the program trusts; the program's verify processor checks what it makes.
 */
public class JITSignClientTest {

	private static TestProgram program;

	/**
	 * The encoded PKCS#12 bytes, shared by every test as input to a new client.
	 */
	private static byte[] pfx;

	@BeforeClass
	public static void start() throws Exception {
		program = TestProgram.start("client");
		TestPki signer = program.ca.issue("CN=client,O=Test,C=CN", 0x77, 30);
		KeyStore store = KeyStore.getInstance("PKCS12");
		// A KeyStore must be loaded before it takes entries; loading with null creates an empty
		// one.
		store.load(null, null);
		// The key entry and the store use the same password, so the client opens both with the one
		// password it is given.
		store.setKeyEntry("client", signer.keys.getPrivate(), "secret".toCharArray(), new Certificate[] { signer.cert });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		store.store(out, "secret".toCharArray());
		pfx = out.toByteArray();
	}

	/**
	 * A null plain omits PlainData, which fits an attached signature. Otherwise plain is the
	 * Base64 of the detached content. The request asks for the plain data back.
	 */
	private static String verify(byte[] signed, String plain) throws Exception {
		return program.process("dsVerifyProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyDSign\">"
				+ (plain == null ? "" : "<PlainData>" + plain + "</PlainData>") + "<DSignData verifyMode=\"0\">"
				+ Base64.getEncoder().encodeToString(signed) + "</DSignData><RequestRtnContent><DSBaseInfo>"
				+ "<Item name=\"plaindata\"/></DSBaseInfo></RequestRtnContent></Request></DSignContext>");
	}

	/**
	 * Returns the response XML when verification passes and the CSSException error code when it is
	 * refused, so a test can assert on either as a string.
	 */
	private static String refusal(byte[] signed, String plain) throws Exception {
		try {
			return verify(signed, plain);
		} catch (CSSException e) {
			return e.getErrCode();
		}
	}

	@Test
	public void attachedSignatureOfAPfxVerifies() throws Exception {
		JITSignClient client = JITSignClientFactory.newInstance().getClient(new ByteArrayInputStream(pfx), "secret".toCharArray());
		byte[] signed = client.attachSign("hello".getBytes("UTF-8"));
		String resp = verify(signed, null);
		assertTrue(resp, resp.contains("<verifyDSignResult status=\"true\""));
		// aGVsbG8= is the Base64 of "hello", returned because the request asks for plaindata.
		assertTrue(resp, resp.contains("aGVsbG8="));
		// SHA-256, not the collision-broken SHA-1
		assertEquals("2.16.840.1.101.3.4.2.1", ((SignerInformation) new CMSSignedData(signed).getSignerInfos().getSigners()
				.iterator().next()).getDigestAlgOID());
	}

	@Test
	public void detachedSignatureOfAPropertiesFileVerifies() throws Exception {
		File file = new File(program.home, "client.pfx");
		FileOutputStream out = new FileOutputStream(file);
		out.write(pfx);
		out.close();
		// Backslashes are replaced because Properties treats them as escapes, which would corrupt
		// a Windows path.
		String props = "PFX_PATH=" + file.getAbsolutePath().replace("\\", "/") + "\nPFX_PWD=secret\n";
		JITSignClient client = JITSignClientFactory.newInstance().getClient(new ByteArrayInputStream(props.getBytes("UTF-8")));
		byte[] signed = client.detachSign("hello".getBytes("UTF-8"));
		String resp = verify(signed, "aGVsbG8=");
		assertTrue(resp, resp.contains("<verifyDSignResult status=\"true\""));
		// aGVsbG9v is the Base64 of "helloo", so the content no longer matches and verification is
		// refused with 10702005.
		assertEquals("10702005", refusal(signed, "aGVsbG9v"));
	}

	@Test
	public void wrongPasswordAndTamperedSignatureAreRefused() throws Exception {
		try {
			JITSignClientFactory.newInstance().getClient(new ByteArrayInputStream(pfx), "wrong".toCharArray());
			fail();
		} catch (CSSException e) {
			// A wrong PFX password surfaces as a CSSException whose cause is a PKIException.
			assertTrue(e.getCause() instanceof PKIException);
		}
		byte[] signed = JITSignClientFactory.newInstance().getClient(new ByteArrayInputStream(pfx), "secret".toCharArray())
				.attachSign("hello".getBytes("UTF-8"));
		// Flipping the low bit of the last byte breaks the signature, which gets the same code as
		// a content mismatch.
		signed[signed.length - 1] ^= 1;
		assertEquals("10702005", refusal(signed, null));
	}
}
