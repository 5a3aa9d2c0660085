/*
 * CSSException subtype for time-stamp protocol errors. Each constructor forwards its code,
 * description, position and cause unchanged to the CSSException constructor with the same
 * parameters.
 */
package cn.com.talvevo.sirius.tsp;

import cn.com.talvevo.assp.css.exception.CSSException;

/**
 * 与时间服务相关的异常
 * 
 */
public class TSPException extends CSSException {
	private static final long serialVersionUID = 6843058070792071021L;
	private Exception underlyingException;

	public TSPException(String code, String desc, String position,
			Throwable _history) {
		super(code, desc, position, _history);
	}

	/**
	 * Arguments come in the order code, position, desc, and are passed on in that same order.
	 */
	public TSPException(String code, String position, String desc) {
		super(code, position, desc);
	}

	public TSPException(String code, String desc, Throwable _history) {
		super(code, desc, _history);
	}

	public TSPException(String code, String desc) {
		super(code, desc);
	}

	public TSPException(String code, Throwable _history) {
		super(code, _history);
	}
}
