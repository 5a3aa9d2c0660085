/*
 * Builds a signed digital envelope by passing the apply id, certificate alias and Base64-decoded
 * request data to a SignEnvelopHandler made per request. Unlike the other processors, it reports
 * failures inside the response, setting succeed to false and an error code, instead of throwing.
 * As a result, AbstractProcessor.process notifies listeners as a success carrying that response.
 * Every response returned here has sid 1 and version 1.0.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.util.Base64;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.SignEnvelopHandler;
import cn.com.talvevo.sirius.handler.SymmetricalKeyGenerator;
import cn.com.talvevo.sirius.handler.SymmetricalKeyGeneratorImpl;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.request.SignedEnvelopRequestSet;
import cn.com.talvevo.sirius.response.SignedEnvelopResponseSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 带签名数字信封处理类
 */

public class DoSignEnvelopProcessor
		extends
		AbstractProcessor<SignedEnvelopRequestSet, SignedEnvelopResponseSet> {

	private static Log log = LogFactory.getLog(DoSignEnvelopProcessor.class);
	private CertificateRepository certificateRepository = null; // 证书仓库
	private Session session = null;
	/**
	 * Default generator, replaced by the three-argument constructor's argument.
	 */
	private SymmetricalKeyGenerator symmetricalKeyGenerator = new SymmetricalKeyGeneratorImpl();

	protected DoSignEnvelopProcessor() {
	}

	public DoSignEnvelopProcessor(Session session,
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

	/**
	 * The apply id is passed on as given; DispatchProcessor fills it with the default signer when
	 * the client left it empty.
	 */
	protected SignedEnvelopResponseSet processRequest(
			SignedEnvelopRequestSet request) {
		byte[] vOriText = null; // 待打数字信封的原文
		String vDSData = null; // 带签名数字信封
		String certAlias = ""; // 用于加密原文数据的证书别名
		String applyId = ""; // 申请表识别码

		applyId = request.getApplyId();
		SignedEnvelopResponseSet respset = new SignedEnvelopResponseSet(
				request.getSvcType(), request.getVersion());
		SignEnvelopHandler handler = new SignEnvelopHandler(session,
				certificateRepository, symmetricalKeyGenerator);

		// 取出请求报文中的原文数据
		vOriText = Base64.decode(request.getPlainData().trim());
		// The plain data is trimmed before Base64 decoding, and an empty decode result returns
		// code 10705002. A null plain data string throws before any response is built and reaches
		// process as a non-CSS exception, wrapped as 10700006.
		if (vOriText == null || vOriText.length == 0) {
			respset.setSid(1);
			respset.setVersion("1.0");
			respset.setSucceed(false);
			respset.setErrCode("10705002");
			return respset;
		}

		// 取出请求报文中的证书别名
		certAlias = request.getCertAlias();
		if (certAlias.equals("") || certAlias.length() == 0) {
			respset.setSid(1);
			respset.setVersion("1.0");
			respset.setSucceed(false);
			respset.setErrCode("10705003");
			return respset;
		}

		// Any Throwable from the handler, runtime errors included, becomes a failure response
		// whose code is the handler's error code; a blank result yields 10701003.
		try {
			vDSData = handler.createSignedEnvelop(applyId, certAlias, vOriText);
			if (vDSData == null || vDSData.trim().equals("")) {
				respset.setSid(1);
				respset.setVersion("1.0");
				respset.setSucceed(false);
				respset.setErrCode("10701003");
				return respset;
			}
			respset.setSid(1);
			respset.setVersion("1.0");
			respset.setSucceed(true);
			respset.setSignedData(vDSData);
		} catch (Throwable csse) {
			respset.setSid(1);
			respset.setVersion("1.0");
			respset.setSucceed(false);
			respset.setErrCode("" + handler.getErrorCode());
			return respset;

		}

		return respset;
	}
}
