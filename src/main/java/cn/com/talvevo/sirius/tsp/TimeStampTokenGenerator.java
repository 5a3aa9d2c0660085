/*
 * Produces a time-stamp token for a request, using the given serial number, the time service's
 * current time and the named security provider.
 */
package cn.com.talvevo.sirius.tsp;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.time.TimeService;

import java.math.BigInteger;
import java.security.NoSuchAlgorithmException;

public interface TimeStampTokenGenerator {
	public TimeStampToken generate(TimeStampRequest request,
			BigInteger serialNumber, TimeService timeService, String provider)
			throws NoSuchAlgorithmException, CSSException;
}
