/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle.
 */
package cn.com.talvevo.ida.util.pki;

/**
 * The toolkit's checked exception. The error code is a numeric string (callers parse it with
 * Long.parseLong); getMessage() gives the description.
 */
public class PKIException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Codes the stand-in raises. */
	public static final String ENCODE_ERR = "8000001";
	public static final String DECODE_ERR = "8000002";
	public static final String CRYPTO_ERR = "8000003";
	public static final String NOT_SUPPORT = "8000004";
	public static final String KEY_ERR = "8000005";
	public static final String VERIFY_ERR = "8000006";

	private final String errCode;

	private final String errDesc;

	public PKIException(String errCode, String errDesc) {
		super(errDesc);
		this.errCode = errCode;
		this.errDesc = errDesc;
	}

	public PKIException(String errCode, String errDesc, Exception cause) {
		super(errDesc, cause);
		this.errCode = errCode;
		this.errDesc = errDesc;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}
}
