/*
 * Immutable pair of a UTC instant and its accuracy, which may be null. BaseTimeStampTokenGenerator
 * reads the instant as milliseconds since the epoch and formats it as the token's generation time.
 */
package cn.com.talvevo.sirius.tsp;

import java.io.Serializable;

/**
 * 可信时间对象
 *
 */
public class TrustedTime implements Serializable {

	private static final long serialVersionUID = 845233152627956429L;

	private final long utcTime;

	private final TrustedTimeAccuracy accuracy;

	public TrustedTime(long utcTime, TrustedTimeAccuracy accuracy) {

		this.utcTime = utcTime;
		this.accuracy = accuracy;
	}

	public long getUtcTime() {
		return utcTime;
	}

	public TrustedTimeAccuracy getAccuracy() {
		return accuracy;
	}
}
