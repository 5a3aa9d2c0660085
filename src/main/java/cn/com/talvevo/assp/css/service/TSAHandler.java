/*
 * Serves time-stamp signing over HTTP: the request body is Base64 text, which is decoded and
 * parsed as ASN.1 to pull out the content to sign. That content is then signed with signed
 * attributes for content type, current time and content digest. doGet runs the steps in a fixed
 * order: license check, length check, body read, decode, then processRequest, which builds a fresh
 * sign request and its attributes and hands both to a SignProcessor. Failures are caught and
 * turned into an ExceptionRespSet rather than an HTTP error status. The finally block writes the
 * reply as UTF-8: Base64 of the signed data on success, otherwise the response's XML.
 */
package cn.com.talvevo.assp.css.service;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.console.model.signmanage.CdsAppParamManage;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.license.License;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.DERUTCTime;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.Attribute;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.sirius.handler.P7SignHandler;
import cn.com.talvevo.sirius.processor.SignProcessor;
import cn.com.talvevo.sirius.request.DSignMode;
import cn.com.talvevo.sirius.request.DSignPlainDataType;
import cn.com.talvevo.sirius.request.RequestSet;
import cn.com.talvevo.sirius.request.SignRequestSet;
import cn.com.talvevo.sirius.response.DSignResponseSet;
import cn.com.talvevo.sirius.response.ExceptionRespSet;
import cn.com.talvevo.sirius.response.ResponseSet;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERTaggedObject;

public class TSAHandler extends HttpServlet {

	private static final long serialVersionUID = 1L;
	
	private LogManager logger = LogManager.getHandle();    // 日志输出

	/**
	 * Resolves error codes into message text; checkLicense uses it to log the text for its code.
	 */
	private static final TextBundle bundle = TextBundle
	.getInstance("cn.com.talvevo.assp.css.constants.Errors");        // 消息提取器
	
    /**
     * Only writes a line to standard output; no state is prepared here.
     */
    public void init() throws ServletException {
        System.out.println(" Into Servlet and begin function Call ......");
    }

    /**
     * Used to process CMS request
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
                                        throws ServletException, IOException {      
    	// POST and GET take the same path, so either method can carry the request body.
    	doGet(request, response);
    }

	public void doGet(HttpServletRequest httpRequest, HttpServletResponse httpResponse) 
			throws ServletException, IOException  {
		// Created before the try so the catch blocks and printLog4Finally can read its service
		// type. processRequest builds its own SignRequestSet, so this object is never filled with
		// the request data.
		RequestSet request = new SignRequestSet();
		ResponseSet response = null;
		InputStream inputStream = null;
		try {
			if (logger.isDebug()) {
				logger.debugLog("CSSHandler.Service()", httpRequest
						.getRemoteAddr()
						+ "\t"
						+ "************************************"
						+ "\n接收到请求信息!");
			}		
			// License comes first. checkRequest must run before getPlainData because it rejects
			// any length of 20 or less, including -1 for an unknown length, which would otherwise
			// make an invalid buffer size there.
			checkLicense();			
			checkRequest(httpRequest); 
			inputStream = httpRequest.getInputStream();
			String base64PlainData = getPlainData(httpRequest, inputStream);
			byte[] plainText = Base64.decode(base64PlainData);
			response = processRequest(request, plainText);	
		} catch (CSSException csse) {
			if (logger.isError()) {
				logger.errorLog(csse.getErrCode(), "TSAHandler.Service()", csse
						.getMessage(), csse);
			}
			
			// The CSSException's own code goes into the error reply with version "1.0", so the
			// client sees the exact cause.
			response = new ExceptionRespSet(request.getSvcType(),
					"1.0",
					csse.getErrCode());
		} catch (IOException ie) {
			if (logger.isError()) {
				logger.errorLog("10700006",
						"TSAHandler.Service()",
						"CSS服务器出现IO异常！" + ie.getMessage(), ie);				
			}
			// Any I/O failure while reading or decoding is answered with one fixed code.
			response = new ExceptionRespSet(request.getSvcType(),
					"1.0",
					"10700006");
		} catch (Exception e) {
			if (logger.isError()) {
				logger.errorLog("10700006",
						"TSAHandler.Service()",
						"CSS服务器出现异常！" + e.getMessage(), e);				
			}
			// Catches everything else, including cast or lookup errors raised when the ASN.1 body
			// has an unexpected shape.
			response = new ExceptionRespSet(request.getSvcType(),
					"1.0",
					"10700000");
		} finally {
			// A refusal is answered with its error response.
			String v_replyStr = response instanceof DSignResponseSet ? cn.com.talvevo.assp.util.Base64
					.encode(((DSignResponseSet) response).getSignedData()) : response.toXMLString();
			
			// The outcome is logged before the reply is written, so the log entry exists even if
			// writing fails.
			printLog4Finally(request, response);
			
			if (logger.isDebug()){
				logger.debugLog("CSSHandler.Service()", "回复报文!" + v_replyStr);
			}
			
			OutputStreamWriter outputstreamwriter = null;
			try {
				// Content type stays binary even though the body written is Base64 or XML text.
				httpResponse.setContentType("application/octet-stream");
				outputstreamwriter = new OutputStreamWriter(httpResponse
						.getOutputStream(), "UTF-8");
				outputstreamwriter.write(v_replyStr);
				outputstreamwriter.flush();
			} catch (IOException ioexception) {
				throw ioexception;
			} finally {
				outputstreamwriter.close();
			}				
			// Closed only after the reply is sent; it is still null when the failure came before
			// getInputStream.
			if (inputStream != null) {
				inputStream.close();
			}
		}	
	}

    /**
     * 获取原文
     * @param  httpRequest                
     *         httpRequest
     * @return String
     *         原文                
     * @throws IOException
     */
	private String getPlainData(HttpServletRequest httpRequest, InputStream inputStream)
			throws IOException {
		// Uses the platform default charset, which decodes Base64 text the same way because it is
		// plain ASCII.
		BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
		StringBuffer content = new StringBuffer();
		
		int contentLength = httpRequest.getContentLength();
		// The buffer is capped at 4096 chars: a Content-Length of 10000 gives a 4096-char buffer
		// and about three reads, while 100 gives a 100-char buffer and usually one read.
		char[] chars = new char[Math.min(contentLength, 4096)];
		do {
			int len = in.read(chars);
			if (len == -1) {
				break;
			}
			content.append(chars, 0, len);
		} while (content.length() < contentLength);
		String base64PlainData = content.toString();
		return base64PlainData;
	}
    
