package cn.com.talvevo.sirius.log;

/**
 * 服务日志策略对象。
 * <p>
 * 用于定义日志记录的策略，比如：<br>
 * 是否记录失败请求；<br>
 * 是否记录成功请求；
 */
public class ServiceLoggerPolicy {

	/**
	 * By default only failed requests are logged. A policy built by newConfigInstance starts with
	 * these values.
	 */
	private boolean logFailure = true;
	private boolean logSuccess = false;
	
	/**
	 * 是否记录失败请求。
	 * @return true，记录；flase，不记录。
	 */
	public boolean isLogFailure() {
		return logFailure;
	}
	
	/**
	 * 是否记录成功请求。
	 * @return true，记录；flase，不记录。
	 */
	public boolean isLogSuccess() {
		return logSuccess;
	}
	
	/**
	 * 设置是否记录失败请求。
	 * @param logFailure true，记录；flase，不记录。
	 */
	public void setLogFailure(boolean logFailure) {
		this.logFailure = logFailure;
	}
	
	/**
	 * 设置是否记录成功请求。
	 * @param logSuccess true，记录；flase，不记录。
	 */
	public void setLogSuccess(boolean logSuccess) {
		this.logSuccess = logSuccess;
	}
}
