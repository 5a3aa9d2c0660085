/*
 * Computes a message digest of a request's plain text through a PKI session and returns it in a
 * DigestResponseSet carrying the request's service type and version. Checks run in order: null
 * request gives 10703100, missing session gives 10703103 and empty algorithm id gives 10703101. A
 * PKIException from the digest call becomes 10703104.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.request.DigestRequestSet;
import cn.com.talvevo.sirius.response.DigestResponseSet;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 摘要处理器类
 */
public class DigestProcessor extends
		AbstractProcessor<DigestRequestSet, DigestResponseSet> {

	private static Log log = LogFactory.getLog(DigestProcessor.class);
	private Session session = null;

	/**
	 * Leaves session null, so processRequest fails with 10703103 until a session is supplied
	 * through the other constructor.
	 */
	protected DigestProcessor() {
	}

	public DigestProcessor(Session session) {
		this();
		this.session = session;
	}

	protected DigestResponseSet processRequest(DigestRequestSet request)
			throws CSSException {
		// 1.验证请求数据
		if (null == request) {
			throw new CSSException("10703100",
					"Digest Request is NULL.");
		}
		if (session == null) {
			throw new CSSException("10703103",
					"Session is NULL.", "做摘要获取SESSION时出错");
		}
		// 1.3验证摘要算法ID
		if (StringUtils.isEmpty(request.getDigestAlg())) {
			throw new CSSException(
					"10703101",
					"Missing Digest AlgID.");
		}
		// 2.取出摘要数据
		byte[] tplainText; // 待摘要的明文数据
		byte[] tdigestData; // 做摘要之后的摘要数据
		DigestResponseSet response;

		// 3.调用PKI的摘要算法
		Mechanism tcryptoM = new Mechanism(request.getDigestAlg());// 使用的摘要算法
		// Only PKIException is converted here; any runtime exception passes up to
		// AbstractProcessor.process, which wraps it as 10700006.
		try {
			tplainText = request.getPlainText();
			// 3.2调用PKI 摘要运算
			tdigestData = session.digest(tcryptoM, tplainText);
			response = new DigestResponseSet(request.getSvcType(), request
					.getVersion());
			// 4. 返回摘要应答报文
			response.setDigestedData(tdigestData);
		} catch (PKIException ex) {
			throw new CSSException("10703104",
					"调用PKI做摘要运算出现异常", ex);
		}
		return response;
	}

}