    /**
     * 校验源数据
     * @param  request                
     *         请求
     * @throws CSSException
     */    
    private void checkRequest(HttpServletRequest request) 
    													throws CSSException {
    	
		int length = request.getContentLength();
		// A body of 20 bytes or fewer, or one with no declared length, is refused before any
		// parsing.
		if (length <= 20) {
			if (logger.isError()) {
				logger.errorLog("10700001", "CSSHandler.Service()", "未取到合法的报文!",
						null);
			}
			throw new CSSException("10700001");
		}			
    }
	
    /**
     * 校验license
     * 
     * @throws CSSException
     */
    private void checkLicense() throws CSSException {
    	License lic = License.getInstance();			
		// Every request is refused while the license reports itself unavailable.
		if (!lic.isAvailable()) {
			if (logger.isError()) {
				logger.errorLog("10706009", this.getClass().getName()
						+ ".doGet()", bundle.getText("10706009"), null);
			}
			throw new CSSException("10706009");	
		}    	    	
    }
	
	
	private ResponseSet processRequest(RequestSet request,
    								  byte[] plainText)
    								  throws CSSException, 
											 CinasException, 
											 PKIException {
    	ResponseSet response;
		// The configuration supplies both the crypto session used for hashing and signing and the
		// default digest algorithm.
		CSSConfig cssConfig = CSSConfig.getInstance(CSSConstants.getRealPath());
		Session session = cssConfig.getSession();	
		String defaultDigestAlgId = cssConfig.getDigestAlgID();
		String appId = null;
		
		if (logger.isInfo()) {			
			logger	.infoLog("接收到签名请求！");
			logger	.debugLog("CSSHandler.service()", "签名请求报文：" + request);	
		}
		
		SignRequestSet signRequest = new SignRequestSet();		
		// 原文
		byte[] srcContent = null;
		// Only the octets extracted from the ASN.1 structure are signed, not the whole decoded
		// body.
		srcContent = getContentFromASN1Struts(plainText);
		signRequest.setPlainData(srcContent);
		signRequest.setPlainDataType(DSignPlainDataType.PLAIN_DATA);
		// appId
		if (StringUtils.isEmpty(appId)) {
			// appId is still null at this point, so the first configured application parameter id
			// is always used.
			appId = CdsAppParamManage.getInstance().getFirstAppParamId();	
			signRequest.setApplyId(appId);
		}
				
		// hashAlg
		String digestAlgID = signRequest.getDigestAlg();
		// An empty algorithm falls back to the configured default. Otherwise hyphens are removed,
		// so "SHA-256" becomes "SHA256".
		if (StringUtils.isEmpty(digestAlgID)) {
			signRequest.setDigestAlg(defaultDigestAlgId);
		} else {
			signRequest.setDigestAlg(digestAlgID.replaceAll("-", ""));
		}
		// DSignMode
		signRequest.setDSignMode(DSignMode.INCLUDE_CERT_AND_SOURCE);
		// sign
		
		P7SignHandler signHandler = new P7SignHandler(3, 1);

		// The messageDigest attribute uses the same algorithm set on the request just above, so
		// the hash in the attributes matches the declared digest.
		signHandler.setSignedAttributes(buildSignedAttributes4TSA(session,
				srcContent, signRequest.getDigestAlg()));
		SignProcessor processor = new SignProcessor(session, cssConfig,
				signHandler);
		response = processor.process(signRequest);
		return response;
	}

