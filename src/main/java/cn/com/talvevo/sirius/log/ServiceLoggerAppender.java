package cn.com.talvevo.sirius.log;

/**
 * 服务日志追加器。
 * <p>
 * 服务日志的写入对象。
 * 
 * @param <T> 日志记录类型。
 */
public interface ServiceLoggerAppender<T> {

	/**
	 * 写出一条日志记录。
	 * @param record 日志记录。
	 * @return 此值代表日志写入数据库的记录在数据库中的ID值，如果为0表示未写入数据库或未更新，非0表示其它情况。
	 */
	public long write(T record);
	
	
	/**
	 * 是否不再写日志。
	 * @return true，不再写日志；false，继续写日志。
	 */
	public boolean isDisable() ;
	
	/**
	 * 设置写日志的开关状态。
	 * @param flag true，不再写日志；false，继续写日志。
	 */
	public void setDisable(boolean flag) ;
	
}
