package cn.com.talvevo.assp.tools.crldownload.config;

/**
 * <b>function:</b>自定义异常类
 * <p>
 */
public class CRLConfigException extends Exception {
	private static final long serialVersionUID = -4257406991697630863L;

	/**
	 * The message is kept here rather than passed to the superclass, so getMessage() returns null
	 * and only toString() yields this text.
	 */
	private String message = null;
	
	/**.
	 * 构造函数
	 * @param message	描述信息
	 */
	public CRLConfigException( String message ) {
		this.message = message;
	}
	
	/**.
	 * 构造函数
	 * @param e	异常
	 */
	public CRLConfigException( Exception e ) {
		this( e.getMessage() );
	}
	
	/** 
	 *  重载toString方法
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return message;
	}
}
