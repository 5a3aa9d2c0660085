/*
 * Builds SignServiceLog records for sign requests and supplies the sign logging policy to
 * AbstractServiceLogger. Both buildLogEntity overloads share build, which gathers fields from the
 * request and from the SignProcessor's handler. These are client details, source and hash data,
 * signer certificate, signed data, private key bytes and the request text. The success overload
 * then adds status "success" and the response XML, and the failure overload adds the exception's
 * error code.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.sirius.handler.SignHandler;
import cn.com.talvevo.sirius.hibernate.SignServiceLog;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.SignProcessor;
import cn.com.talvevo.sirius.request.ClientInfo;
import cn.com.talvevo.sirius.request.SignRequestSet;
import cn.com.talvevo.sirius.response.DSignResponseSet;
import cn.com.talvevo.sirius.util.BlobTool;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数字签名服务日志记录器。
 * <p>
 * 功能：<br>
 * 记录SIGN请求的服务日志；<br>
 * 支持多个日志追加器；<br>
 * 具体内容参见SignServiceLog类型。
 * 
 * @see {@link SignServiceLog}
 */
public class SignServiceLogger extends AbstractServiceLogger<SignServiceLog, SignRequestSet, DSignResponseSet> {

	private static Log log = LogFactory.getLog(SignServiceLogger.class);
	
	/**
	 * When null, getLoggerPolicy returns null and the base class logs both successful and failed
	 * requests.
	 */
	private ServiceLoggerPolicyManager loggerPolicyManager = null;

	/**
	 * 默认构造函数。
	 */
	public SignServiceLogger() {
		super();
	}
	
	/**
	 * 构造函数，注入日志记录的追加器。
	 * @param appender 日志记录的追加器。
	 */
	public SignServiceLogger(ServiceLoggerAppender<SignServiceLog> appender) {
		super(appender);
	}
	
	/**
	 * 获取服务日志记录策略管理器。
	 * @return 服务日志记录策略管理器。
	 */
	public ServiceLoggerPolicyManager getLoggerPolicyManager() {
		return loggerPolicyManager;
	}

	/**
	 * 设置服务日志记录策略管理器。
	 * @param loggerPolicyManager 服务日志记录策略管理器。
	 */
	public void setLoggerPolicyManager(ServiceLoggerPolicyManager loggerPolicyManager) {
		this.loggerPolicyManager = loggerPolicyManager;
	}

	/**
	 * 构建一条服务日志。
	 * @param processor 处理器。
	 * @param request 请求内容。
	 * @return 服务日志内容。
	 * @throws CSSException
	 */
	private SignServiceLog build(Processor<SignRequestSet, DSignResponseSet> processor, SignRequestSet request, Integer logID)
			throws CSSException, IOException {
		// The processor must be a SignProcessor, since its handler holds the hash, signer and
		// signed data. Any other type throws ClassCastException, which reaches the base class's
		// catch.
		SignProcessor vProc = (SignProcessor) processor;
		SignHandler handler = vProc.getSignHandler();
		
		SignServiceLog record = new SignServiceLog();
		
		// logID is null on the first record for a request and the previously stored positive ID
		// afterwards, e.g. 42 once an appender returned 42.
		record.setServiceLogId(logID);

		// Taken when the record is built, after processing; accessed time comes from the request's
		// creation time instead.
		Date finishedTime = new Date();

		// ////////////////////////////////////////////////////////
		// 客户端信息
		// ////////////////////////////////////////////////////////
		ClientInfo clientInfo = request.getClientInfo();

		record.setAccessedTime(request.getCreatedTime());
		record.setClientAuthType(clientInfo.getAuthType());
		record.setClientIp(clientInfo.getIpAddress());
		record.setClientPrincipal(clientInfo.getPrincipal());
		record.setSessionId(clientInfo.getSessionId());
		record.setFinishedTime(finishedTime);

		// ////////////////////////////////////////////////////////
		// 源数据
		// ////////////////////////////////////////////////////////
		record.setSourceData(BlobTool.createBlob(request.getPlainData()));
		// Stored as the decimal string of the type's numeric value, e.g. value 1 becomes "1".
		record.setSourceType(String.valueOf(request.getPlainDataType().getValue()));
		
		// ////////////////////////////////////////////////////////
		// Hash数据
		// ////////////////////////////////////////////////////////
		record.setDigestAlgorithm(request.getDigestAlg());
		record.setHashData(BlobTool.createBlob(handler.getHashData()));
		
		// ////////////////////////////////////////////////////////
		// 签名信息
		// ////////////////////////////////////////////////////////
		if (handler.getSignerPublicCert() != null) {
			// 签名算法
			record.setSignAlgorithm(handler.getSignerPublicCert().getSignatureAlgName());

			// 签名数字证书主题项
			record.setSignerCertSubject(handler.getSignerPublicCert().getSubject());

			// 签名数字证书的Der字节数组
			try {
				// Encoding errors (PKIException) become CSSException 10440005. They are not caught
				// as IOException in buildLogEntity, so they pass through unchanged.
				record.setSignerCertificateBlob(BlobTool.createBlob(handler.getSignerPublicCert() == null ? null
						: handler.getSignerPublicCert().getEncoded()));
			} catch (PKIException e) {
				throw new CSSException("10440005",
						"cn.com.talvevo.sirius.log.SignServiceLogger.buildLogRecord()", "证书编码异常", e);
			}
		}

		// ////////////////////////////////////////////////////////
		// 签名结果
		// ////////////////////////////////////////////////////////
		record.setSignedData(BlobTool.createBlob(handler.getSignedData()));
		record.setSignedDataType(handler.getSignedDataType());

		// ////////////////////////////////////////////////////////
		// 签名私钥加密密钥文件
		// ////////////////////////////////////////////////////////
		record.setSignPrivateKeyBlob(BlobTool.createBlob(handler.getSignerPrivateKey() == null ? null
				: handler.getSignerPrivateKey().getKey()));

		// ////////////////////////////////////////////////////////
		// 请求内容
		// ////////////////////////////////////////////////////////
		record.setRequestContent(BlobTool.createBlob(request.toString(), "UTF-8"));
		// The request's toString text is stored as UTF-8 bytes and labelled text/xml.
		record.setRequestContentType("text/xml");
		
		return record;
	}

