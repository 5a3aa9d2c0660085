/*
 * Saves time stamp sign service log records through a TsaSignServiceLogDAO and returns the
 * record's service log ID after saving, which the logger stores on the request when positive. A
 * missing DAO or a null record makes write a no-op, noted at debug level, that returns 0.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.sirius.hibernate.TsaSignServiceLog;
import cn.com.talvevo.sirius.hibernate.TsaSignServiceLogDAO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 时间戳服务日志写入数据库的追加器。
 * <p>
 * <pre>
 * 使用DAO方式实现日志写入数据库；<br>
 * 需要注入 TsaSignServiceLogDAO 对象，否则本追加器将忽略任何之写要求。
 * </pre>
 */
public class DaoTSASignServiceLoggerAppender implements ServiceLoggerAppender<TsaSignServiceLog> {
	
	private static Log log = LogFactory.getLog(DaoTSASignServiceLoggerAppender.class);

	/**
	 * Only settable through the constructor or the protected setDao, so code outside this package
	 * and its subclasses must use the constructor.
	 */
	private TsaSignServiceLogDAO dao;
	
	private boolean disable = false;
	
	/**
	 * 默认构造函数。
	 */
	public DaoTSASignServiceLoggerAppender() {
		super();
	}
	
	/**
	 * 构造函数。
	 * @param dao DAO对象。
	 */
	public DaoTSASignServiceLoggerAppender(TsaSignServiceLogDAO dao) {
		super();
		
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
	public long write(TsaSignServiceLog record) {
		
		if ( isDisable() ) {
			return 0;
		}
		
		if ( (dao != null) && (record != null) ) {
			try {
				dao.save(record);
				// Read after save, so any ID set during saving reaches the logger.
				return record.getServiceLogId();
			} catch(Exception e) {
				// Any exception from saving or reading the ID is logged, and 0 is returned
				// instead.
				log.error("failure to write [" + this.getClass().getSimpleName() + "], cause: " + e.getMessage(), e);
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug("not setter dao or record is NULL, ignore current log record: " + record);
			}
		}
		
		return 0;
	}

	/**
	 * 获取服务日志DAO对象。
	 * @return 服务日志DAO对象。
	 */
	protected TsaSignServiceLogDAO getDao() {
		return dao;
	}

	/**
	 * 设置服务日志DAO对象，写入日志表依赖此DAO对象。
	 * @param dao 服务日志DAO对象。
	 */
	protected void setDao(TsaSignServiceLogDAO dao) {
		this.dao = dao;
	}
}
