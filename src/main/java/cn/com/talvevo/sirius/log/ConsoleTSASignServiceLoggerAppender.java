/*
 * Writes time stamp sign service log records at info level through commons-logging. The result is
 * 0 in every case, so this appender never sets the request's log ID.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.sirius.hibernate.TsaSignServiceLog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 时间戳服务日志输出到控制台的追加器。
 *
 */
public class ConsoleTSASignServiceLoggerAppender implements ServiceLoggerAppender<TsaSignServiceLog> {

	private static final Log log = LogFactory.getLog(ConsoleTSASignServiceLoggerAppender.class);
	
	private boolean disable = false;
	
	/**
	 * 默认构造函数。
	 */
	public ConsoleTSASignServiceLoggerAppender() {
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
	public long write(TsaSignServiceLog record) {
		
		// When disabled, returns 0 before touching the record, even when called without the
		// logger's own check.
		if ( isDisable() ) {
			return 0;
		}
		
		// Null records produce no output.
		if (record != null) {
			log.info("save tsa sign service logger is : " + record.toString());
		}
		
		return 0;
	}
}
