/*
 * Serves RFC 3161 time-stamp queries over HTTP, with doGet passing straight to doPost. doPost
 * rejects any body whose content type is not exactly the time-stamp query type. It then parses a
 * TimeStampRequest and copies its fields into an RFC3161 sign request. That request goes to the
 * "tsaSignProcessor" bean, and the returned bytes are written unchanged with the time-stamp reply
 * type. Parse errors of type TSPException give 400; all failures are rethrown to the container as
 * ServletException.
 */
package cn.com.talvevo.sirius.service;

import cn.com.talvevo.sirius.processor.TSASignProcessor;
import cn.com.talvevo.sirius.request.ClientInfo;
import cn.com.talvevo.sirius.request.TSARequestType;
import cn.com.talvevo.sirius.request.TSASignRequestSet;
import cn.com.talvevo.sirius.response.TSASignResponseSet;
import cn.com.talvevo.sirius.tsp.TSPException;
import cn.com.talvevo.sirius.tsp.TimeStampRequest;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * TSA Servlet, for receiving and responding requests.
 * <p>
 */
public class TSAServlet extends HttpServlet {

	private static Log log = LogFactory.getLog(TSAServlet.class);

	private static final long serialVersionUID = -2777043825895391193L;

	private static final String MIME_TYPE_TIME_STAMP_REQUEST = "application/timestamp-query";
	private static final String MIME_TYPE_TIME_STAMP_RESPONSE = "application/timestamp-reply";

	/**
	 * The destroy method for the servlet.
	 * <p>
	 * @see javax.servlet.Servlet#destroy()
	 */
	public void destroy() {
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * Handle the post method.
	 * 
	 * @param The
	 *            request object for delivering the request message.
	 * @param The
	 *            response object for delivering the response message.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// check content type
		if (!MIME_TYPE_TIME_STAMP_REQUEST.equalsIgnoreCase(request.getContentType())) {
			// The whole header is compared ignoring case, so a null type, or one with parameters
			// such as "; charset=...", also gets 400.
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		try {
			ServletInputStream in = request.getInputStream();

			TimeStampRequest timestampRequest = new TimeStampRequest(in);
			// logging
			if (log.isDebugEnabled()) {
				log.debug("receive a request for tsa: " + timestampRequest.toString());
			}

			// get request set
			TSASignRequestSet req = new TSASignRequestSet();
			req.setPlainDataType(TSARequestType.RFC3161); // set request type
			// Only the message imprint digest is sent for signing. The algorithm is passed as the
			// OID from the request, unlike the fixed "SHA1" name used by SignCodeServlet.
			req.setPlainData(timestampRequest.getMessageImprintDigest());
			req.setDigestAlg(timestampRequest.getMessageImprintAlgOID());
			req.setNonce(timestampRequest.getNonce());
			req.setCertReq(timestampRequest.getCertReq());
			// Concatenating with "" turns the version into text, for example 1 becomes "1".
			req.setVersion(timestampRequest.getVersion() + "");
			req.setReqPolicy(timestampRequest.getReqPolicy());

			// create client info for log
			ClientInfo clientInfo = req.getClientInfo();
			clientInfo.setIpAddress(request.getRemoteAddr());
			// Same session id scheme as the other servlets: the hex of the request object's
			// hashCode.
			String sessionId = Integer.toHexString(request.hashCode());
			clientInfo.setSessionId(sessionId);

			WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(this
					.getServletContext());
			TSASignProcessor processor = (TSASignProcessor) context.getBean("tsaSignProcessor");

			// process
			TSASignResponseSet resp = processor.process(req);
			byte[] result = resp.getTsaSignedData();

			// return data
			response.setContentType(MIME_TYPE_TIME_STAMP_RESPONSE);
			// The length is the byte count of the DER response, written raw without encoding.
			response.setContentLength(result.length);
			ServletOutputStream out = response.getOutputStream();
			out.write(result, 0, result.length);
			out.flush();
			out.close();
		} catch (TSPException e) {
			// The 400 status is sent first, then the exception is still rethrown so the container
			// sees it.
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			throw new ServletException(e);
		} catch (Exception e) {
			// Any other failure, including bean lookup and processing, is wrapped without setting
			// a status here.
			throw new ServletException(e);
		}
	}

}
