/*
 * Contract for a time-stamp signing service. It is wired through setters with a token generator, a
 * serial number generator and a time service. sign then turns a TimeStampRequest into a Bouncy
 * Castle TimeStampResponse, reporting failures as CSSException.
 */
package cn.com.talvevo.sirius.tsp;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.TimeStampSerialNumberGenerator;
import cn.com.talvevo.sirius.time.TimeService;

import org.bouncycastle.tsp.TimeStampResponse;

public interface TSASignHandle {

	public TimeStampTokenGenerator getTimeStampTokenGenerator();

	public void setTimeStampTokenGenerator(
			TimeStampTokenGenerator timeStampTokenGenerator);

	public TimeStampSerialNumberGenerator getTimeStampSerialNumberGenerator();

	public void setTimeStampSerialNumberGenerator(
			TimeStampSerialNumberGenerator timeStampSerialNumberGenerator);

	public TimeService getTimeService();

	public void setTimeService(TimeService timeService);

	public TimeStampResponse sign(TimeStampRequest request) throws CSSException;

}
