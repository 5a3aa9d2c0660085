/*
 * Tests OCSPProcesser's status lookups against an in-process HTTP OCSP responder. responder starts
 * a JDK HttpServer on a free localhost port, whose one context parses each posted request and
 * answers for each serial; it is public so that ValidateHostInfoTest can reuse it. start registers
 * two CAs in OCSPConfig.xml, both served by that server: ca1 at /ocsp and busy at /busy. The tests
 * query by issuer certificate and by serial as a hex string, and check statuses, nulls and toolkit
 * error codes.
 */
package cn.com.talvevo.assp.ocsp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.ocsp.config.OCSPXmlHandler;
import cn.com.talvevo.assp.tools.crldownload.info.CAInfo;
import cn.com.talvevo.ida.ocsptoolkit.OcspToolkitException;

/** Status checks against an OCSP responder on localhost that OCSPConfig.xml names for the CA. */
public class OCSPProcesserTest {

	/**
	 * In hex these are "1a2b" and "1a2c"; "1a2d" in the tests matches neither and is reported as
	 * unknown.
	 */
	static final BigInteger GOOD = BigInteger.valueOf(0x1a2b), REVOKED = BigInteger.valueOf(0x1a2c);

	private static HttpServer server;

	private static TestPki ca, busy;

	/**
	 * A responder signed by ca: GOOD is good, REVOKED revoked, any other serial unknown; under
	 * /busy it answers tryLater.
	 */
	public static HttpServer responder(final TestPki ca) throws Exception {
		// Port 0 picks a free port; a backlog of 0 means the system default.
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The "/" context catches every path, including /ocsp and /busy.
		http.createContext("/", (HttpExchange ex) -> {
			try {
				OCSPResp resp;
				// The body is parsed before the path check, so a malformed request gets a 500 even
				// under /busy.
				OCSPReq req = new OCSPReq(readAll(ex.getRequestBody()));
				if (ex.getRequestURI().getPath().equals("/busy")) {
					// tryLater carries no response body.
					resp = new OCSPRespGenerator().generate(OCSPRespGenerator.TRY_LATER, null);
				} else {
					// The responder ID is taken from the CA's public key.
					BasicOCSPRespGenerator gen = new BasicOCSPRespGenerator(ca.keys.getPublic());
					for (Req r : req.getRequestList()) {
						BigInteger sn = r.getCertID().getSerialNumber();
						// For example, serial 0x1a2c gives a revoked status dated now, with the
						// reason keyCompromise.
						gen.addResponse(r.getCertID(), sn.equals(GOOD) ? CertificateStatus.GOOD : sn.equals(REVOKED)
								? new RevokedStatus(new Date(), CRLReason.keyCompromise) : new UnknownStatus());
					}
					// Signed with SHA1withRSA using the CA key, with the CA certificate included
					// and produced at the current time.
					resp = new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL, gen.generate("SHA1withRSA",
							ca.keys.getPrivate(), new X509Certificate[] { ca.cert }, new Date(), "BC"));
				}
				byte[] body = resp.getEncoded();
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			} catch (Exception e) {
				ex.sendResponseHeaders(500, -1);
			}
			ex.close();
		});
		http.start();
		return http;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		// Copies in chunks of 4096 bytes until read returns -1 at the end of the stream.
		for (int n; (n = in.read(chunk)) != -1;) {
			buf.write(chunk, 0, n);
		}
		return buf.toByteArray();
	}

	/** Names the responder of a CA in OCSPConfig.xml, as the console adds it. */
	private static void add(String name, TestPki ca, String url) throws Exception {
		CAInfo info = new CAInfo();
		info.setName(name);
		// The DN is the subject's RFC 2253 string, and the SN is the serial in lowercase hex
		// without leading zeros.
		info.setDN(ca.cert.getSubjectX500Principal().getName());
		info.setSN(ca.cert.getSerialNumber().toString(16));
		info.setOcspserverurl(url);
		OCSPXmlHandler.getInstance().addOCSPElement(info);
	}

	@BeforeClass
	public static void start() throws Exception {
		TestHome.make("ocsp");
		ca = TestPki.ca("CN=OCSP CA,O=Test,C=CN");
		busy = TestPki.ca("CN=Busy CA,O=Test,C=CN");
		server = responder(ca);
		String base = "http://localhost:" + server.getAddress().getPort();
		add("ca1", ca, base + "/ocsp");
		// The busy CA points at /busy on the same server, so every check for it gets tryLater.
		add("busy", busy, base + "/busy");
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void theResponderOfTheIssuerGivesEachCertificatesStatus() throws Exception {
		// Serial strings come from the issued certificates: 0x1a2b becomes "1a2b".
		String good = ca.issue("CN=good", GOOD.longValue(), 30).cert.getSerialNumber().toString(16);
		String revoked = ca.issue("CN=revoked", REVOKED.longValue(), 30).cert.getSerialNumber().toString(16);

		// The issuer is given as encoded bytes, an X509Certificate, an InputStream, and with an
		// array of serials whose results keep the same order.
		assertEquals("good", OCSPProcesser.checkCertificateStatus(ca.cert.getEncoded(), good));
		assertEquals("revoked", OCSPProcesser.getSingleCertStatus(ca.cert, revoked));
		assertEquals("unknown", OCSPProcesser.getSingleCertStatus(new ByteArrayInputStream(ca.cert.getEncoded()), "1a2d"));
		assertArrayEquals(new String[] { "good", "revoked", "unknown" },
				OCSPProcesser.getCertStatus(ca.cert, new String[] { good, revoked, "1a2d" }));
	}

	@Test
	public void anUnlistedIssuerOrAFailingResponderGivesNoStatus() throws Exception {
		TestPki stranger = TestPki.ca("CN=Stranger CA,O=Test,C=CN");
		// An issuer not in the config gives null here, and 85000201 from checkCertificateStatus.
		assertNull(OCSPProcesser.getSingleCertStatus(stranger.cert, "1a2b"));
		assertToolkitError("85000201", stranger);

		assertNull(OCSPProcesser.getSingleCertStatus(busy.cert, "1a2b"));
		// A tryLater answer gives null, a one-element array holding null, and the error code
		// 85000302.
		assertArrayEquals(new String[1], OCSPProcesser.getCertStatus(busy.cert, new String[] { "1a2b" }));
		assertToolkitError("85000302", busy);
	}

	private static void assertToolkitError(String code, TestPki issuer) throws Exception {
		try {
			OCSPProcesser.checkCertificateStatus(issuer.cert.getEncoded(), "1a2b");
			// Reaching this line means no exception was thrown.
			fail();
		} catch (OcspToolkitException e) {
			assertEquals(code, e.getErrCode());
		}
	}
}
