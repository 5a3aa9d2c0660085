/*
 * Turns each verify service log record into a string map (operator, verify status, formatted
 * access time, client IP, fixed operation type and name). It passes that map to the JITLogger
 * business logger for category, looked up on each write. It returns 0 in all cases, so it never
 * supplies a log ID.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.sirius.hibernate.VerifyServiceLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JITVerifyServiceLoggerAppender implements ServiceLoggerAppender<VerifyServiceLog> {

	private static Log log = LogFactory.getLog(JITVerifyServiceLoggerAppender.class);
	
	private static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	private String category = "SignServer";
	
	private boolean disable = false;
	
	/**
	 * 默认构造函数。
	 */
	public JITVerifyServiceLoggerAppender() {
		super();
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long write(VerifyServiceLog record) {
		if ( isDisable() ) {
			return 0;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("operator", record.getClientPrincipal());
		map.put("operateResult", record.getVerifyStatus());
		// The shared static SimpleDateFormat is not thread-safe, so formatting is synchronized on
		// it.
		synchronized (format) {
			map.put("operateTime", format.format(record.getAccessedTime()));
		}
		map.put("clientIp", record.getClientIp());
		map.put("operateType", "07");
		map.put("operateName", "验签操作日志");
		
		try {
			this.getLogger().log(map);
		} catch(Exception e) {
			log.error("failure to write log.", e);
		}
		
		return 0;
	}
	
	/**
	 * No logger is cached and JITLogManager is not initialized here, so a change to category
	 * applies on the next write.
	 */
	private JITLogger getLogger() {
		return JITLogManager.getBusinessLogger(category);
	}
}
