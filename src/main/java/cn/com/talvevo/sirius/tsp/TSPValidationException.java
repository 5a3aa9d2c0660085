package cn.com.talvevo.sirius.tsp;

/**
 * This exception is thrown whenever a client of the TimestampingAuthority examining the
 * validity of a Timestamp discovers that the Timestamp is invalid.
 *
 */
public class TSPValidationException 
	extends TSPException	
{ 
	private static final long serialVersionUID = -2849707484132761530L;

	/**
	 * Stays -1 unless a constructor with a failure code is used.
	 */
	private int failureCode = -1;
	/**
	 * Every constructor fixes the error code to 10700000.
	 */
	public TSPValidationException(String message) {
		super("10700000", message);
	}

	public TSPValidationException(String message, Exception t) {
		super("10700000", message, t);
	}

	public TSPValidationException(String message, int failureCode) {
		super("10700000", message);
		this.failureCode = failureCode;
	}

	public TSPValidationException(String message, int failureCode, Exception t) {
		super("10700000", message, t);
		this.failureCode = failureCode;
	}
	public int getFailureCode()
	{
		return failureCode;
	}
}
