/*
 * Routes each RequestSet to a specialised processor chosen by its numeric service type, after a
 * licence check for the signing, envelope and timestamp services. Before delegating, it fills
 * defaults into the request in place: an empty digest algorithm or signer apply id is replaced
 * with the configured default. Subclasses supply the concrete processors through the abstract
 * getters, so the routing stays here while the lookup lives in the subclass. Unknown service types
 * get an ExceptionRespSet rather than an exception. Unlike AbstractProcessor, this class keeps no
 * listeners and fires no events.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.license.LicenseController;
import cn.com.talvevo.sirius.license.ProductModule;
import cn.com.talvevo.sirius.request.DigestRequestSet;
import cn.com.talvevo.sirius.request.DoEnvelopRequest;
import cn.com.talvevo.sirius.request.RequestSet;
import cn.com.talvevo.sirius.request.SignRequestSet;
import cn.com.talvevo.sirius.request.SignedEnvelopRequestSet;
import cn.com.talvevo.sirius.request.SymmetricalDecryptRequest;
import cn.com.talvevo.sirius.request.SymmetricalEncryptRequest;
import cn.com.talvevo.sirius.request.TSARetrieveRequestSet;
import cn.com.talvevo.sirius.request.TSASignRequestSet;
import cn.com.talvevo.sirius.request.TSAVerifyRequestSet;
import cn.com.talvevo.sirius.request.VerifyEnvelopRequest;
import cn.com.talvevo.sirius.request.VerifyRequest;
import cn.com.talvevo.sirius.response.ExceptionRespSet;
import cn.com.talvevo.sirius.response.ResponseSet;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 此逻辑运用的是模板方法。子类只需要实现各方法就可以了。
 *
 */
