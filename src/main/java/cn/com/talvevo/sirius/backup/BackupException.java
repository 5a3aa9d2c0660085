package cn.com.talvevo.sirius.backup;

/**
 * A backup that could not be written.
 */
public class BackupException extends Exception {

	private static final long serialVersionUID = 1L;

	public BackupException(String message) {
		super(message);
	}

	/**
	 * Use this form to keep the underlying failure as the cause.
	 */
	public BackupException(String message, Throwable cause) {
		super(message, cause);
	}
}
