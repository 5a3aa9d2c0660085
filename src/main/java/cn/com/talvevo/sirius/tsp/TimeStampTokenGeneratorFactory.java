/*
 * Abstract supplier of a TimeStampTokenGenerator; each concrete subclass decides which generator
 * to return.
 */
package cn.com.talvevo.sirius.tsp;

public abstract class TimeStampTokenGeneratorFactory {
	protected TimeStampTokenGeneratorFactory() {

	}
	public abstract TimeStampTokenGenerator getTimeStampTokenGenerator();
}
