/*
 * Persists verify service log records with a VerifyServiceLogDAO and hands back the record's
 * service log ID after the save. AbstractServiceLogger puts that ID on the request context if it
 * is positive. The DAO may be given to the constructor or to setDao; until then, writes return 0
 * without saving.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.sirius.hibernate.VerifyServiceLog;
import cn.com.talvevo.sirius.hibernate.VerifyServiceLogDAO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 验证服务日志写入数据库的追加器。
 * <p>
 * <pre>
 * 使用DAO方式实现日志写入数据库；<br>
 * 需要注入 VerifyServiceLogDAO 对象，否则本追加器将忽略任何之写要求。
 * </pre>
 */
public class DaoVerifyServiceLoggerAppender implements ServiceLoggerAppender<VerifyServiceLog> {

	private static Log log = LogFactory.getLog(DaoVerifyServiceLoggerAppender.class);
	
	private VerifyServiceLogDAO dao;
	
	private boolean disable = false;
	
	/**
	 * 默认构造函数。
	 */
	public DaoVerifyServiceLoggerAppender() {
		super();
	}
	
	/**
	 * 构造函数。
	 * @param dao DAO对象。
	 */
	public DaoVerifyServiceLoggerAppender(VerifyServiceLogDAO dao) {
		super();
		
		this.dao = dao;
	}
	
	/**
	 * 获取服务日志DAO对象。
	 * @return 服务日志DAO对象。
	 */
	public VerifyServiceLogDAO getDao() {
		return dao;
	}

	/**
	 * 设置服务日志DAO对象，写入日志表依赖此DAO对象。
	 * @param dao 服务日志DAO对象。
	 */
	public void setDao(VerifyServiceLogDAO dao) {
		this.dao = dao;
	}
	
	/**
	 * 返回写数据库的开关状态。
	 * @return true，不再写数据库；false，继续写数据库。
	 */
	public boolean isDisable() {
		return disable;
	}
	

	/**
	 * 设置写数据库的开关状态，true，不再写数据库；false，继续写数据库。
	 * @param disable true，不再写数据库；false，继续写数据库。
	 */
	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	
	/**
	 * 使用服务日志的DAO对象写入日志内容到数据库。
	 * @param record 服务日志。
	 */
	public long write(VerifyServiceLog record) {
		
		// Disabled short-circuits before the DAO is touched.
		if ( isDisable() ) {
			return 0;
		}
		
		if ( (dao != null) && (record != null) ) {
			try {
				dao.save(record);
				// Any ID set on the record while saving is the one returned.
				return record.getServiceLogId();
			} catch(Exception e) {
				// Errors are logged with this class's simple name and mapped to 0, so other
				// appenders still run and no ID is stored.
				log.error("failure to write [" + this.getClass().getSimpleName() + "], cause: " + e.getMessage(), e);
			}
		} else {
			// The debug text includes the record, so a dropped entry can be inspected.
			if (log.isDebugEnabled()) {
				log.debug("not setter dao or record is NULL, ignore current log record: " + record);
			}
		}
		
		return 0;
	}
}
