/*
 * Immutable accuracy of a trusted time, held as seconds, millis and macros components. The macros
 * component is encoded as the micros field. Only positive values are encoded.
 */
package cn.com.talvevo.sirius.tsp;

import java.io.Serializable;

/**
 * 可信时间的精确度,表示实际值和可信时间之间的偏差
 * 
 */
public class TrustedTimeAccuracy implements Serializable {

	private static final long serialVersionUID = -7435730679565629516L;
	private final int seconds;
	private final int millis;
	private final int macros;

	/**
	 * All three components are -1, which convertToAccuracy treats as absent, so no accuracy is
	 * encoded.
	 */
	public TrustedTimeAccuracy() {
		this.seconds = -1;
		this.millis = -1;
		this.macros = -1;
	}

	public TrustedTimeAccuracy(int seconds, int millis, int macros) {
		this.seconds = seconds;
		this.millis = millis;
		this.macros = macros;
	}

	public int getSeconds() {
		return seconds;
	}

	public int getMillis() {
		return millis;
	}

	public int getMacros() {
		return macros;
	}

}
