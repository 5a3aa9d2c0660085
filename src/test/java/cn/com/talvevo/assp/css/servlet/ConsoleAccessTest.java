/*
 * Tests three console web components against a throwaway home folder: the access filter, the log
 * download servlet and the encoding filter. setUp builds the home and a test CA that issues two
 * client certificates. It writes an admin file that names only one of them as super admin, points
 * the shared AdminConfig and LogManager instances at that home, and writes one error so a log file
 * exists to download. The filter and download helpers build a fresh component and mock request on
 * every call, so the tests share only the static state that setUp leaves behind.
 */
package cn.com.talvevo.assp.css.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.config.AdminConfig;
import cn.com.talvevo.assp.css.filter.EncodingFilter;
import cn.com.talvevo.assp.pub.log.CinasLogConfig;
import cn.com.talvevo.assp.pub.log.LogDownLoad;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

public class ConsoleAccessTest {

	private static File home;

	private static TestPki admin;

	private static TestPki stranger;

	@BeforeClass
	public static void setUp() throws Exception {
		home = TestHome.make("console");
		TestPki ca = TestPki.ca("CN=Admin CA,O=Test,C=CN");
		// Serial 0xA1B is the "a1b" written as SN into the admin file below; stranger's 0xC1D
		// appears nowhere in it.
		admin = ca.issue("CN=admin,O=Test,C=CN", 0xA1B, 30);
		stranger = ca.issue("CN=stranger,O=Test,C=CN", 0xC1D, 30);
		X509Cert adminCert = admin.x509Cert();
		// DN and issuer are taken from the admin certificate itself, so the entry matches that
		// certificate exactly.
		TestHome.write(home, "adminManage.xml", "<AdminManage><SuperAdmins><SuperAdmin name=\"admin\"><DN>"
				+ adminCert.getSubject() + "</DN><Issuer>" + adminCert.getIssuer() + "</Issuer><SN>a1b</SN>"
				+ "</SuperAdmin></SuperAdmins><NormalAdmins/></AdminManage>");
		// AdminConfig and LogManager come from static getters, so these settings stay in force for
		// every test below and must be made before any filter or servlet runs.
		AdminConfig.getInstance().setConfigFilePath(home.getPath());
		LogManager.getHandle().setLogPath(CinasLogConfig.getHandle(home.getPath()).getLogPath());
		LogManager.getHandle().errorLog("10706001", "ConsoleAccessTest", "a logged error", null);
	}

	private static MockHttpServletResponse filter(String path, int port, TestPki client, MockFilterChain chain)
			throws Exception {
		ACMFilter filter = new ACMFilter();
		MockFilterConfig config = new MockFilterConfig();
		// Pass_URL holds semicolon-separated paths let through without a certificate; /error2.jsp
		// is also where denied requests are forwarded, as the asserts show.
		config.addInitParameter("Pass_URL", "/error2.jsp;/XMLServletService");
		filter.init(config);
		MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
		// The constructor sets only the request URI, so the servlet path must be set separately.
		request.setServletPath(path);
		request.setServerPort(port);
		if (client != null) {
			// The standard servlet attribute for the TLS client certificate chain, here a
			// one-element chain.
			request.setAttribute("javax.servlet.request.X509Certificate", new X509Certificate[] {client.cert});
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, chain);
		return response;
	}

	@Test
	public void consoleFilterPassesPublicUrlsAndAdmitsOnlyAdminsOnTheConsolePort() throws Exception {
		MockFilterChain chain = new MockFilterChain();
		// A pass URL gets through on port 8080 with no certificate: there is no forward, and the
		// chain received the request.
		assertNull(filter("/XMLServletService", 8080, null, chain).getForwardedUrl());
		assertNotNull(chain.getRequest());

		// Three denials: the admin on the wrong port, a non-admin on 6443, and no certificate on
		// 6443.
		assertEquals("/error2.jsp", filter("/LogDownLoad", 8080, admin, new MockFilterChain()).getForwardedUrl());
		assertEquals("/error2.jsp", filter("/LogDownLoad", 6443, stranger, new MockFilterChain()).getForwardedUrl());
		assertEquals("/error2.jsp", filter("/LogDownLoad", 6443, null, new MockFilterChain()).getForwardedUrl());

		chain = new MockFilterChain();
		// Only the admin certificate on port 6443 reaches the chain.
		assertNull(filter("/LogDownLoad", 6443, admin, chain).getForwardedUrl());
		assertNotNull(chain.getRequest());
	}

	@Test
	public void logDownloadServesLogFilesOnly() throws Exception {
		File log = new File(home, "logs/error_0.log");
		// A log file comes back whole, as an octet stream; a non-log path under the home yields an
		// empty body.
		assertEquals(Files.readAllBytes(log.toPath()).length, download(log).getContentAsByteArray().length);
		assertEquals("application/octet-stream", download(log).getContentType());
		assertEquals(0, download(new File(home, "CssConfig.xml")).getContentAsByteArray().length);
	}

	private static MockHttpServletResponse download(File file) throws Exception {
		LogDownLoad servlet = new LogDownLoad();
		servlet.init(new MockServletConfig());
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/LogDownLoad");
		// The file parameter carries the full path of the file.
		request.addParameter("file", file.getPath());
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);
		return response;
	}

	@Test
	public void encodingFilterSetsTheCharsetUnlessIgnored() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		// With ignore set to NO, the filter sets both the request encoding and the response
		// content type.
		encodingFilter("NO").doFilter(request, response, new MockFilterChain());
		assertEquals("UTF-8", request.getCharacterEncoding());
		assertEquals("text/html;charset=UTF-8", response.getContentType());

		request = new MockHttpServletRequest();
		// With YES, the request encoding is left unset.
		encodingFilter("YES").doFilter(request, new MockHttpServletResponse(), new MockFilterChain());
		assertNull(request.getCharacterEncoding());
	}

	private static EncodingFilter encodingFilter(String ignore) throws Exception {
		MockFilterConfig config = new MockFilterConfig();
		config.addInitParameter("ignore", ignore);
		config.addInitParameter("encoding", "UTF-8");
		config.addInitParameter("contentType", "text/html;charset=UTF-8");
		EncodingFilter filter = new EncodingFilter();
		filter.init(config);
		return filter;
	}
}
