package cn.com.talvevo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import cn.com.talvevo.assp.css.config.SysInit;
import cn.com.talvevo.sirius.parser.XMLRequestParser;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.request.RequestSet;
import cn.com.talvevo.sirius.response.ResponseSet;
import cn.com.talvevo.sirius.service.XMLServletService;

/**
 * The program started as web.xml starts it (SysInit, then the Spring context), over a test home
 * where app1 signs with a certificate of a CA that the verify side trusts.
 */
public final class TestProgram {

	public final File home;

	public final TestPki ca;

	public final TestPki signer;

	public final MockServletContext servletContext;

	public final WebApplicationContext context;

	/**
	 * The order matters. The home, identity and root must be on disk before SysInit reads them,
	 * and SysInit runs before the Spring context.
	 */
	private TestProgram(String name) throws Exception {
		home = TestHome.make(name);
		ca = TestPki.ca("CN=Sign CA,O=Test,C=CN");
		signer = ca.issue("CN=app1 signer,O=Test,C=CN", 0x5151, 30);
		TestIdentity.install(home, signer);
		TestIdentity.trustRoot(home, ca);
		new SysInit().init();
		// Resources resolve on the file system against src/main/webapp, so the context files are
		// taken from there.
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
		context = WebApplicationContextUtils.getWebApplicationContext(servletContext);
	}

	public static TestProgram start(String name) throws Exception {
		return new TestProgram(name);
	}

	/** The answer of XMLServletService to the XML. */
	public String post(String xml) throws Exception {
		// Each call makes and initializes a new servlet over the shared servlet context.
		XMLServletService servlet = new XMLServletService();
		servlet.init(new MockServletConfig(servletContext));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/XMLServletService");
		request.setContentType("text/xml");
		request.setContent(xml.getBytes("UTF-8"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doPost(request, response);
		return response.getContentAsString();
	}

	/** The answer of the processor bean to the request the service's parser makes of the XML. */
	@SuppressWarnings("unchecked")
	public String process(String bean, String xml) throws Exception {
		// The client IP and session id are set by hand, because no HTTP request stands behind this
		// call.
		RequestSet request = new XMLRequestParser().parser(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		request.getClientInfo().setIpAddress("127.0.0.1");
		request.getClientInfo().setSessionId("test");
		// The cast is unchecked, so a bean that is not a Processor of RequestSet fails only here.
		return ((Processor<RequestSet, ResponseSet>) context.getBean(bean)).process(request).toXMLString();
	}

	/** The number of rows in that table of the program's database. */
	public int rows(String table) throws Exception {
		// Each call opens and closes its own connection. The table name goes into the SQL as it
		// is, so it must be a plain name. A count(*) query always returns one row.
		Connection connection = ((DataSource) context.getBean("dataSource")).getConnection();
		try {
			ResultSet result = connection.createStatement().executeQuery("select count(*) from " + table);
			result.next();
			return result.getInt(1);
		} finally {
			connection.close();
		}
	}

	/** The text of the first element of that tag. */
	public static String element(String xml, String tag) {
		// Only an element holding plain text matches, so nested tags or a self-closing tag are not
		// found. The tag is read as a regex.
		Matcher m = Pattern.compile("<" + tag + "[^>]*>([^<]*)</" + tag + ">").matcher(xml);
		if (!m.find()) {
			// A missing element fails the test, and the message quotes the whole XML.
			throw new AssertionError("no " + tag + " in " + xml);
		}
		return m.group(1);
	}
}
