/*
 * Turns a sign request into signed data. It first rejects an unknown digest algorithm, then looks
 * up the signer certificate and private key by the request's apply id, then rejects empty data and
 * certificates outside their validity period. It then configures the shared SignHandler and runs
 * either a digest sign or a source-data sign. The handler keeps per-call settings in its own
 * fields, so every setter and the sign call run under one lock on it. Each failed check throws its
 * own CSSException code, and anything thrown while signing is wrapped under a single code.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.SignHandler;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.request.SignRequestSet;
import cn.com.talvevo.sirius.response.DSignResponseSet;
import cn.com.talvevo.sirius.util.HelperUtil;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SignProcessor extends
		AbstractProcessor<SignRequestSet, DSignResponseSet> {

	private static Log log = LogFactory.getLog(SignProcessor.class);

	private CertificateRepository certificateRepository = null;

	private SignHandler signHandler = null;

	private Session session = null;

	private boolean includeIssuerCert = false;

	protected SignProcessor() {
	}

	public SignProcessor(Session session,
			CertificateRepository certificateRepository, SignHandler signHandler) {

		this();

		this.session = session;
		this.certificateRepository = certificateRepository;
		this.signHandler = signHandler;
	}

	public CertificateRepository getCertificateRepository() {
		return certificateRepository;
	}

	public void setCertificateRepository(
			CertificateRepository certificateRepository) {
		this.certificateRepository = certificateRepository;
	}

	public SignHandler getSignHandler() {
		return signHandler;
	}

	public void setSignHandler(SignHandler signHandler) {
		this.signHandler = signHandler;
	}

	public boolean isIncludeIssuerCert() {
		return includeIssuerCert;
	}

	public void setIncludeIssuerCert(boolean includeIssuerCert) {
		this.includeIssuerCert = includeIssuerCert;
	}

	@Override
	protected DSignResponseSet processRequest(SignRequestSet request)
			throws CSSException {

		boolean isCheckCertPeriod = true;

		boolean isWithOriText = request.isContainPlainData();
		boolean includeSignerCert = request.isContainSignerCert();
		String applyId = request.getApplyId();
		
		if (log.isDebugEnabled()) {
			log.debug("process sign request: app id=[" + applyId + "]");
		}

		String digestAlgID = request.getDigestAlg();

		// A null or empty algorithm and an unsupported one share code 10701002, and the check runs
		// before any repository lookup.
		if (StringUtils.isEmpty(digestAlgID)
				|| !X509CertUtil.isValidDigAlg(digestAlgID)) {
			throw new CSSException("10701002");
		}

		if (log.isDebugEnabled()) {
			log.debug("process sign request: digestAlg=" + digestAlgID);
		}

		// A null result means the apply id has no certificate (10701000); the private key lookup
		// below is only reached with a certificate in hand.
		X509Cert signerCert = certificateRepository.getX509Cert(applyId);

		if (signerCert == null) {
			throw new CSSException("10701000");
		} else {
			if (log.isDebugEnabled()) {
				log.debug("process sign request: found signer cert, subject=["
						+ signerCert.getSubject() + "], issuer=["
						+ signerCert.getIssuer() + "], serial=["
						+ signerCert.getSerialNumber() + "]");
			}
		}

		// The key is fetched with both the apply id and the certificate already found; a null
		// result gives 10701007.
		JKey signerPrivateKey = certificateRepository.getPrivateKey(applyId,
				signerCert);

		if (signerPrivateKey == null) {
			throw new CSSException("10701007");
		} else {
			if(log.isDebugEnabled()) {
				log.debug("process sign request: found signer private key");
			}
		}

		byte[] originalData = request.getPlainData();

		// Null and zero-length data are both rejected with 10702000 before any signing work.
		if (originalData == null || originalData.length == 0) {
			throw new CSSException("10702000");
		}

		if (isCheckCertPeriod) {

			// isValidPeriod compares the current time with the certificate: 0 passes, and -1 and 1
			// map to the two distinct period error codes 10702022 and 10702021.
			switch (X509CertUtil.isValidPeriod(new Date(), signerCert)) {
			case 0:
				break;
			case -1:
				throw new CSSException("10702022");
			case 1:
				throw new CSSException("10702021");
			}
		}

		// The handler is configured through setters and then used, so concurrent requests sharing
		// this processor must not interleave. The lock is held until the response is built.
		synchronized (signHandler) {
		signHandler.setPrivateKey(signerPrivateKey);

		signHandler.setDigestAlgorithm(digestAlgID);
		signHandler.setSignerPublicCert(signerCert);
		signHandler.setContainSignerCert(includeSignerCert);
		if (request.isContainIssuerCertChain()) {
			List<X509Cert> certChain = getCertificateRepository()
					.getX509CertChain(applyId);
			// The first entry of the repository chain is dropped. For example, a chain of three
			// certificates passes entries 1 and 2 as the issuer chain.
			List<X509Cert> issuerCertChain = certChain.subList(1, certChain
					.size());
			signHandler.setIssuerCertChain(issuerCertChain);
		}
		signHandler.setContainContent(isWithOriText);

		try {

			byte[] signedData = null;
			// HASH_DATA means the request data is already a digest and is signed as such; every
			// other data type is signed as source data.
			switch (request.getPlainDataType()) {
			case HASH_DATA:
				signedData = signHandler.excuteDigestDataSign(session, originalData);
				break;
			default:
				signedData = signHandler.excuteSourceDataSign(session, originalData);
			}

			DSignResponseSet response = new DSignResponseSet(request
					.getVersion());

			response.setSignedData(signedData);

			if (log.isDebugEnabled()) {
				log.debug("process sign request: signed data len="
						+ signedData.length + ", bytes=["
						+ HelperUtil.bytesToHexString(signedData, 256) + "]");
			}

			return response;

		} catch (Throwable csse) {
			
			// Any Throwable from signing, including runtime errors, becomes 10701003 with the
			// original kept as the cause.
			throw new CSSException("10701003", csse);
		}
		}
	}
}
