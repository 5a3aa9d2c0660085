/*
 * Signing error that passes its error code and cause straight to CSSException.
 */
package cn.com.talvevo.assp.css.exception;

/**
 * 签名处理异常
 */
public class SignException extends CSSException {

	private static final long serialVersionUID = 1L;

	public SignException(String _errCode, Throwable t) {
		super(_errCode, t);
	}
}
