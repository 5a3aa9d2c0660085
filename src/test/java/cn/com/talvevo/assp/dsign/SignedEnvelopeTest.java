package cn.com.talvevo.assp.dsign;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.com.talvevo.TestProgram;

/**
 * The signed-envelope processors over the DSign helpers (Base64 checks, the signer's names in
 * DSignConstant.blnCertDesc order), behind the licence.
 */
public class SignedEnvelopeTest {

	@Test
	public void signedEnvelopeNamesItsSignerAndABrokenOneIsRefused() throws Exception {
		TestProgram program = TestProgram.start("dsign");
		String envelope = TestProgram.element(program.process("doSignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doSignEnvelop\">"
				+ "<PlainData>aGVsbG8=</PlainData><CertAlias>app1</CertAlias><EncAlg>3DES</EncAlg><DSDigestALG>SHA1</DSDigestALG>"
				+ "<ApplyID>app1</ApplyID></Request></DSignContext>"), "DSignData");
		String resp = program.process("verifySignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyDSignEnvelop\">"
				+ "<SignedEnvelopData>" + envelope + "</SignedEnvelopData><RequestRtnContent><DSCertBaseInfo><Item name=\"subjectdn\"/>"
				+ "<Item name=\"issuerdn\"/></DSCertBaseInfo></RequestRtnContent></Request></DSignContext>");
		assertTrue(resp, resp.contains("<verifyDSignEnvelopResult status=\"true\"/>"));
		assertTrue(resp, resp.contains("<Item name=\"subjectdn\">CN=app1 signer, O=Test, C=CN</Item>"));
		assertTrue(resp, resp.contains("<Item name=\"issuerdn\">CN=Sign CA, O=Test, C=CN</Item>"));
		resp = program.process("verifySignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyDSignEnvelop\">"
				+ "<SignedEnvelopData>" + envelope.substring(1) + "</SignedEnvelopData></Request></DSignContext>");
		assertTrue(resp, resp.contains("status=\"false\" errcode=\"-10002041\""));
	}
}
