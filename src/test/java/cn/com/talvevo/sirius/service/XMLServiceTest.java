/*
 * Drives the XML crypto service of a TestProgram started once for the class. post sends a request
 * through the whole servlet path, including the licence check. process hands the request straight
 * to a named processor bean, so licensed services can run without the licence. The tests share the
 * program's state, such as the JMX counters and the symmetric key store, and each reads or creates
 * what it needs.
 */
package cn.com.talvevo.sirius.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestProgram;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.sirius.store.SymmetricalKeyPack;
import cn.com.talvevo.sirius.store.SymmetricalKeyPackStatus;
import cn.com.talvevo.sirius.store.StoreException;
import cn.com.talvevo.sirius.store.SymmetricalKeyStore;
import cn.com.talvevo.sirius.store.XMLSymmetricalKeyStore;

/**
 * The XML crypto service as the program joins it: SysInit over a home with app1's signing
 * identity, the Spring context of web.xml, and XMLServletService; the licensed services also
 * through their processors alone, since the licence is refused.
 */
public class XMLServiceTest {

	private static TestProgram program;

	@BeforeClass
	public static void start() throws Exception {
		program = TestProgram.start("service");
	}

	/**
	 * Encodes with the same Base64 form the requests and responses carry, so values can be
	 * compared as strings.
	 */
	private static String b64(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	@Test
	public void digestMatchesTheJdk() throws Exception {
		String resp = program.post("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DSignContext Version=\"1.0\"><Request svcid=\"doDigest\">"
				+ "<ParaInfo><PlainText>aGVsbG8=</PlainText><DigestALG>SHA1</DigestALG></ParaInfo></Request></DSignContext>");
		// The expected value is the JDK's SHA-1 of the UTF-8 bytes of "hello", whose Base64 is the
		// PlainText sent.
		assertEquals(b64(MessageDigest.getInstance("SHA-1").digest("hello".getBytes("UTF-8"))), TestProgram.element(resp, "DigestData"));
	}

	@Test
	public void theDigestProcessorMBeanCountsSuccessesAndFailures() throws Exception {
		MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();
		ObjectName digest = new ObjectName("signserver:type=Processor,name=digestProcessor");
		// The counters are cumulative across the JVM, so the test reads them first and then checks
		// only the increase.
		int succeeded = (Integer) jmx.getAttribute(digest, "Counter4Success");
		int failed = (Integer) jmx.getAttribute(digest, "Counter4Failure");
		// SHA1 succeeds and NOPE names no algorithm, so each counter goes up by exactly one.
		for (String algorithm : new String[] { "SHA1", "NOPE" }) {
			program.post("<DSignContext Version=\"1.0\"><Request svcid=\"doDigest\"><ParaInfo><PlainText>aGVsbG8=</PlainText>"
					+ "<DigestALG>" + algorithm + "</DigestALG></ParaInfo></Request></DSignContext>");
		}
		// The expected int is boxed, so the check passes only if the MBean attribute is an Integer
		// with that value.
		assertEquals(succeeded + 1, jmx.getAttribute(digest, "Counter4Success"));
		assertEquals(failed + 1, jmx.getAttribute(digest, "Counter4Failure"));
	}

	@Test
	public void symmetricEncryptionRoundTripsWithAKeyOfTheUsedPack() throws Exception {
		// The store is taken from the program's Spring context, so the service below sees the pack
		// this test creates.
		SymmetricalKeyStore store = (SymmetricalKeyStore) program.context.getBean("symmetricalKeyStore");
		SymmetricalKeyPack pack = store.generate("pack1", new Mechanism("DESede"), 192, 2);
		store.update(pack);
		// The pack is saved first and then switched to Used before its key is named in a request.
		store.changeStatus(pack.getId(), SymmetricalKeyPackStatus.Used);
		// get(1) needs the pack to hold at least two keys, which the last argument of generate
		// asks for.
		String keyID = pack.getKeys().get(1).getKeyID();

		// The EncryptedData from the encryption response is fed unchanged into the decryption
		// request under the same KeyID.
		String encrypted = TestProgram.element(program.post("<DSignContext Version=\"1.0\"><Request svcid=\"doSymEncrypt\"><PlainData>aGVsbG8=</PlainData>"
				+ "<KeyID>" + keyID + "</KeyID></Request></DSignContext>"), "EncryptedData");
		String resp = program.post("<DSignContext Version=\"1.0\"><Request svcid=\"doSymDecrypt\"><EncryptedData>" + encrypted
				+ "</EncryptedData><KeyID>" + keyID + "</KeyID></Request></DSignContext>");
		assertEquals("aGVsbG8=", TestProgram.element(resp, "PlainData"));
	}

	@Test
	public void aKeyFileThatDoesNotParseIsRefused() throws Exception {
		File file = new File(program.home, "damagedKeys.xml");
		// The XML is cut off after its opening tags, so the constructor must throw StoreException
		// while loading.
		Files.write(file.toPath(), "<list><SymmetricalKeyPack>".getBytes("UTF-8"));
		try {
			new XMLSymmetricalKeyStore(file);
			fail("loaded a damaged key file");
		} catch (StoreException expected) {
		}
	}

	@Test
	public void licensedServicesAnswerTheLicenceError() throws Exception {
		// Through post, both signing and enveloping stop at the licence check with 10706009.
		assertTrue(program.post("<DSignContext Version=\"1.0\"><Request svcid=\"doDSign\"><PlainData type=\"0\">aGVsbG8=</PlainData>"
				+ "<DSignMode>3</DSignMode><ApplyID>app1</ApplyID></Request></DSignContext>").contains("errcode=\"10706009\""));
		assertTrue(program.post("<DSignContext Version=\"1.0\"><Request svcid=\"doEnvelop\"><PlainData>aGVsbG8=</PlainData>"
				+ "<CertAlias>app1</CertAlias></Request></DSignContext>").contains("errcode=\"10706009\""));
	}

	@Test
	public void emptyAndMalformedRequestsAnswerTheirErrors() throws Exception {
		// An empty body answers 10700002, and an XML document cut off mid-attribute answers
		// 10700007.
		assertTrue(program.post("").contains("errcode=\"10700002\""));
		assertTrue(program.post("<DSignContext><Request svcid=").contains("errcode=\"10700007\""));
	}

	@Test
	public void signatureVerifiesBehindTheLicence() throws Exception {
		// process skips the licence, so app1's identity signs in mode 3 with SHA1, and the
		// DSignData is passed on to the verify processor.
		String signed = TestProgram.element(program.process("dsSignProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doDSign\">"
				+ "<PlainData type=\"0\">aGVsbG8=</PlainData><DSignMode>3</DSignMode><DSDigestALG>SHA1</DSDigestALG>"
				+ "<ApplyID>app1</ApplyID></Request></DSignContext>"), "DSignData");
		String resp = program.process("dsVerifyProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyDSign\">"
				+ "<DSignData verifyMode=\"0\">" + signed + "</DSignData><RequestRtnContent><DSBaseInfo>"
				+ "<Item name=\"plaindata\"/></DSBaseInfo></RequestRtnContent></Request></DSignContext>");
		assertTrue(resp, resp.contains("<verifyDSignResult status=\"true\""));
		assertTrue(resp, resp.contains("aGVsbG8="));
	}

	@Test
	public void envelopeOpensBehindTheLicence() throws Exception {
		// The envelope is made for app1's certificate with 3DES and opened by the matching
		// processor, which returns the plain data.
		String envelope = TestProgram.element(program.process("doEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doEnvelop\">"
				+ "<PlainData>aGVsbG8=</PlainData><CertAlias>app1</CertAlias><EncAlg>3DES</EncAlg></Request></DSignContext>"),
				"EnvelopData");
		String resp = program.process("verifyEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyEnvelop\">"
				+ "<EnvelopData>" + envelope + "</EnvelopData><RequestRtnContent><DSBaseInfo><Item name=\"plaindata\"/>"
				+ "</DSBaseInfo></RequestRtnContent></Request></DSignContext>");
		assertTrue(resp, resp.contains("<verifyEnvelopResult status=\"true\""));
		assertTrue(resp, resp.contains("aGVsbG8="));
	}

	@Test
	public void signedEnvelopeOpensAndVerifiesBehindTheLicence() throws Exception {
		// The signed envelope processor returns its result in a DSignData element, which the
		// verify processor receives as SignedEnvelopData.
		String envelope = TestProgram.element(program.process("doSignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doSignEnvelop\">"
				+ "<PlainData>aGVsbG8=</PlainData><CertAlias>app1</CertAlias><EncAlg>3DES</EncAlg><DSDigestALG>SHA1</DSDigestALG>"
				+ "<ApplyID>app1</ApplyID></Request></DSignContext>"), "DSignData");
		String resp = program.process("verifySignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyDSignEnvelop\">"
				+ "<SignedEnvelopData>" + envelope + "</SignedEnvelopData><RequestRtnContent><DSBaseInfo>"
				+ "<Item name=\"plaindata\"/></DSBaseInfo><DSCertBaseInfo><Item name=\"subjectdn\"/><Item name=\"issuerdn\"/>"
				+ "</DSCertBaseInfo></RequestRtnContent></Request></DSignContext>");
		assertTrue(resp, resp.contains("status=\"true\""));
		assertTrue(resp, resp.contains("aGVsbG8="));
		// The DNs come back with a comma and a space between their parts.
		assertTrue(resp, resp.contains("<Item name=\"subjectdn\">CN=app1 signer, O=Test, C=CN</Item>"));
		assertTrue(resp, resp.contains("<Item name=\"issuerdn\">CN=Sign CA, O=Test, C=CN</Item>"));
		// Dropping the first Base64 character corrupts the envelope. The processor then answers
		// with status false and error -10002041 instead of throwing.
		resp = program.process("verifySignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyDSignEnvelop\">"
				+ "<SignedEnvelopData>" + envelope.substring(1) + "</SignedEnvelopData></Request></DSignContext>");
		assertTrue(resp, resp.contains("status=\"false\" errcode=\"-10002041\""));
	}
}
