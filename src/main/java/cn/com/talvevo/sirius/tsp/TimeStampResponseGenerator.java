/*
 * Validates a request, gets a token from the given token generator, and wraps the result in an RFC
 * 3161 response. A failed validation becomes a rejection response carrying the message and failure
 * code. Signing and encoding errors throw the package's TSPException.
 */
package cn.com.talvevo.sirius.tsp;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.time.TimeService;

import java.io.IOException;
import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Set;

import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cmp.PKIFailureInfo;
import org.bouncycastle.asn1.cmp.PKIFreeText;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.cmp.PKIStatusInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.tsp.TSPValidationException;
import org.bouncycastle.tsp.TimeStampResponse;

/**
 * Answers a time-stamp request (RFC 3161): granted, with a token of the generator, when the
 * request's digest algorithm is an accepted one; else rejected, with the reason.
 */
public class TimeStampResponseGenerator {

	private final TimeStampTokenGenerator tokenGenerator;

	private final Set acceptedAlgorithms;

	private final String provider;

	public TimeStampResponseGenerator(TimeStampTokenGenerator tokenGenerator, Set acceptedAlgorithms, String provider) {
		this.tokenGenerator = tokenGenerator;
		this.acceptedAlgorithms = acceptedAlgorithms;
		this.provider = provider;
	}

	public TimeStampResponse generate(TimeStampRequest request, BigInteger serialNumber, TimeService timeService)
			throws NoSuchProviderException, TSPException {
		try {
			TimeStampResp resp;
			try {
				// Only the accepted digest algorithms are passed in. Null is given for the policy
				// and extension sets.
				request.validate(acceptedAlgorithms, null, null, provider);
				TimeStampToken token = tokenGenerator.generate(request, serialNumber, timeService, provider);
				resp = new TimeStampResp(new PKIStatusInfo(PKIStatus.GRANTED), token.toCMSSignedData().getContentInfo());
			} catch (TSPValidationException e) {
				// A rejection carries the validation message as UTF-8 free text and BouncyCastle's
				// failure code, and it has no token.
				resp = new TimeStampResp(new PKIStatusInfo(PKIStatus.REJECTION, new PKIFreeText(new DERUTF8String(e
						.getMessage())), new PKIFailureInfo(e.getFailureCode())), null);
			}
			return new TimeStampResponse(resp);
		} catch (TSPException e) {
			// Rethrown as it is, so the package's own exception keeps its error code and is not
			// wrapped again below.
			throw e;
		} catch (CSSException e) {
			// Keeps the CSSException's error code and description, so errors such as signing
			// failures keep their codes.
			throw new TSPException(e.getErrCode(), e.getErrDesc(), e);
		} catch (NoSuchAlgorithmException e) {
			// These library errors all map to one general signing-failure code.
			throw new TSPException("10700000", "failure to sign TimeStamp!", e);
		} catch (org.bouncycastle.tsp.TSPException e) {
			throw new TSPException("10700000", "failure to sign TimeStamp!", e);
		} catch (IOException e) {
			throw new TSPException("10700000", "failure to sign TimeStamp!", e);
		}
	}
}
