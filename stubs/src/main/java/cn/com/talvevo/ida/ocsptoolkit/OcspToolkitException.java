/*
 * Stand-in for the vendor's OCSP client library (cn.com.talvevo.ida.ocsptoolkit), which can't be
 * had: a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.ocsptoolkit;

/**
 * The OCSP client's checked exception. The error code is a numeric string; getMessage() gives
 * the description.
 */
public class OcspToolkitException extends Exception {

	private static final long serialVersionUID = 1L;

	/** No CertIDInfo set, or the request could not be encoded. */
	static final String REQUEST_ERR = "85000101";
	/** The issuer certificate of a CertIDInfo can't be parsed. */
	static final String ISSUER_CERT_ERR = "85000102";
	/** The target serial of a CertIDInfo is not a hexadecimal number. */
	static final String SERIAL_ERR = "85000103";
	/** No or a bad responder URL, or no request generated before doBusiness. */
	static final String CONFIG_ERR = "85000201";
	/** Connecting, sending or receiving failed. */
	static final String CONNECT_ERR = "85000202";
	/** The HTTP answer was not 200. */
	static final String HTTP_ERR = "85000203";
	/** The answer is not an OCSP response. */
	static final String RESPONSE_ERR = "85000301";
	/** The responder answered with a non-successful OCSP response status. */
	static final String RESPONSE_STATUS_ERR = "85000302";
	/** The OCSP response is not a readable basic response. */
	static final String BASIC_RESPONSE_ERR = "85000303";

	private final String errCode;

	OcspToolkitException(String errCode, String message) {
		super(message);
		this.errCode = errCode;
	}

	OcspToolkitException(String errCode, String message, Throwable cause) {
		super(message, cause);
		this.errCode = errCode;
	}

	/** The numeric error code, e.g. "85000302". */
	public String getErrCode() {
		return errCode;
	}
}
