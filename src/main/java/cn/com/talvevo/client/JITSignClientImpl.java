/*
 * Signs byte arrays with a signer private key, signer certificate and session that callers set
 * beforehand through the setters, and returns the handler's signed output. Both signing methods
 * run the same checks in the same order: non-empty source, certificate present, key present, then
 * the certificate's validity period at the current time. Only then do they build a fresh
 * P7SignHandler with a SHA256 digest and the signer certificate included. The two methods differ
 * only in whether the source content is embedded in the output.
 */
package cn.com.talvevo.client;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.P7SignHandler;
import cn.com.talvevo.sirius.handler.SignHandler;
import cn.com.talvevo.sirius.util.HelperUtil;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 签名客户端
 */
public class JITSignClientImpl implements JITSignClient {

	/**
	 * Digest algorithm name given to every handler this class builds, so attached and detached
	 * signatures use the same digest.
	 */
	private static final String DIGEST_ALGORITHM = "SHA256";
	/** 日志 */
	private static Log log = LogFactory.getLog(JITSignClientImpl.class);
	private JKey privateKey = null;
	private X509Cert publicCert = null;
	/**
	 * Passed to the handler unchanged; unlike the key and certificate, it is never checked for
	 * null here.
	 */
	private Session session = null;

	public JITSignClientImpl() {
		super();
	}

	/**
	 * @return the privateKey
	 */
	public JKey getPrivateKey() {
		return privateKey;
	}

	/**
	 * @param privateKey
	 *            the privateKey to set
	 */
	public void setPrivateKey(JKey privateKey) {
		this.privateKey = privateKey;
	}

	/**
	 * @return the signerPublicCert
	 */
	public X509Cert getSignerPublicCert() {
		return publicCert;
	}

	/**
	 * @param signerPublicCert
	 *            the signerPublicCert to set
	 */
	public void setSignerPublicCert(X509Cert signerPublicCert) {
		this.publicCert = signerPublicCert;
	}

	/**
	 * @return the session
	 */
	public Session getSession() {
		return session;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * Returns output that embeds the source. The first failed check decides the error: with both
	 * certificate and key unset, the certificate error 10701000 is thrown, not the key error.
	 */
	public byte[] attachSign(byte[] source) throws CSSException {
		if (source == null || source.length == 0) {
			// 原文不能为空
			throw new CSSException("10702000");
		}

		if (publicCert == null) {
			// 没有签名证书
			throw new CSSException("10701000");
		}
		// The guard skips building the subject, issuer and serial string when debug logging is
		// off.
		if (log.isDebugEnabled()) {
			log.debug("process sign request: found signer cert, subject=["
					+ publicCert.getSubject() + "], issuer=["
					+ publicCert.getIssuer() + "], serial=["
					+ publicCert.getSerialNumber() + "]");
		}

		if (privateKey == null) {
			// 没有签名密钥
			throw new CSSException("10701007");
		}
		if (log.isDebugEnabled()) {
			log.debug("process sign request: found signer private key");
		}

		// 判断时间合法性
		int valid = X509CertUtil.isValidPeriod(new Date(), publicCert);
		switch (valid) {
		case 1:
			// 证书过期
			throw new CSSException("10702021", "签名证书已过期");
		case -1:
			// 证书未到期
			throw new CSSException("10702022", "签名证书未到期");
		default:
		}

		// A new handler for each call, so one call's settings never carry into the next.
		SignHandler signHandler = new P7SignHandler();
		signHandler.setPrivateKey(privateKey);
		signHandler.setDigestAlgorithm(DIGEST_ALGORITHM);
		signHandler.setSignerPublicCert(publicCert);
		signHandler.setContainSignerCert(true);
		signHandler.setContainContent(true);

		byte[] signedData = null;
		// Catching Throwable turns every failure from the handler, runtime errors included, into
		// 10701003 with the cause kept.
		try {
			signedData = signHandler.excuteSourceDataSign(session, source);
			if (log.isDebugEnabled()) {
				log.debug("process sign request: signed data len="
						+ signedData.length
						+ ", bytes=["
						+ HelperUtil.bytesToHexString(signedData, 256)
						+ "]");
			}
		} catch (Throwable t) {
			throw new CSSException("10701003", t);
		}
		return signedData;
	}

	/**
	 * Matches attachSign step for step but leaves the source out of the output, so anyone
	 * verifying the result must supply the original bytes separately.
	 */
	public byte[] detachSign(byte[] source) throws CSSException {
		if (source == null || source.length == 0) {
			// 原文不能为空
			throw new CSSException("10702000");
		}

		if (publicCert == null) {
			// 没有签名证书
			throw new CSSException("10701000");
		}
		if (log.isDebugEnabled()) {
			log.debug("process sign request: found signer cert, subject=["
					+ publicCert.getSubject() + "], issuer=["
					+ publicCert.getIssuer() + "], serial=["
					+ publicCert.getSerialNumber() + "]");
		}

		if (privateKey == null) {
			// 没有签名密钥
			throw new CSSException("10701007");
		}
		if (log.isDebugEnabled()) {
			log.debug("process sign request: found signer private key");
		}

		// 判断时间合法性
		int valid = X509CertUtil.isValidPeriod(new Date(), publicCert);
		switch (valid) {
		case 1:
			// 证书过期
			throw new CSSException("10702021", "签名证书已过期");
		case -1:
			// 证书未到期
			throw new CSSException("10702022", "签名证书未到期");
		default:
		}

		SignHandler signHandler = new P7SignHandler();
		signHandler.setPrivateKey(privateKey);
		signHandler.setDigestAlgorithm(DIGEST_ALGORITHM);
		signHandler.setSignerPublicCert(publicCert);
		signHandler.setContainSignerCert(true);
		// This line is the only difference from attachSign.
		signHandler.setContainContent(false);

		byte[] signedData = null;
		try {
			signedData = signHandler.excuteSourceDataSign(session, source);
			if (log.isDebugEnabled()) {
				log.debug("process sign request: signed data len="
						+ signedData.length
						+ ", bytes=["
						+ HelperUtil.bytesToHexString(signedData, 256)
						+ "]");
			}
		} catch (Throwable t) {
			// Any handler failure, including errors thrown while logging the result, surfaces as
			// 10701003.
			throw new CSSException("10701003", t);
		}
		return signedData;
	}

}
