/*
 * Signs a request by building a response generator around the configured token generator and
 * drawing a fresh serial number. It then delegates to that generator together with the time
 * service. All three collaborators start null and must be set before sign is called.
 */
package cn.com.talvevo.sirius.tsp;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.TimeStampSerialNumberGenerator;
import cn.com.talvevo.sirius.time.TimeService;

import java.math.BigInteger;
import java.security.NoSuchProviderException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampResponse;

public class TSASignHandleImpl implements TSASignHandle {
	private static Log log = LogFactory.getLog(TSASignHandleImpl.class);
	private TimeStampTokenGenerator timeStampTokenGenerator = null;
	private TimeStampSerialNumberGenerator timeStampSerialNumberGenerator = null;
	private TimeService timeService = null;

	public TimeStampTokenGenerator getTimeStampTokenGenerator() {
		return timeStampTokenGenerator;
	}

	public void setTimeStampTokenGenerator(
			TimeStampTokenGenerator timeStampTokenGenerator) {
		this.timeStampTokenGenerator = timeStampTokenGenerator;
	}

	public TimeStampSerialNumberGenerator getTimeStampSerialNumberGenerator() {
		return timeStampSerialNumberGenerator;
	}

	public void setTimeStampSerialNumberGenerator(
			TimeStampSerialNumberGenerator timeStampSerialNumberGenerator) {
		this.timeStampSerialNumberGenerator = timeStampSerialNumberGenerator;
	}

	public TimeService getTimeService() {
		return timeService;
	}

	public void setTimeService(TimeService timeService) {
		this.timeService = timeService;
	}

	public TimeStampResponse sign(TimeStampRequest request) throws CSSException {
		try {
			if (log.isDebugEnabled()) {
				log.debug("process TimeStampRequest: " + request.toString());
			}
			// A new response generator is built on each call, accepting the algorithms in
			// TSPAlgorithms.ALLOWED and the "BC" provider name.
			TimeStampResponseGenerator tsRespGen = new TimeStampResponseGenerator(
					timeStampTokenGenerator, TSPAlgorithms.ALLOWED, "BC");

			// The serial number is drawn before generation, so it is taken even if generation then
			// fails.
			BigInteger serialNumber = timeStampSerialNumberGenerator.generate();
			TimeStampResponse response = tsRespGen.generate(request,
					serialNumber, timeService);
			return response;
		} catch (NoSuchProviderException e) {
			throw new CSSException("10700000",
					"failure to sign TimeStamp!", e);
		} catch (TSPException e) {
			throw new CSSException("10700000",
					"failure to sign TimeStamp!", e);
		}
	}

}