	/**
	 * 构造时间戳签名的signedAttribute属性，包括：
	 * ContentType、signingTime、messageDigest。
	 * 
	 * @param session
	 *            cryptoki session
	 * @param srcContent
	 *            待签名数据的原文
	 * @return 构造后的signedAttribute
	 * @throws PKIException
	 */
	private ASN1Set buildSignedAttributes4TSA(Session session, byte[] srcContent)
			throws PKIException {
		// Delegates with "SHA1" fixed as the digest algorithm.
		return buildSignedAttributes4TSA(session, srcContent, "SHA1");
	}

	private ASN1Set buildSignedAttributes4TSA(Session session, byte[] srcContent,
			String digestAlg) throws PKIException {
		// 摘要操作
		Mechanism tcryptoM = new Mechanism(digestAlg);
		// The hash is computed through the same session that the signer uses.
		byte[] srcHash = session.digest(tcryptoM, srcContent);
		ASN1Set signedAttr = null;

		// OID.
		DERObjectIdentifier contentType = new DERObjectIdentifier(
				"1.2.840.113549.1.9.3");
		DERObjectIdentifier messageDigest = new DERObjectIdentifier(
				"1.2.840.113549.1.9.4");
		DERObjectIdentifier signingTime = new DERObjectIdentifier(
				"1.2.840.113549.1.9.5");
		DERObjectIdentifier data = new DERObjectIdentifier(
				"1.2.840.113549.1.7.1");

		// Builds three attributes: content type set to the data OID, signing time and the content
		// hash, each wrapped in a single-element set.
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new Attribute(contentType, new DERSet(data)));
		v.add(new Attribute(signingTime, new DERSet(
				new DERUTCTime(new Date()))));
		v.add(new Attribute(messageDigest, new DERSet(
				new DEROctetString(srcHash))));

		signedAttr = new DERSet(v);
		return signedAttr;
	}
	
	/**
	 * 处理时间戳请求，取出其中的原文
	 * 
	 * @param plainText
	 *            时间戳请求的ASN.1编码
	 * @return 从请求中分解出来的原文
	 * @throws CSSException
	 */
	private byte[] getContentFromASN1Struts(byte[] plainText) throws CSSException {	
		byte[] bSrcContent = null;
		
		try {
			ByteArrayInputStream byteInput = new ByteArrayInputStream(plainText);
			ASN1InputStream asn1Input = new ASN1InputStream(byteInput);

			// Expects an outer SEQUENCE and skips its first element. The second element must
			// itself be a SEQUENCE whose element at index 1 is a tagged object wrapping an OCTET
			// STRING; those octets are returned.
			ASN1Sequence sequence = (ASN1Sequence) asn1Input.readObject();
			Enumeration e = sequence.getObjects();
			e.nextElement();
			sequence = (ASN1Sequence) e.nextElement();
			DERTaggedObject obj = (DERTaggedObject) sequence.getObjectAt(1);
			bSrcContent = ((org.bouncycastle.asn1.DEROctetString) obj
					.getObject()).getOctets();
		} catch (IOException e) {
			// Only I/O errors from the ASN.1 reader become this CSSException; a wrong element type
			// or count raises a runtime error that doGet handles as a general failure.
			throw new CSSException("10701008");
		}
		
		return bSrcContent;
	}	
	
	/**
	 * final中打印日志信息
	 * 
	 * @param request
	 * @param response
	 */
	private void printLog4Finally(RequestSet request, ResponseSet response) {
		// Logs only at info level. The branch follows response.isSucceed() and the message follows
		// the request's service type.
		if (logger.isInfo()) {
			if (response.isSucceed()) {
				if (request != null) {
					switch (request.getSvcType()) {
						case 0 :
							logger.infoLog("摘要操作成功！");
							break;
						case 1 :
							logger.infoLog("签名操作成功！");
							break;
						case 2 :
							logger
									.infoLog("验签操作成功！");
							break;
						case 3 :
							logger					
									.infoLog("打带签名的数字信封操作成功！");
							break;
						case 4 :
							logger				
									.infoLog("验带签名的数字信封操作成功！");				
							break;
						// Service types other than 0 to 4 log nothing.
						default :
					}
				}
			} else {
				if (request != null) {
					switch (request.getSvcType()) {
						case 0 :
							logger.infoLog("摘要操作失败！");
							break;
						case 1 :
							logger.infoLog("签名操作失败！");
							break;
						case 2 :
							logger
									.infoLog("验签名操作失败！");
							break;
						case 3 :
							logger				
									.infoLog("打带签名数字信封操作失败！");
							break;
						case 4 :
							logger						
									.infoLog("验带签名数字信封操作失败！");
							break;
						default :
					}
				}				
			}
		}
	}	
	
    /**
     * Finalization of the servlet
     */
    @Override
    public void destroy(){
    	// Releases nothing of its own; only the base servlet cleanup runs.
    	super.destroy();
    }
    
}
