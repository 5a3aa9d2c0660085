/*
 * Produces timestamp identifiers in two forms. The string form is a random UUID and ignores the
 * signed time. The numeric form is the current local time to the millisecond followed by a
 * four-digit counter value.
 */
package cn.com.talvevo.sirius.processor;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class UUIDTsaIdGenerator implements TimeStampSerialNumberGenerator {

	private static DateFormat formatter4BigInteger = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	@Override
	public String generateStringID(Date signedTime) {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	
	/**
	 * The counter and the shared static SimpleDateFormat are used under a lock on the formatter.
	 */
	private int counter = 0;
	@Override
	public BigInteger generate() {
		StringBuffer buf=new StringBuffer();
		int index;
		synchronized (formatter4BigInteger) {
		buf.append(formatter4BigInteger.format(new Date()));
		counter++;
		// For non-negative counter values the suffix is 1000 to 1999, e.g. counter 1 gives 1001
		// and counter 1000 gives 1000, so two calls in one millisecond differ unless 1000 calls
		// separate them.
		index=1000+counter%1000;
		}
		buf.append(index);
		return new BigInteger(buf.toString());
	}
	

}
