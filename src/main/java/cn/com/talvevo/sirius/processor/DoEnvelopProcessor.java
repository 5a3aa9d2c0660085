/*
 * Encrypts a request's plain data into a digital envelope for the certificate named by an alias.
 * The cryptography is delegated to a DoEnvelopHandler built per request from the session,
 * certificate repository and key generator. A missing repository, empty data and an empty alias
 * fail fast with codes 10704001, 10704002 and 10704003. The response is built from the request
 * version and returned with version 2.0.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.DoEnvelopHandler;
import cn.com.talvevo.sirius.handler.SymmetricalKeyGenerator;
import cn.com.talvevo.sirius.handler.SymmetricalKeyGeneratorImpl;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.request.DoEnvelopRequest;
import cn.com.talvevo.sirius.response.DoEnvelopResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 打信封处理器类
 */
public class DoEnvelopProcessor extends
		AbstractProcessor<DoEnvelopRequest, DoEnvelopResponse> {

	private static Log log = LogFactory.getLog(DoEnvelopProcessor.class);
	private CertificateRepository certificateRepository = null; // 证书仓库
	private Session session = null;
	/**
	 * Default generator, replaced by the one passed to the three-argument constructor.
	 */
	private SymmetricalKeyGenerator symmetricalKeyGenerator = new SymmetricalKeyGeneratorImpl();

	protected DoEnvelopProcessor() {
	}

	public DoEnvelopProcessor(Session session,
			CertificateRepository certificateRepository,
			SymmetricalKeyGenerator symmetricalKeyGenerator) {
		this();
		this.session = session;
		this.certificateRepository = certificateRepository;
		this.symmetricalKeyGenerator = symmetricalKeyGenerator;
	}

	public CertificateRepository getCertificateRepository() {
		return certificateRepository;
	}

	public void setCertificateRepository(
			CertificateRepository certificateRepository) {
		this.certificateRepository = certificateRepository;
	}

	protected DoEnvelopResponse processRequest(DoEnvelopRequest req)
			throws CSSException {

		byte[] vOriText = null; // 待打数字信封的原文
		String certAlias = ""; // 用于加密原文数据的证书别名

		// The handler is created before the repository check, so it is built even when processing
		// then fails with 10704001.
		DoEnvelopHandler handler = new DoEnvelopHandler(session,
				certificateRepository, symmetricalKeyGenerator);
		DoEnvelopResponse respset = new DoEnvelopResponse(req.getVersion());

		if (certificateRepository == null) {
			throw new CSSException("10704001");
		}
		// 取出请求报文中的原文数据
		vOriText = req.getPlainData();
		if (vOriText == null || vOriText.length == 0) {
			throw new CSSException(
					"10704002");
		}

		// 取出请求报文中的证书别名
		certAlias = req.getCertAlias();
		if (certAlias.equals("") || certAlias.length() == 0) {
			throw new CSSException(
					"10704003");
		}
		// The catch takes every Throwable, including the 10704004 thrown just below for empty
		// output, and rethrows a CSSException whose code is the handler's error code as a string,
		// with the original as cause.
		try {
			byte[] vDSData = handler.encryptEnvelop(certAlias, vOriText);
			if ((vDSData == null) || (vDSData.length <= 0))
				throw new CSSException(
						"10704004");

			respset.setVersion("2.0");
			respset.setEnvelopData(vDSData);

			return respset;
		} catch (Throwable ex) {
			throw new CSSException("" + handler.getErrorCode(), ex);
		}
	}
}
