/*
 * Maps each sign service log record to a string map of operator, result, time, client IP and a
 * fixed operation type and name, and passes it to a JITLogger business logger. The logger is
 * created once per class, under the class lock, from the first caller's config file and category,
 * and is then shared by every instance. write returns 0 on every path, so it never supplies an ID.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.sirius.hibernate.SignServiceLog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JITSignServiceLoggerAppender implements ServiceLoggerAppender<SignServiceLog> {

	private static Log log = LogFactory.getLog(JITSignServiceLoggerAppender.class);
	
	/**
	 * One formatter is shared by all instances; SimpleDateFormat is not thread-safe, hence the
	 * synchronized blocks around format.
	 */
	private static final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	private boolean disable = false;
	
	private String category = "SignServer";
	
	private String logConfigFile = null;
	
	/**
	 * Static, so later changes to category or logConfigFile have no effect once it is set.
	 */
	private static JITLogger logger = null;
	
	/**
	 * 默认构造函数。
	 */
	public JITSignServiceLoggerAppender() {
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
	
	public String getLogConfigFile() {
		return logConfigFile;
	}

	public void setLogConfigFile(String logConfigFile) {
		this.logConfigFile = logConfigFile;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public long write(SignServiceLog record) {
		if ( isDisable() ) {
			return 0;
		}
		
		Map<String, String> map = new HashMap<String, String>();
		
		map.put("operator", record.getClientPrincipal());
		map.put("operateResult", record.getSignStatus());
		synchronized (format) {
			map.put("operateTime", format.format(record.getAccessedTime()));
		}
		map.put("clientIp", record.getClientIp());
		map.put("operateType", "06");
		map.put("operateName", "签名操作");
		
		try {
			this.getLogger().log(map);
		} catch(Exception e) {
			// Failures creating the logger or logging the map are logged and dropped.
			log.error("failure to write log.", e);
		}
				
		return 0;
	}
	
	private JITLogger getLogger() throws Exception {
		synchronized (JITSignServiceLoggerAppender.class) {
			if (JITSignServiceLoggerAppender.logger == null) {
				// With no config file, JITLogManager is not initialized here and the logger is
				// fetched as is.
				if (StringUtils.isNotEmpty(logConfigFile)) {
					JITLogManager.initialize(logConfigFile);
				}
				JITSignServiceLoggerAppender.logger = JITLogManager.getBusinessLogger(category);
			}
			
			return JITSignServiceLoggerAppender.logger;
		}
	}
}