	/**
	 * 建立请求成功的服务日志对象。
	 * @param processor 处理器对象。
	 * @param request 请求参数实体对象。
	 * @param response 响应结果实体对象。
	 * @return 服务日志实体对像。
	 * @throws CSSException
	 */
	protected SignServiceLog buildLogEntity(Processor<SignRequestSet, DSignResponseSet> processor, SignRequestSet request, DSignResponseSet response, Integer logID)
			throws CSSException {
		
		try {
			SignServiceLog record = build(processor, request, logID);
			
			// ////////////////////////////////////////////////////////
			// 执行结果
			// 如果执行是成功，设置为“success”；否则设置为错误码
			// ////////////////////////////////////////////////////////
			record.setSignStatus("success");

			// ////////////////////////////////////////////////////////
			// 响应内容
			// ////////////////////////////////////////////////////////
			// 响应数据
			record.setResponseContent(BlobTool.createBlob(response.toXMLString(), "UTF-8"));
			// Only the success record carries response content; the failure overload leaves both
			// response fields unset.
			record.setResponseContentType("text/xml");
			
			return record;
		} catch(IOException e) {
			// IOExceptions from blob creation become CSSException 10700000; the base class catches
			// it, logs it and writes nothing.
			throw new CSSException("10700000", "failure to build SignServiceLog record.", e);
		}
	}
	
	/**
	 * 建立请求失败的服务日志对象。
	 * @param processor 处理器对象。
	 * @param request 请求参数实体对象。
	 * @param exception CSSException对象。
	 * @return 服务日志实体对像。
	 * @throws CSSException
	 */
	protected SignServiceLog buildLogEntity(Processor<SignRequestSet, DSignResponseSet> processor, SignRequestSet request, CSSException exception, Integer logID)
			throws CSSException {
		
		try {
			SignServiceLog record = build(processor, request, logID);
			
			// ////////////////////////////////////////////////////////
			// 执行结果
			// 如果执行是成功，设置为“success”；否则设置为错误码
			// ////////////////////////////////////////////////////////
			record.setSignStatus(exception.getErrCode());
			
			return record;
		} catch(IOException e) {
			throw new CSSException("10700000", "failure to build SignServiceLog record.", e);
		}
	}

	/**
	 * 获取日志记录策略对象。
	 * @return 日志记录策略。
	 * @throws IOException 载入策略的时候发生IO错误，则抛出此异常。
	 */
	@Override
	public ServiceLoggerPolicy getLoggerPolicy() throws IOException {
		// No manager means no policy, so nothing is filtered.
		if (loggerPolicyManager == null) {
			return null;
		}
		
		// Reads the config named SignServiceLoggerPolicy through the manager. An IOException from
		// loading is caught by the base class, which then skips the write and returns 0.
		return loggerPolicyManager.getSignServiceLoggerPolicy();
	}

}
