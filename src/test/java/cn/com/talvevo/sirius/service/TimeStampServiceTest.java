/*
 * Starts one test program for the whole class and drives its time-stamp paths. These are RFC 3161
 * requests through TSAServlet, Authenticode requests through SignCodeServlet and through
 * TSAHandler's signing step, getTsa lookups, and the doTsa and verifyTsa processors. Signatures
 * are checked against program.signer's certificate.
 */
package cn.com.talvevo.sirius.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.cms.CMSProcessable;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;
import org.jdom.Element;
import org.jdom.xpath.XPath;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import cn.com.talvevo.TestProgram;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.service.TSAHandler;
import cn.com.talvevo.sirius.request.RequestSet;
import cn.com.talvevo.sirius.request.SignRequestSet;
import cn.com.talvevo.sirius.response.DSignResponseSet;

public class TimeStampServiceTest {

	/**
	 * Shared by all tests, so database row counts are compared before and after rather than as
	 * absolute numbers.
	 */
	private static TestProgram program;

	@BeforeClass
	public static void start() throws Exception {
		program = TestProgram.start("tsa");
	}

	/**
	 * Initialises the given servlet on the program's servlet context, sends it one POST with the
	 * given content type and body, and returns the mock response for inspection.
	 */
	private static MockHttpServletResponse call(javax.servlet.http.HttpServlet servlet, String contentType, byte[] body)
			throws Exception {
		servlet.init(new MockServletConfig(program.servletContext));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
		request.setContentType(contentType);
		request.setContent(body);
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void rfc3161RequestGetsATokenOverItsImprintAndNonceThatVerifies() throws Exception {
		byte[] imprint = MessageDigest.getInstance("SHA-1").digest("data to stamp".getBytes("UTF-8"));
		TimeStampRequestGenerator gen = new TimeStampRequestGenerator();
		// The request asks for the signer certificate in the token, and the nonce 4711 must come
		// back unchanged.
		gen.setCertReq(true);
		TimeStampRequest request = gen.generate(TSPAlgorithms.SHA1, imprint, BigInteger.valueOf(4711));

		MockHttpServletResponse response = call(new TSAServlet(), "application/timestamp-query", request.getEncoded());
		assertEquals("application/timestamp-reply", response.getContentType());
		TimeStampResponse reply = new TimeStampResponse(response.getContentAsByteArray());
		// Checks the reply against the request's imprint, nonce and certificate request.
		reply.validate(request);
		TimeStampToken token = reply.getTimeStampToken();
		assertArrayEquals(imprint, token.getTimeStampInfo().getMessageImprintDigest());
		assertEquals(BigInteger.valueOf(4711), token.getTimeStampInfo().getNonce());
		// The token's signature must verify against program.signer's certificate with the BC
		// provider.
		token.validate(program.signer.cert, "BC");
	}

	/** A time stamp of SHA-1 imprint of that text, asked of TSAServlet. */
	private static TimeStampResponse stamp(String text) throws Exception {
		byte[] imprint = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
		// This request has no nonce and no certificate request, and its reply is parsed but not
		// validated.
		byte[] request = new TimeStampRequestGenerator().generate(TSPAlgorithms.SHA1, imprint).getEncoded();
		return new TimeStampResponse(call(new TSAServlet(), "application/timestamp-query", request).getContentAsByteArray());
	}

	@Test
	public void getTsaGivesBackTheStampByItsSerialNumber() throws Exception {
		TimeStampResponse reply = stamp("kept");
		// getTsa finds the stamp by the serial the TSA gave it and returns the whole encoded
		// reply, base64, in DTsaData.
		String answer = program.post("<DSignContext Version=\"1.0\"><Request svcid=\"getTsa\"><Data>"
				+ reply.getTimeStampToken().getTimeStampInfo().getSerialNumber() + "</Data></Request></DSignContext>");
		assertArrayEquals(reply.getEncoded(), java.util.Base64.getDecoder().decode(TestProgram.element(answer, "DTsaData")));
	}

	@Test
	public void eachTimeStampRequestIsLoggedInTheDatabase() throws Exception {
		int before = program.rows("TSA_SIGN_SERVICE_LOG");
		stamp("logged");
		assertEquals(before + 1, program.rows("TSA_SIGN_SERVICE_LOG"));
	}

	@Test
	public void requestOfAnotherContentTypeIsRefused() throws Exception {
		// Apart from its content type this is an ordinary POST, and text/plain gets status 400.
		assertEquals(400, call(new TSAServlet(), "text/plain", new byte[30]).getStatus());
	}

	/** An Authenticode time-stamp request over those bytes, DER. */
	private static byte[] authenticode(byte[] signature) throws Exception {
		// Builds SEQUENCE { OID 1.3.6.1.4.1.311.3.2.1, SEQUENCE { PKCS#7 data OID, [0] OCTET
		// STRING signature } }, the request before its base64 layer.
		ASN1EncodableVector content = new ASN1EncodableVector();
		content.add(new DERObjectIdentifier("1.2.840.113549.1.7.1"));
		content.add(new DERTaggedObject(0, new DEROctetString(signature)));
		ASN1EncodableVector req = new ASN1EncodableVector();
		req.add(new DERObjectIdentifier("1.3.6.1.4.1.311.3.2.1"));
		req.add(new DERSequence(content));
		return new DERSequence(req).getEncoded();
	}

	/** Checks that the PKCS#7 carries the signature and that app1's certificate verifies it. */
	private static void assertSignedOver(byte[] signature, byte[] p7) throws Exception {
		CMSSignedData signed = new CMSSignedData(p7);
		// The signed content must be the signature bytes themselves, and only the first signer is
		// checked.
		assertArrayEquals(signature, (byte[]) ((CMSProcessable) signed.getSignedContent()).getContent());
		SignerInformation signer = (SignerInformation) signed.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(program.signer.cert.getPublicKey(), "BC"));
	}

