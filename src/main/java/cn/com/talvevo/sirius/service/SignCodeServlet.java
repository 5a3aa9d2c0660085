/*
 * Accepts a Base64-encoded ASN.1 time-stamp request over HTTP and answers it with Base64-encoded
 * signed data. doGet hands off to doPost. doPost decodes the body through extractSource and builds
 * an MSSignCode sign request with fixed algorithm and version values. It then passes that request
 * to the "tsaSignProcessor" bean from the Spring web context and writes the result as text. Bean
 * lookup failures and CSSException become an HTTP 500; other exceptions propagate to the
 * container.
 */
package cn.com.talvevo.sirius.service;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.TSASignProcessor;
import cn.com.talvevo.sirius.request.ClientInfo;
import cn.com.talvevo.sirius.request.TSARequestType;
import cn.com.talvevo.sirius.request.TSASignRequestSet;
import cn.com.talvevo.sirius.response.TSASignResponseSet;
import cn.com.talvevo.sirius.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.springframework.beans.BeansException;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Microsoft SignCode TimeStamp Service implement via Servlet.
 * 
 */
public class SignCodeServlet extends HttpServlet {
	private static final long serialVersionUID = -2697979460825286784L;

	private static Log log = LogFactory.getLog(SignCodeServlet.class);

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
	 * Handle the post mehtod.
	 * 
	 * @param The
	 *            request object for delivering the request message.
	 * @param The
	 *            response object for delivering the response message.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Logged only at debug level, and before any parsing, so it records that a request arrived
		// even if decoding later fails.
		if(log.isDebugEnabled()) {
			log.debug("received MS SignCode request");
		}
		try {
			// The body is Base64-decoded as it is read, so the ASN.1 parser in extractSource sees
			// raw DER bytes.
			Base64.InputStream in = new Base64.InputStream(request.getInputStream());
			byte[] sourceContent = extractSource(in);

			// get request set
			TSASignRequestSet req = new TSASignRequestSet();
			req.setPlainData(sourceContent);
			// Digest name and version are fixed here rather than read from the request.
			req.setDigestAlg("SHA1");
			req.setPlainDataType(TSARequestType.MSSignCode);
			req.setVersion("1.0");

			// create client info for log
			ClientInfo clientInfo = req.getClientInfo();
			clientInfo.setIpAddress(request.getRemoteAddr());
			// The session id is the hex form of the request object's hashCode, for example 255
			// becomes "ff".
			String sessionId = Integer.toHexString(request.hashCode());
			clientInfo.setSessionId(sessionId);

			WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(this
					.getServletContext());
			// The bean is looked up on every request; a missing or mistyped bean definition
			// surfaces as BeansException, caught below.
			TSASignProcessor processor = (TSASignProcessor) context.getBean("tsaSignProcessor");

			// process
			TSASignResponseSet resp = processor.process(req);

			// base 64 encode response data
			String result = Base64.encodeBytes(resp.getTsaSignedData());
			// write response data
			response.setContentType("application/octet-stream");
			// Base64 output is ASCII, so the character count equals the byte count written for any
			// ASCII-compatible writer encoding.
			response.setContentLength(result.length());
			PrintWriter out = response.getWriter();
			out.write(result);
			out.close();
		} catch (BeansException e) {
			// Only BeansException and CSSException are handled here. IOException from the streams,
			// and runtime exceptions from the casts in extractSource, leave doPost uncaught.
			log.error("failure to response for microsoft signcode request, cause: " + e.getMessage(), e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} catch (CSSException e) {
			log.error("failure to response for microsoft signcode request, cause: " + e.getMessage(), e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}

	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @exception ServletException
	 *                if an error occurs
	 */
	public void init() throws ServletException {
	}

	/**
	 * extract data to sign from the decoded ASN.1 request content
	 * 
	 * @param in
	 *            input stream
	 * @return
	 * @throws CSSException
	 */
	private byte[] extractSource(InputStream in) throws CSSException {
		// Expects SEQUENCE { any, SEQUENCE { any, [tag] OCTET STRING } } and returns the octets.
		// Input of another shape fails with ClassCastException, or NoSuchElementException if an
		// element is missing.
		byte[] bSrcContent = null;
		try {
			ASN1InputStream asn1Input = new ASN1InputStream(in);
			ASN1Sequence sequence = (ASN1Sequence) asn1Input.readObject();
			Enumeration<ASN1Sequence> e = sequence.getObjects();
			// The first element is skipped without checking its type.
			e.nextElement();
			sequence = e.nextElement();
			// Index 1 is the second element of the inner sequence. It must be an explicitly tagged
			// object wrapping an OCTET STRING.
			DERTaggedObject obj = (DERTaggedObject) sequence.getObjectAt(1);
			bSrcContent = ((DEROctetString) obj.getObject()).getOctets();
			return bSrcContent;
		} catch (IOException e) {
			// Read errors are turned into CSSException, so doPost answers them with 500.
			throw new CSSException("10701008");
		}
	}
}
