package cn.com.talvevo.sirius.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContextEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestIdentity;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.config.SysInit;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.sirius.parser.XMLRequestParser;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.request.RequestSet;
import cn.com.talvevo.sirius.response.ResponseSet;
import cn.com.talvevo.sirius.store.SymmetricalKeyPack;
import cn.com.talvevo.sirius.store.SymmetricalKeyPackStatus;
import cn.com.talvevo.sirius.store.SymmetricalKeyStore;

/**
 * The XML crypto service as the program joins it: SysInit over a home with app1's signing
 * identity, the Spring context of web.xml, and XMLServletService; the licensed services also
 * through their processors alone, since the licence is refused.
 */
public class XMLServiceTest {

	private static MockServletContext servletContext;

	private static WebApplicationContext context;

	@BeforeClass
	public static void start() throws Exception {
		File home = TestHome.make("service");
		TestPki ca = TestPki.ca("CN=Sign CA,O=Test,C=CN");
		TestIdentity.install(home, ca.issue("CN=app1 signer,O=Test,C=CN", 0x5151, 30));
		TestIdentity.trustRoot(home, ca);
		new SysInit().init();
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
		context = WebApplicationContextUtils.getWebApplicationContext(servletContext);
	}

	private static String post(String xml) throws Exception {
		XMLServletService servlet = new XMLServletService();
		servlet.init(new MockServletConfig(servletContext));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/XMLServletService");
		request.setContentType("text/xml");
		request.setContent(xml.getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doPost(request, response);
		return response.getContentAsString();
	}

	/** The processor of the bean, on the request the service's parser makes of the XML. */
	@SuppressWarnings("unchecked")
	private static String process(String bean, String xml) throws Exception {
		RequestSet request = new XMLRequestParser().parser(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
		return ((Processor<RequestSet, ResponseSet>) context.getBean(bean)).process(request).toXMLString();
	}

	private static String element(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + "[^>]*>([^<]*)</" + tag + ">").matcher(xml);
		assertTrue(xml, m.find());
		return m.group(1);
	}

	private static String b64(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	@Test
	public void digestMatchesTheJdk() throws Exception {
		String resp = post("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DSignContext Version=\"1.0\"><Request svcid=\"doDigest\">"
				+ "<ParaInfo><PlainText>aGVsbG8=</PlainText><DigestALG>SHA1</DigestALG></ParaInfo></Request></DSignContext>");
		assertEquals(b64(MessageDigest.getInstance("SHA-1").digest("hello".getBytes("UTF-8"))), element(resp, "DigestData"));
	}

	@Test
	public void symmetricEncryptionRoundTripsWithAKeyOfTheUsedPack() throws Exception {
		SymmetricalKeyStore store = (SymmetricalKeyStore) context.getBean("symmetricalKeyStore");
		SymmetricalKeyPack pack = store.generate("pack1", new Mechanism("DESede"), 192, 2);
		store.update(pack);
		store.changeStatus(pack.getId(), SymmetricalKeyPackStatus.Used);
		String keyID = pack.getKeys().get(1).getKeyID();

		String encrypted = element(post("<DSignContext Version=\"1.0\"><Request svcid=\"doSymEncrypt\"><PlainData>aGVsbG8=</PlainData>"
				+ "<KeyID>" + keyID + "</KeyID></Request></DSignContext>"), "EncryptedData");
		String resp = post("<DSignContext Version=\"1.0\"><Request svcid=\"doSymDecrypt\"><EncryptedData>" + encrypted
				+ "</EncryptedData><KeyID>" + keyID + "</KeyID></Request></DSignContext>");
		assertEquals("aGVsbG8=", element(resp, "PlainData"));
	}

	@Test
	public void licensedServicesAnswerTheLicenceError() throws Exception {
		assertTrue(post("<DSignContext Version=\"1.0\"><Request svcid=\"doDSign\"><PlainData type=\"0\">aGVsbG8=</PlainData>"
				+ "<DSignMode>3</DSignMode><ApplyID>app1</ApplyID></Request></DSignContext>").contains("errcode=\"10706009\""));
		assertTrue(post("<DSignContext Version=\"1.0\"><Request svcid=\"doEnvelop\"><PlainData>aGVsbG8=</PlainData>"
				+ "<CertAlias>app1</CertAlias></Request></DSignContext>").contains("errcode=\"10706009\""));
	}

	@Test
	public void emptyAndMalformedRequestsAnswerTheirErrors() throws Exception {
		assertTrue(post("").contains("errcode=\"10700002\""));
		assertTrue(post("<DSignContext><Request svcid=").contains("errcode=\"10700007\""));
	}

	@Test
	public void signatureVerifiesBehindTheLicence() throws Exception {
		String signed = element(process("dsSignProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doDSign\">"
				+ "<PlainData type=\"0\">aGVsbG8=</PlainData><DSignMode>3</DSignMode><DSDigestALG>SHA1</DSDigestALG>"
				+ "<ApplyID>app1</ApplyID></Request></DSignContext>"), "DSignData");
		String resp = process("dsVerifyProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyDSign\">"
				+ "<DSignData verifyMode=\"0\">" + signed + "</DSignData><RequestRtnContent><DSBaseInfo>"
				+ "<Item name=\"plaindata\"/></DSBaseInfo></RequestRtnContent></Request></DSignContext>");
		assertTrue(resp, resp.contains("<verifyDSignResult status=\"true\""));
		assertTrue(resp, resp.contains("aGVsbG8="));
	}

	@Test
	public void envelopeOpensBehindTheLicence() throws Exception {
		String envelope = element(process("doEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doEnvelop\">"
				+ "<PlainData>aGVsbG8=</PlainData><CertAlias>app1</CertAlias><EncAlg>3DES</EncAlg></Request></DSignContext>"),
				"EnvelopData");
		String resp = process("verifyEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyEnvelop\">"
				+ "<EnvelopData>" + envelope + "</EnvelopData><RequestRtnContent><DSBaseInfo><Item name=\"plaindata\"/>"
				+ "</DSBaseInfo></RequestRtnContent></Request></DSignContext>");
		assertTrue(resp, resp.contains("<verifyEnvelopResult status=\"true\""));
		assertTrue(resp, resp.contains("aGVsbG8="));
	}

	@Test
	public void signedEnvelopeOpensAndVerifiesBehindTheLicence() throws Exception {
		String envelope = element(process("doSignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doSignEnvelop\">"
				+ "<PlainData>aGVsbG8=</PlainData><CertAlias>app1</CertAlias><EncAlg>3DES</EncAlg><DSDigestALG>SHA1</DSDigestALG>"
				+ "<ApplyID>app1</ApplyID></Request></DSignContext>"), "DSignData");
		String resp = process("verifySignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyDSignEnvelop\">"
				+ "<SignedEnvelopData>" + envelope + "</SignedEnvelopData><RequestRtnContent><DSBaseInfo>"
				+ "<Item name=\"plaindata\"/></DSBaseInfo></RequestRtnContent></Request></DSignContext>");
		assertTrue(resp, resp.contains("status=\"true\""));
		assertTrue(resp, resp.contains("aGVsbG8="));
	}
}