public abstract class DispatchProcessor implements
		Processor<RequestSet, ResponseSet> {

	private static LogManager logger = LogManager.getHandle();

	/**
	 * Held for subclasses; the dispatch logic in this class does not read it.
	 */
	protected Session session = null;//这个session是没有加锁的。
	/**
	 * Substituted into digest and sign requests whose digest algorithm is empty; stays null if
	 * never configured.
	 */
	private String defaultDigestAlgorithm = null;
	/**
	 * Substituted into sign (1) and signed-envelope (3) requests whose apply id is empty.
	 */
	private String defaultSignerAppId = null; //默认签名证书appID
	/**
	 * When null, checkLicense skips all licence validation.
	 */
	private LicenseController licenseController = null;//控制license合法性的东西。

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}



	public String getDefaultDigestAlgorithm() {
		return defaultDigestAlgorithm;
	}

	public String getDefaultSignerAppId() {
		return defaultSignerAppId;
	}

	public void setDefaultSignerAppId(String defaultSignerAppId) {
		this.defaultSignerAppId = defaultSignerAppId;
	}

	public void setDefaultDigestAlgorithm(String defaultDigestAlgorithm) {
		this.defaultDigestAlgorithm = defaultDigestAlgorithm;
	}

	public LicenseController getLicenseController() {
		return licenseController;
	}

	public void setLicenseController(LicenseController licenseController) {
		this.licenseController = licenseController;
	}

	/**
	 * 检查license
	 * @param request 请求
	 * @throws CSSException
	 */
	private void checkLicense(RequestSet request) throws CSSException {
		// Service types map to licensed modules: 1 and 2 need DSIGN, 3 to 6 need ENVELOP, 7 and 8
		// need TSA. Types 0, 9, 20, 21 and any others are not checked. A validate failure
		// propagates as its CSSException before any processing starts.
		if (licenseController == null)
			return;
		else {
			if (request == null)
				return;
			else {
				switch (request.getSvcType()) {
				case 1:
				case 2:
					licenseController.validate(ProductModule.DSIGN);
					break;
				case 3:
				case 4:
				case 5:
				case 6:
					licenseController.validate(ProductModule.ENVELOP);
					break;
				case 7:
				case 8:
					licenseController.validate(ProductModule.TSA);
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * 处理请求
	 * @param request 请求
	 * @return 处理多态结果。
	 * @throws CSSException
	 */
	public ResponseSet process(RequestSet request) throws CSSException {

		checkLicense(request);

		String defaultDigestAlgId = this.getDefaultDigestAlgorithm(); // 获取默认摘要算法
		String appId = null;
		ResponseSet response = null;



		// Each branch casts request to the class its service type implies; a mismatched pair
		// throws ClassCastException, which is not wrapped into a CSSException because this class
		// does not extend AbstractProcessor.
		switch (request.getSvcType()) {
		case 0: // 摘要请求
			if (logger.isInfo()) {
				logger.infoLog("接收到摘要请求！");
				logger.debugLog("CSSHandler.service()", "摘要请求报文："
						+ request.toString());
			}
			DigestRequestSet digestReq = (DigestRequestSet) request;
			// Hyphens are stripped, so a request naming SHA-256 is passed on as SHA256; an empty
			// name takes the configured default unchanged.
			if (StringUtils.isEmpty(digestReq.getDigestAlg())) {
				digestReq.setDigestAlg(defaultDigestAlgId);
			} else {// 去掉摘要算法名中的“-”
				digestReq.setDigestAlg(digestReq.getDigestAlg().replaceAll(
						"-", ""));
			}

			// A processor is fetched per request through the subclass getter, so how long an
			// instance lives is up to the subclass.
			DigestProcessor digestProcessor = getDigestProcessor();
			response = digestProcessor.process(digestReq);
			break;
		case 1: {// 签名请求
			if (logger.isInfo()) {
				logger.infoLog("接收到签名请求！");
				logger.debugLog("CSSHandler.service()", "签名请求报文："
						+ request.toString());
			}
			SignRequestSet signRequest = (SignRequestSet) request;
			appId = signRequest.getApplyId();
			// The request object itself is modified, so the caller sees the filled-in apply id and
			// normalised algorithm after process returns.
			if (StringUtils.isEmpty(appId)) {// 如果做签名的时候applyid传的为空，则默认取系统的配置信息。
				signRequest.setApplyId(getDefaultSignerAppId());
			}
			// 有默认摘要算法
			String digestAlgID = signRequest.getDigestAlg();
			if (StringUtils.isEmpty(digestAlgID)) {// 如果摘要算法传的为空,则使用默认摘要算法
				signRequest.setDigestAlg(defaultDigestAlgId);
			} else {// 去掉摘要算法名中的“-”
				signRequest.setDigestAlg(digestAlgID.replaceAll("-", ""));
			}
			SignProcessor signProcessor = this.getSignProcessor();
			response = signProcessor.process(signRequest);

		}
			break;
		case 2: {// 验证请求
			if (logger.isInfo()) {
				logger.infoLog("接收验签名请求！");
				logger.debugLog("CSSHandler.service()", "验签请求报文："
						+ request.toString());
			}
			VerifyProcessor verifyProcessor = this.getVerifyProcessor();
			response = verifyProcessor.process((VerifyRequest) request);
		}
			break;
		// Only the apply id is defaulted here; the digest algorithm is passed through without a
		// default or hyphen removal.
		case 3: {// 做带签名数字信封
			if (logger.isInfo()) {
				logger.infoLog("接收到打带签名数字信封请求！");
			}
			SignedEnvelopRequestSet envelopRequest = (SignedEnvelopRequestSet) request;
			appId = envelopRequest.getApplyId();
			if (StringUtils.isEmpty(appId)) {// 如果做签名的时候applyid传的为空，则默认取系统的配置信息。
				envelopRequest.setApplyId(this.defaultSignerAppId);
			}
			DoSignEnvelopProcessor doSignEnvelopProcessor = this.getDoSignEnvelopProcessor();
			response = doSignEnvelopProcessor.process(envelopRequest);
		}
			break;
		case 4: {

			if (logger.isInfo()) {
				logger.infoLog("接收到验证带签名数字信封请求！");
			}

			VerifySignEnvelopProcessor verifySignEnvelopProcessor = this.getVerifySignEnvelopProcessor();
			response = verifySignEnvelopProcessor
					.process((SignedEnvelopRequestSet) request);

		}

			break;
		case 5: {
			if (logger.isInfo()) {
				logger.infoLog("接收到打数字信封请求！");
			}

			DoEnvelopProcessor doEnvelopProcessor = this.getDoEnvelopProcessor();

			response = doEnvelopProcessor.process((DoEnvelopRequest) request);

		}

			break;
		case 6: {

			if (logger.isInfo()) {
				logger.infoLog("接收到验证数字信封请求！");
			}

			VerifyEnvelopProcessor verifyEnvelopProcessor = this.getVerifyEnvelopProcessor();
			response = verifyEnvelopProcessor
					.process((VerifyEnvelopRequest) request);

		}

			break;
		case 7:
			if (logger.isInfo()) {
				logger.infoLog("接收到打时间戳请求！");
			}

			TSASignProcessor tsaSignProcessor = this.getTsaSignProcessor();
			response = tsaSignProcessor.process((TSASignRequestSet) request);

			break;
		case 8:
			if (logger.isInfo()) {
				logger.infoLog("接收到验时间戳请求！");
			}
			TSAVerifyRequestSet tsaVerifyRequest = ((TSAVerifyRequestSet) request);
			// Verification mode is forced to 0 whatever the client sent, before delegating.
			tsaVerifyRequest
					.setVerifyMode(0);
			TSAVerifyProcessor tsaVerifyProcessor = this
					.getTsaVerifyProcessor();
			response = tsaVerifyProcessor.process(tsaVerifyRequest);
			break;
		case 9: // 时间戳查询请求
			if (logger.isInfo()) {
				logger.infoLog("接收到时间戳查询请求！");
			}
			TSARetrieveRequestSet tsaRequest = (TSARetrieveRequestSet) request;
			TSARetrieveProcessor tsaRetrieveProcessor = this
					.getTsaRetrieveProcessor();
			response = tsaRetrieveProcessor.process(tsaRequest);
			break;
		// Types 9, 20 and 21 are dispatched here, but checkLicense has no case for them.
		case 20:
			if (logger.isInfo()) {
				logger.infoLog("接收到对称加密请求！");
			}
			SymmetricalEncryptRequest req = ((SymmetricalEncryptRequest) request);
			SymmetricalEncryptProcessor symmetricalEncryptProcessor = this.getSymmetricalEncryptProcessor();
			response = symmetricalEncryptProcessor.process(req);
			break;
		case 21:
			if (logger.isInfo()) {
				logger.infoLog("接收到对称解密请求！");
			}
			SymmetricalDecryptRequest req_d = ((SymmetricalDecryptRequest) request);
			SymmetricalDecryptProcessor symmetricalDecryptProcessor_d = this.getSymmetricalDecryptProcessor();
			response = symmetricalDecryptProcessor_d.process(req_d);
			break;
		default: // 未定义的服务请求
			// Returns an error response carrying the unknown service type and code 10700003
			// instead of throwing; its version starts as 1.0 and is then set to 2.0.
			response = new ExceptionRespSet(request.getSvcType(),
					"1.0",
					"10700003");
			response.setVersion("2.0");

		}
		return response;
	}

	/**
	 * Each getter must return the processor for its service type; DispatchProcessorImpl resolves
	 * them by bean name.
	 */
	public abstract TSAVerifyProcessor getTsaVerifyProcessor();

	public abstract TSASignProcessor getTsaSignProcessor(); // 打时间戳服务

	public abstract TSARetrieveProcessor getTsaRetrieveProcessor(); // 查询时间戳服务

	public abstract VerifyEnvelopProcessor getVerifyEnvelopProcessor();

	public abstract DoEnvelopProcessor getDoEnvelopProcessor();

	public abstract VerifySignEnvelopProcessor getVerifySignEnvelopProcessor();

	public abstract DoSignEnvelopProcessor getDoSignEnvelopProcessor();

	public abstract VerifyProcessor getVerifyProcessor();

	public abstract SignProcessor getSignProcessor();

	public abstract DigestProcessor getDigestProcessor();

	public abstract SymmetricalDecryptProcessor getSymmetricalDecryptProcessor();

	public abstract SymmetricalEncryptProcessor getSymmetricalEncryptProcessor();

	/**
	 * Ignores the listener: process never notifies anyone, so registering listeners on this
	 * dispatcher has no effect.
	 */
	public void setListener(
			ProcessorListener<RequestSet, ResponseSet> listener) {

	}

	public void setListeners(
			List<ProcessorListener<RequestSet, ResponseSet>> listener) {

	}
}
