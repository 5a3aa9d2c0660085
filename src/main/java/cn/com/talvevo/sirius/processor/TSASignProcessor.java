/*
 * Issues a timestamp or a CMS signature for one configured application, identified by applyId. The
 * signer certificate and private key come from the certificate repository. The signing time comes
 * from the time service, and the certificate must be valid at that time. The request's plain data
 * type then picks the path: RFC3161 builds a timestamp response through a JCE token generator, and
 * every other type signs through the shared CMSSignHandler. Both paths use the same signing time
 * and the same serial number generator. Failures other than CSSException are wrapped in a single
 * CSSException code.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.CMSSignHandler;
import cn.com.talvevo.sirius.handler.SignHandler;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.request.TSASignRequestSet;
import cn.com.talvevo.sirius.response.TSASignResponseSet;
import cn.com.talvevo.sirius.time.TimeService;
import cn.com.talvevo.sirius.tsp.TSASignHandle;
import cn.com.talvevo.sirius.tsp.TSASignHandleImpl;
import cn.com.talvevo.sirius.tsp.TimeStampRequest;
import cn.com.talvevo.sirius.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import cn.com.talvevo.sirius.tsp.TimeStampTokenGenerator;
import cn.com.talvevo.sirius.tsp.jce.JCETimeStampTokenGeneratorImpl;
import cn.com.talvevo.sirius.tsp.jit.JitTimeStampTokenGeneratorImpl;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TSASignProcessor extends AbstractProcessor<TSASignRequestSet, TSASignResponseSet> {

	private static Log log = LogFactory.getLog(SignProcessor.class);

	private CertificateRepository certificateRepository = null;

	private SignHandler signHandler = null;

	private Session session = null;
	
	private TimeService timeService;
	
	/**
	 * Key for every repository lookup (certificate, private key and chain); setApplyId must be
	 * called before processRequest, since nothing else selects the signer.
	 */
	private String applyId;
	
	/**
	 * Defaults to SimpleTimeStampSerialNumberGenerator. It is handed to TSASignHandle as the
	 * serial number source on the RFC3161 path and supplies the sid string on the CMS path.
	 */
	private TimeStampSerialNumberGenerator idGenerator=new SimpleTimeStampSerialNumberGenerator();
	
	/**
	 * Read only on the CMS path, where true adds the repository chain minus its first entry as the
	 * issuer chain.
	 */
	private boolean includeIssuerCert = false;
	
	/**
	 * Leaves every collaborator null; the public constructor chains here and then sets them.
	 */
	protected TSASignProcessor() {
	}
	

	public TimeStampSerialNumberGenerator getIdGenerator() {
		return idGenerator;
	}


	public void setIdGenerator(TimeStampSerialNumberGenerator idGenerator) {
		this.idGenerator = idGenerator;
	}


	public TSASignProcessor(Session session, CertificateRepository certificateRepository,
			SignHandler signHandler, TimeService timeService) {
		this();
		this.session = session;
		this.certificateRepository = certificateRepository;
		this.signHandler = signHandler;
		this.timeService=timeService;
	}
	
	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public CertificateRepository getCertificateRepository() {
		return certificateRepository;
	}

	public void setCertificateRepository(CertificateRepository certificateRepository) {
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

	/**
	 * 交易的主要业务处理方法
	 * 
	 * @see cn.com.talvevo.sirius.processor.AbstractProcessor#processRequest(cn.com.talvevo.sirius.request.AbstractServiceRequest)
	 */
	@Override
	protected TSASignResponseSet processRequest(TSASignRequestSet request) throws CSSException {

		// Held true locally, so the validity period check below always runs.
		boolean vIsCheckCertPeriod = true;

		if (log.isDebugEnabled()) {
			log.debug("process sign request: app id=[" + this.applyId + "]");
		}

		// 获取签名证书
		X509Cert publicCert = certificateRepository.getX509Cert(applyId);
		if (publicCert == null) {
			throw new CSSException("10701000");
		}
		if (log.isDebugEnabled()) {
			log.debug("process sign request: found signer cert, subject=[" + publicCert.getSubject()
					+ "], issuer=[" + publicCert.getIssuer() 
					+ "], serial=[" + publicCert.getSerialNumber() + "]");
		}

		// 获取私钥
		JKey privateKey = certificateRepository.getPrivateKey(applyId, publicCert);
		if (privateKey == null) {
			throw new CSSException("10701007");
		}
		if (log.isDebugEnabled()) {
			log.debug("process sign request: found signer private key");
		}

		
		// One UTC instant from the time service serves as the validity check time, the signing
		// time and the response signedTime; finishedTime instead uses the local clock.
		Date signedTime = new Date(timeService.getCurrentUTCTime().getUtcTime());
		
		// 判断证书是否在有效期内
		if (vIsCheckCertPeriod) {
			// A result of -1 or 1 throws a distinct CSSException; any other result lets signing go
			// ahead.
			switch (X509CertUtil.isValidPeriod(signedTime, publicCert)) {
				case -1:
					throw new CSSException("10702022");
				case 1:
					throw new CSSException("10702021");
			}
		}

		// 根据签名数据格式不同分别处理
		try {
			TSASignResponseSet tsaSignResp;
			// Only RFC3161 gets a timestamp response; every other plain data type falls through to
			// the CMS signature path.
			switch (request.getPlainDataType()) {
			case RFC3161: {
				TimeStampResponse result = signForRFC3161WithJCE(publicCert, privateKey,
						signedTime, request);
					
			
				// The sid is read back from the token's TSTInfo, so the response's sid equals the
				// serial number embedded in the token itself.
				final BigInteger sid = result.getTimeStampToken().getTimeStampInfo().getSerialNumber();
				
				// The whole encoded TimeStampResponse (status plus token) is returned, not the
				// token alone.
				byte[] signedData = result.getEncoded();
				TSASignResponseSet tsaSignResp1 = new TSASignResponseSet(request.getVersion());
				tsaSignResp1.setTsaSignedData(signedData);
				
				tsaSignResp1.setSid(sid.toString());
				tsaSignResp1.setSignedTime(signedTime);
				tsaSignResp1.setFinishedTime(new Date());
				
				return tsaSignResp1;
			}
			default: {
				byte[] signedData = signForSignCodeAndCMS(publicCert, privateKey, signedTime, request);
				tsaSignResp = new TSASignResponseSet(request.getVersion());
				tsaSignResp.setTsaSignedData(signedData);
				// The CMS path has no token carrying a serial, so the sid comes from the
				// generator's string form for the signing time.
				String sid=idGenerator.generateStringID(signedTime);
				tsaSignResp.setSid(sid);
				tsaSignResp.setSignedTime(signedTime);
				tsaSignResp.setFinishedTime(new Date());
				break;
			}
			}
            return tsaSignResp;
		} catch (CSSException e) {
			// 已经处理过的异常，直接向上抛
			throw e;
		} catch (Throwable csse) {
			throw new CSSException("10701003", csse);
		}

	}

	/**
	 * 使用JIT时间戳生成器生成RFC3161时间戳响应
	 * 
	 * @param digestAlgID
	 * @param signerCert
	 * @param privateKey
	 * @param digest
	 * @param signedTime
	 * @return
	 */
	private byte[] signForRFC3161(String digestAlgID, X509Cert signerCert, JKey privateKey,
			byte[] digest, Date signedTime) throws IllegalArgumentException, CSSException,
			IOException {

		// Builds a request around the given digest with the current millisecond time as nonce,
		// then signs it with a JIT token generator bound to this processor's session.
		TimeStampRequestGenerator reqGen = new TimeStampRequestGenerator();
		final BigInteger nonce = BigInteger.valueOf(System.currentTimeMillis());
		TimeStampRequest request = reqGen.generate(digestAlgID, digest, nonce);

		TSASignHandle service = new TSASignHandleImpl();
		TimeStampTokenGenerator timeStampTokenGenerator = new JitTimeStampTokenGeneratorImpl(
				session, privateKey, signerCert, digestAlgID, "1.2");
		service.setTimeStampTokenGenerator(timeStampTokenGenerator);
		service.setTimeService(timeService);
		service.setTimeStampSerialNumberGenerator(getIdGenerator());
		TimeStampResponse response = service.sign(request);
		byte[] result = response.getEncoded();
		return result;
	}
	
	
	private TimeStampResponse signForRFC3161WithJCE(X509Cert signerCert, JKey privateKey,
			Date signedTime,TSASignRequestSet req) throws IllegalArgumentException, CSSException,
			IOException, PKIException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException, CertStoreException {

		
		// Only emptiness is checked here; the CMS path additionally runs isValidDigAlg.
		String digestAlgID = req.getDigestAlg();
		if (StringUtils.isEmpty(digestAlgID)) {
			throw new CSSException("10701002");
		}
		if (log.isDebugEnabled()) {
			log.debug("process sign request: digestAlg=" + digestAlgID);
		}
		
		
		// The plain data is passed to the request as the message imprint, so it must already be
		// the digest under digestAlgID; it is not hashed here.
		byte[] digest = req.getPlainData();
		if (digest == null || digest.length == 0) {
			throw new CSSException("10702000");
		}
		
		
		TimeStampRequestGenerator reqGen = new TimeStampRequestGenerator();
		// Asks for certificates in the token; the certificate store built below is what supplies
		// them.
		reqGen.setCertReq(true);
		final BigInteger nonce = req.getNonce();
		TimeStampRequest request = reqGen.generate(digestAlgID, digest, nonce);

		TSASignHandle service = new TSASignHandleImpl();
		
		// The store holds the signer certificate first and then each chain entry in repository
		// order; a null chain leaves only the signer certificate.
		List<X509Certificate> certList=new ArrayList<X509Certificate>();
		certList.add(Parser.convertX509Cert2JavaCert(signerCert));
		List<X509Cert> certChain=this.getCertificateRepository().getX509CertChain(applyId);
		for (int i=0;certChain!=null&&i < certChain.size();i++) {
			certList.add(Parser.convertX509Cert2JavaCert(certChain.get(i)));
		}
		
		// Uses the BouncyCastle "BC" provider by name, so getInstance throws
		// NoSuchProviderException unless that provider is registered.
		CertStore certStore = CertStore.getInstance("Collection",
				new CollectionCertStoreParameters(certList), "BC");    
		
		
				
		// The JCE generator needs standard Java key and certificate objects, so the library's JKey
		// and X509Cert are converted first.
		JCETimeStampTokenGeneratorImpl timeStampTokenGenerator = new JCETimeStampTokenGeneratorImpl(Parser.convertPrivateKey(privateKey),
				Parser.convertX509Cert2JavaCert(signerCert), digestAlgID, "1.2");
		timeStampTokenGenerator.setCertificatesAndCRLs(certStore);
		service.setTimeStampTokenGenerator(timeStampTokenGenerator);
		service.setTimeService(timeService);
		service.setTimeStampSerialNumberGenerator(getIdGenerator());
		TimeStampResponse response = service.sign(request);
		return response;
	}
	
	/**
	 * 使用CMS_SIGN_HANDLER进行签名
	 * 
	 * @param publicCert
	 * @param privateKey
	 * @param signedTime
	 * @param request
	 * @return
	 * @throws CSSException
	 */
	private byte[] signForSignCodeAndCMS(X509Cert publicCert, JKey privateKey, Date signedTime, TSASignRequestSet request)
			throws CSSException {
		// 检查摘要算法并赋给handler
		String digestAlgID = request.getDigestAlg();
		// Rejects both an empty algorithm identifier and one that isValidDigAlg does not accept,
		// with the same code.
		if (StringUtils.isEmpty(digestAlgID) || !X509CertUtil.isValidDigAlg(digestAlgID)) {
			throw new CSSException("10701002");
		}
		if (log.isDebugEnabled()) {
			log.debug("process sign request: digestAlg=" + digestAlgID);
		}
		byte[] originalData = request.getPlainData();
		// Unlike the RFC3161 path, this data is the original content, signed and embedded in the
		// output (setContainContent(true)).
		if (originalData == null || originalData.length == 0) {
			throw new CSSException("10702000");
		}
        
		// The cast fails with ClassCastException unless the injected handler is a CMSSignHandler;
		// the shared handler is changed on every call, so calls use it one at a time.
		CMSSignHandler handler = (CMSSignHandler) signHandler;
		synchronized (handler) {
		handler.setContainContent(true);
		handler.setContainSignerCert(true);
		handler.setSignerPublicCert(publicCert);
		handler.setPrivateKey(privateKey);
		handler.setDigestAlgorithm(digestAlgID);
		if (includeIssuerCert) {
			List<X509Cert> certChain=getCertificateRepository().getX509CertChain(applyId);
			// Drops the first chain entry; for example a chain of [signer, sub CA, root] gives
			// [sub CA, root]. signHandler is the same object as handler, so this still happens
			// under the lock.
			List<X509Cert> issuerCertChain = certChain.subList(1, certChain.size());
			signHandler.setIssuerCertChain(issuerCertChain);
		}
		handler.setSignedTime(signedTime);
		handler.excuteSourceDataSign(session, originalData);

		// The signed data is read before the lock is released, so another call cannot replace it
		// between signing and reading.
		byte[] signedData = handler.getSignedData();
		return signedData;
		}
	}


}
