/*
 * Prints verify service log records at info level through commons-logging and returns 0 on every
 * path, leaving the request's stored log ID unchanged.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.sirius.hibernate.VerifyServiceLog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 验证服务日志输出到控制台的追加器。
 */
public class ConsoleVerifyServiceLoggerAppender implements
		ServiceLoggerAppender<VerifyServiceLog> {
	
	private static Log log = LogFactory.getLog(ConsoleVerifyServiceLoggerAppender.class);
	
	private boolean disable = false;
	
	/**
	 * 默认构造函数。
	 */
	public ConsoleVerifyServiceLoggerAppender() {
		super();
	}

	/**
	 * 返回输出日志的开关状态。
	 * @return true，不再输出日志；false，继续输出日志。
	 */
	public boolean isDisable() {
		return disable;
	}

	/**
	 * 设置输出日志的开关状态，true，不再输出日志；false，继续输出日志。
	 * @param disable true，不再输出日志；false，继续输出日志。
	 */
	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	/**
	 * 将日志输出到控制台。
	 * @param record 服务日志。
	 */
	public long write(VerifyServiceLog record) {
		
		// Repeats the disabled check so that direct callers also get no output.
		if ( isDisable() ) {
			return 0;
		}
		
		// record.toString() supplies the whole text; nothing is written for null.
		if (record != null) {
			log.info("save DSign verify service logger is : " + record.toString());
		}
		
		return 0;
	}
}
