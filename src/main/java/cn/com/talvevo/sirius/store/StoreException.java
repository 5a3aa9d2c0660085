/*
 * Storage error built on CSSException, carrying an error code plus an optional description,
 * position and cause. Each constructor passes its arguments to the matching parent constructor;
 * note that desc and position swap order between the three-string and four-argument forms.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.assp.css.exception.CSSException;

public class StoreException extends CSSException {

	private static final long serialVersionUID = -7366958528610630471L;

	public StoreException(String code) {
		super(code);
	}

	public StoreException(String code, Throwable _history) {
		super(code, _history);
	}

	public StoreException(String code, String desc) {
		super(code, desc);
	}

	public StoreException(String code, String position, String desc) {
		super(code, position, desc);
	}

	public StoreException(String code, String desc, Throwable _history) {
		super(code, desc, _history);
	}

	public StoreException(String code, String desc, String position, Throwable _history) {
		super(code, desc, position, _history);
	}
	
}
