package cn.com.talvevo.sirius.tsp;

import cn.com.talvevo.assp.css.exception.CSSException;

/**
 * 与时间服务相关的异常
 * 
 */
public class TimeNotAvailiableException extends CSSException {

	/**
	 * <code>TimeNotAvailiableException</code>实例
	 * 
	 * @param code 错误代码
	 */
	public TimeNotAvailiableException(String code) {
		// Time related exception; each constructor passes its arguments straight to CSSException.
		super(code);

	}

	/**
	 * <code>TimeNotAvailiableException</code>实例
	 * 
	 * @param code 错误代码
	 * @param _history 引起这个异常的异常历史对象
	 */
	public TimeNotAvailiableException(String code, Throwable _history) {
		super(code, _history);

	}

	/**
	 * <code>TimeNotAvailiableException</code>实例
	 * 
	 * @param code 错误代码
	 * @param desc 错误的详细信息
	 */
	public TimeNotAvailiableException(String code, String desc) {
		super(code, desc);
	}

	/**
	 * <code>TimeNotAvailiableException</code>实例
	 * 
	 * @param code 错误代码
	 * @param desc 错误的详细信息
	 * @param _history 引起这个异常的异常历史对象
	 */
	public TimeNotAvailiableException(String code, String desc,
			Throwable _history) {
		super(code, desc, _history);
	}

	/**
	 * <code>TimeNotAvailiableException</code>实例
	 * 
	 * @param code 错误代码
	 * @param desc 错误的详细信息
	 * @param position 例外抛出位置
	 */
	public TimeNotAvailiableException(String code, String position, String desc) {
		// The argument order here is code, position, desc, while the four-argument form takes desc
		// before position; both are passed through in the order given.
		super(code, position, desc);
	}

	/**
	 * <code>TimeNotAvailiableException</code>实例
	 * 
	 * @param code 错误代码
	 * @param desc 错误的详细信息
	 * @param position 例外抛出位置
	 * @param _history 引起这个异常的异常历史对象
	 */
	public TimeNotAvailiableException(String code, String desc,
			String position, Throwable _history) {
		super(code, desc, position, _history);
	}

	
	
}
