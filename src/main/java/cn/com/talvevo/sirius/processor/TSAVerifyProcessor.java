/*
 * Checks a timestamp by passing the signed data to a fresh VerifyProcessor, which is built around
 * this instance's session, repository and verify handler. The request's return flags and
 * certificate key lists are carried over into a VerifyRequest. The verification results are copied
 * into a TSAVerifyResponseSet. The handler's timestamp date is added under "signedTime", formatted
 * in GMT.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.VerifySignHandler;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.request.TSAVerifyRequestSet;
import cn.com.talvevo.sirius.request.VerifyRequest;
import cn.com.talvevo.sirius.response.TSAVerifyResponseSet;
import cn.com.talvevo.sirius.response.VerifyResponse;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TSAVerifyProcessor extends AbstractProcessor<TSAVerifyRequestSet, TSAVerifyResponseSet> {

	private final static Log log = LogFactory.getLog(TSAVerifyProcessor.class);

	private CertificateRepository certificateRepository = null;

	private Session session = null;
	
	/**
	 * Shared with every VerifyProcessor this class creates; after verification it also holds the
	 * timestamp date that processRequest reads.
	 */
	private VerifySignHandler verifyHandler;

	protected TSAVerifyProcessor() {
	}

	public TSAVerifyProcessor(Session session, CertificateRepository certificateRepository,
			VerifySignHandler verifyHandler) {
		this();
		this.session = session;
		this.certificateRepository = certificateRepository;
		this.verifyHandler=verifyHandler;
	}

	public CertificateRepository getCertificateRepository() {
		return certificateRepository;
	}

	public void setCertificateRepository(CertificateRepository certificateRepository) {
		this.certificateRepository = certificateRepository;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected synchronized TSAVerifyResponseSet processRequest(TSAVerifyRequestSet request) throws CSSException {
		// A new VerifyProcessor is made on every call and shares this instance's verifyHandler.
		// The date read below comes from that handler's state after verification, so calls on
		// one instance run one at a time and each reads its own date.
		VerifyProcessor verifyProcessor = new VerifyProcessor(session,certificateRepository,verifyHandler);
		// The five return flags are passed in the order plain data, signer cert, signature
		// algorithm, digest algorithm, digest data.
		VerifyRequest verifyReq=new VerifyRequest(request.isReturnPlainData(), request.isReturnDsCert(), request.isReturnDsAlg(), request.isReturnDigestAlg(), request.isReturnDigestData());
		byte[] tsaData = request.getTsaData();
		// A null or empty payload is rejected before any verification work.
		if (tsaData == null || tsaData.length == 0)
			throw new CSSException("10702004", "Signed Data is NULL.");
		
		verifyReq.setSignedData(tsaData);
		verifyReq.setReqCertBaseKeys(request.getReqCertBaseKeys());
		verifyReq.setReqCertExtKeys(request.getReqCertExtKeys());
		
		VerifyResponse respone=verifyProcessor.process(verifyReq);
		
		TSAVerifyResponseSet tsaVerifyResp = new TSAVerifyResponseSet(request.getVersion());
		
		if(respone.getDsCertInfo().size()>0){
			tsaVerifyResp.setDsCertInfo(respone.getDsCertInfo());
		}

		tsaVerifyResp.setDigestAlg(respone.getDigestAlg());
		tsaVerifyResp.setDigestData(respone.getDigestData());
		tsaVerifyResp.setDsAlg(respone.getDsAlg());
		tsaVerifyResp.setDsCert(respone.getDsCert());
		tsaVerifyResp.setDsCertInfo(respone.getDsCertInfo());
		tsaVerifyResp.setFileName(respone.getFileName());
		tsaVerifyResp.setPlainData(respone.getPlainData());
		// Insertion-ordered map; currently it holds only the "signedTime" entry.
		Map<String, String> dateMap=new LinkedHashMap<String, String>();
		// Pattern gives fourteen digits (year to second) followed by the zone text; English
		// symbols keep that zone text the same under any default locale.
		DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssz", new DateFormatSymbols(
				Locale.ENGLISH));
		// A zero-offset zone makes the digits UTC whatever the server's default zone is.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
		String signedTime = formatter.format(verifyHandler.getTsaDate());
		dateMap.put("signedTime", signedTime);
		tsaVerifyResp.setTsaInfo(dateMap);
		return tsaVerifyResp;
	}
	
}
