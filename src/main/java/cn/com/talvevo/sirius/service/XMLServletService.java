/*
 * Serves an XML request/response protocol over HTTP, with doPost passing to doGet. At init, the
 * server version is read from the web app manifest and later sent in an "SS-Server-Version"
 * header. Each request goes through parseRequest, then to the "serviceProcessor" dispatch bean,
 * then to writeResponse. writeResponse runs in a finally block, so the client always gets a body:
 * either the processor's result or an ExceptionRespSet carrying an error code. The response
 * content type echoes the request's, or defaults to UTF-8 XML.
 */
package cn.com.talvevo.sirius.service;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.parser.RequestParser;
import cn.com.talvevo.sirius.parser.RequestParserFactory;
import cn.com.talvevo.sirius.processor.DispatchProcessor;
import cn.com.talvevo.sirius.request.ClientInfo;
import cn.com.talvevo.sirius.request.RequestSet;
import cn.com.talvevo.sirius.response.ExceptionRespSet;
import cn.com.talvevo.sirius.response.ResponseSet;
import cn.com.talvevo.sirius.util.HelperUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * XML style service implement via HTTP.
 * 
 */
public class XMLServletService extends HttpServlet {

	private static Log log = LogFactory.getLog(XMLServletService.class);

	private static final long serialVersionUID = 8975247091219277356L;

	/**
	 * Stays at this value whenever gatherVersionInformation cannot read a version.
	 */
	private String serverVersion = "2.0.20"; // default version is 2.0.20

	/**
	 * parse request message
	 * 
	 * @param httpRequest
	 * @param in
	 * @return
	 * @throws CSSException
	 */
	private RequestSet parseRequest(HttpServletRequest httpRequest, InputStream in) throws CSSException {

		/*
		 * initialize the parser
		 */
		RequestParserFactory requestParserFactory = RequestParserFactory.newInstance();
		// A new factory and parser are obtained for every request, so no parser state is shared
		// between requests.
		RequestParser requestParser = requestParserFactory.getRequestParser();
		RequestSet request = requestParser.parser(in);

		/*
		 * create client info for log
		 */
		ClientInfo clientInfo = request.getClientInfo();
		clientInfo.setIpAddress(httpRequest.getRemoteAddr());
		// The hex of the request object's hashCode, used as a session id for logging.
		String sessionId = Integer.toHexString(httpRequest.hashCode());
		clientInfo.setSessionId(sessionId);

		return request;
	}

	/**
	 * send response to client
	 * 
	 * @param httpRequest
	 * @param httpResponse
	 * @param response
	 * @throws IOException
	 */
	private void writeResponse(HttpServletRequest httpRequest, HttpServletResponse httpResponse, ResponseSet response)
			throws IOException {
		String responseContent = response.toXMLString();

		if (log.isDebugEnabled()) {
			log.debug("response message: " + HelperUtil.displayToLog(responseContent));
		}

		OutputStreamWriter output = null;
		try {
			// The length is counted in UTF-8 bytes to match the writer below; a character such as
			// "é" is one char but two bytes.
			httpResponse.setHeader("content-length", String.valueOf(responseContent.getBytes("UTF-8").length));

			output = new OutputStreamWriter(httpResponse.getOutputStream(), "UTF-8");
			output.write(responseContent);
			output.flush();
		} catch (IOException ex) {
			// Rethrown unchanged after the finally block closes the writer.
			throw ex;
		} finally {
			output.close();
		}
	}

	private void gatherVersionInformation() {
		try {
			// Any failure in this block is swallowed by the catch below, which keeps the default.
			// This covers a missing manifest, a missing "Application-Version" attribute (contains
			// on null), and other read errors.
			InputStream inputStream = this.getServletContext().getResourceAsStream("/META-INF/MANIFEST.MF");
			Manifest manifest = new Manifest(inputStream);
			Attributes attributes = manifest.getMainAttributes();
			String version = attributes.getValue("Application-Version");
			// Snapshot builds keep the text before the first hyphen, for example "2.1.0-SNAPSHOT"
			// becomes "2.1.0". A snapshot value with no hyphen throws inside substring and keeps
			// the default.
			if (version.contains("SNAPSHOT")) {
				version = version.substring(0, version.indexOf("-"));
			}
			this.serverVersion = version;
		} catch (Exception e) {
			// keep the default version
		}
	}

	/**
	 * Initialize
	 */
	@Override
	public void init() throws ServletException {
		log.info("Initializing [" + this.getClass().getSimpleName() + "] ...");
		// Runs once before any request is served, so serverVersion is set before doGet reads it.
		gatherVersionInformation();
	}

	/**
	 * process service HTTP POST request
	 * 
	 * @param request
	 * @param response
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Routing here is the reverse of the other servlets: GET does the work.
		doGet(request, response);
	}

	/**
	 * process service request
	 * 
	 * @param request
	 * @param response
	 */
	public void doGet(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws ServletException,
			IOException {
		// Declared outside the try so the catch and finally blocks can use them. The request stays
		// null if parsing fails, which makes the error response use service type 0.
		RequestSet request = null;
		ResponseSet response = null;
		InputStream in = null;

		try {
			if (log.isDebugEnabled()) {
				log.debug("receive service request: " + httpRequest.getRemoteAddr());
			}
			in = httpRequest.getInputStream();

			// parse request
			request = this.parseRequest(httpRequest, in);

			WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(this
					.getServletContext());
			DispatchProcessor processor = (DispatchProcessor) context.getBean("serviceProcessor");

			// process
			response = processor.process(request);

			// A null result is turned into an error so that the finally block always has a
			// response to write.
			if (response == null) {
				throw new CSSException("10700000");
			}
		} catch (CSSException csse) {
			log.error("error in process request, errcode=" + csse.getErrCode() + ", errmsg=" + csse.getMessage(), csse);
			// The service type comes from the parsed request when available, otherwise 0. The
			// version is fixed at "1.0".
			response = new ExceptionRespSet(request != null ? request.getSvcType() : 0, "1.0", csse.getErrCode());
		} catch (IOException ie) {
			log.error("error in process request, errcode=10700006, errmsg=" + ie.getMessage(), ie);
			// IOException always reports service type 0 with its own fixed code.
			response = new ExceptionRespSet(0, "1.0", "10700006");
		} catch (Throwable e) {
			log.error("error in process request, errcode=10700000, errmsg=" + e.getMessage(), e);
			response = new ExceptionRespSet(request != null ? request.getSvcType() : 0, "1.0",
					"10700000");
		} finally {
			// The header and content type must be set before writeResponse writes the body.
			httpResponse.setHeader("SS-Server-Version", this.serverVersion);
			String contentType = httpRequest.getContentType();
			// isEmpty is true for both null and "", so either falls back to the default.
			if (StringUtils.isEmpty(contentType)) {
				contentType = "text/xml;charset=UTF-8";
			}
			httpResponse.setContentType(contentType);
			// write response
			this.writeResponse(httpRequest, httpResponse, response);

			// The input stream is closed only after the response has been written.
			if (in != null) {
				in.close();
			}
		}
	}

	/**
	 * The destroy method for the servlet.
	 */
	@Override
	public void destroy() {
		super.destroy();
	}

}
