/*
 * Builds serial numbers from a millisecond timestamp followed by a counter suffix, either as a
 * dash-separated string or as a BigInteger. Both methods lock the instance and advance one shared
 * counter, so each call gets the next suffix.
 */
package cn.com.talvevo.sirius.processor;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleTimeStampSerialNumberGenerator implements
		TimeStampSerialNumberGenerator {

	/**
	 * SimpleDateFormat instances are shared and guarded by locking on each formatter.
	 */
	private static DateFormat formatter4String = new SimpleDateFormat(
			"yyyyMMdd-HHmmss-SSS");
	private static DateFormat formatter4BigInteger = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS");

	private int counter = 0;

	public synchronized String generateStringID(Date signedTime) {

		StringBuffer buf = new StringBuffer();

		synchronized (formatter4String) {
			buf.append(formatter4String.format(signedTime));
		}

		buf.append('-');

		counter++;

		// The modulo keeps the suffix four digits while the counter is non-negative: counter 5
		// gives 1005, and counter 2000 gives 1000, so suffixes repeat every thousand calls.
		int index = 1000 + counter % 1000;

		buf.append(index);

		return buf.toString();
	}

	public synchronized BigInteger generate() {

		StringBuffer buf = new StringBuffer();

		synchronized (formatter4BigInteger) {
			buf.append(formatter4BigInteger.format(new Date()));
		}

		counter++;

		int index = 1000 + counter % 1000;

		buf.append(index);

		// The 17 timestamp digits plus the 4 suffix digits give a 21-digit number.
		return new BigInteger(buf.toString());
	}

}