	@Test
	public void authenticodeRequestGetsSignedDataOverItsContent() throws Exception {
		byte[] signature = "signature bytes of a program".getBytes("UTF-8");
		// SignCodeServlet takes the DER request base64-encoded and answers with a base64 PKCS#7.
		byte[] body = java.util.Base64.getEncoder().encode(authenticode(signature));

		MockHttpServletResponse response = call(new SignCodeServlet(), "application/octet-stream", body);
		assertSignedOver(signature, java.util.Base64.getDecoder().decode(response.getContentAsString()));
	}

	@Test
	public void authenticodeRequestThatDoesNotParseGetsAnErrorStatus() throws Exception {
		// A body that is not a complete DER structure gets status 500.
		byte[] body = java.util.Base64.getEncoder().encode(new byte[] { 0x30, 0x05 });
		assertEquals(500, call(new SignCodeServlet(), "application/octet-stream", body).getStatus());
	}

	@Test
	public void tsaHandlerSigningStepSignsTheAuthenticodeContent() throws Exception {
		byte[] signature = "signature bytes for the handler".getBytes("UTF-8");
		// processRequest is not public, so it is reached by reflection and given a bare
		// SignRequestSet and the DER request without base64.
		Method step = TSAHandler.class.getDeclaredMethod("processRequest", RequestSet.class, byte[].class);
		step.setAccessible(true);
		DSignResponseSet answer = (DSignResponseSet) step.invoke(new TSAHandler(), new SignRequestSet(), authenticode(signature));
		assertSignedOver(signature, answer.getSignedData());
	}

	@Test
	public void tsaHandlerSigningStepVerifiesWithTheConfiguredDigest() throws Exception {
		// Sets the DigestAlg element to MD5 in the document CSSConfigWriter returns, then reruns
		// the signing test, whose signature must still verify.
		Element digestAlg = (Element) XPath.selectSingleNode(new CSSConfigWriter(CSSConfig.getInstance(CSSConstants
				.getRealPath())).getDocument(), "/ServicesConfig/DSignServiceConfig/DSAlg/DigestAlg");
		String configured = digestAlg.getText();
		digestAlg.setText("MD5");
		try {
			tsaHandlerSigningStepSignsTheAuthenticodeContent();
		} finally {
			// The old digest is restored even if the rerun fails, because the program is shared
			// with later tests.
			digestAlg.setText(configured);
		}
	}

	@Test
	public void doTsaThenVerifyTsaGiveBackTheSignedTime() throws Exception {
		// verifyTsa is asked to return plaindata, so its reply must carry the same base64 that
		// doTsa stamped.
		String tsa = TestProgram.element(program.process("tsaSignProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doTsa\">"
				+ "<PlainData>aGVsbG8=</PlainData><DSDigestALG>SHA1</DSDigestALG></Request></DSignContext>"), "DTsaData");
		String resp = program.process("tsaVerifyProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyTsa\">"
				+ "<TsaData>" + tsa + "</TsaData><RequestRtnContent><DSBaseInfo><Item name=\"plaindata\"/></DSBaseInfo>"
				+ "</RequestRtnContent></Request></DSignContext>");
		assertTrue(resp, resp.contains("status=\"true\""));
		assertTrue(resp, resp.contains("aGVsbG8="));
		// signedTime must be fourteen digits followed by GMT.
		assertTrue(resp, resp.matches("(?s).*<Item name=\"signedTime\">\\d{14}GMT.*"));
	}

	@Test
	public void licensedTimeStampsAnswerTheLicenceError() throws Exception {
		// A doTsa post without DSDigestALG, and TSAHandler called as a servlet with a text/plain
		// body, must both answer errcode 10706009.
		assertTrue(program.post("<DSignContext Version=\"1.0\"><Request svcid=\"doTsa\"><PlainData>aGVsbG8=</PlainData>"
				+ "</Request></DSignContext>").contains("errcode=\"10706009\""));
		String answer = call(new TSAHandler(), "text/plain", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA".getBytes()).getContentAsString();
		assertTrue(answer, answer.contains("errcode=\"10706009\""));
	}
}
