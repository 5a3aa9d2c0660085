/*
 * Writes sign service log records at info level through commons-logging, using the record's
 * toString. It returns 0 in every case, so it never supplies an ID to AbstractServiceLogger.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.sirius.hibernate.SignServiceLog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 数字签名服务日志输出到控制台的追加器。
 * <p>
 * <pre>
 * 使用commons-logging输出日志内容。
 * </pre>
 */
public class ConsoleSignServiceLoggerAppender implements ServiceLoggerAppender<SignServiceLog> {

	private static final Log log = LogFactory.getLog(ConsoleSignServiceLoggerAppender.class);
	
	private boolean disable = false;
	
	/**
	 * 默认构造函数。
	 */
	public ConsoleSignServiceLoggerAppender() {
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
	public long write(SignServiceLog record) {
		
		// Checked again here because write can be called directly, outside the logger's own
		// disabled check.
		if ( isDisable() ) {
			return 0;
		}
		
		// A null record is skipped silently.
		if (record != null) {
			log.info("save sign service logger is : " + record.toString());
		}
		
		return 0;
	}
}
