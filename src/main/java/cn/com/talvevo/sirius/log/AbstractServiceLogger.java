/*
 * Builds one service log record per processed request and hands it to every enabled appender, in
 * list order. fireEvent is the listener entry point and picks the success or failure path by
 * whether an exception was passed. Each path asks the subclass for a policy and stops when the
 * policy turns that outcome off. Otherwise it builds the record through buildLogRecord and the
 * subclass buildLogEntity, then writes it. Errors from the policy, the builder or any appender are
 * logged and swallowed, giving 0, and a positive ID returned by an appender is stored on the
 * request context for the next record.
 */
package cn.com.talvevo.sirius.log;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.RequestSet;
import cn.com.talvevo.sirius.response.ResponseSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 抽象的日志记录器。
 * <p>
 * 记录器需要配置记录策略和内容；<br>
 * 记录器支持注入多个追加器；
 * 
 * @param <L>
 *            数据库日志记录实体。
 * @param <Req>
 *            请求参数实体对象。
 * @param <Resp>
 *            响应结果实体对象。
 */
public abstract class AbstractServiceLogger<L, Req extends RequestSet, Resp extends ResponseSet>
		implements ProcessorListener<Req, Resp> {
	
	//数据库日志ID
	public static final String ATTRIBUTE_SERVICE_LOG_ID = "ATTRIBUTE_SERVICE_LOG_ID";

	private static Log log = LogFactory.getLog(AbstractServiceLogger.class);
	
	/**
	 * Appenders are written in list order, and the last non-zero ID wins, so the order decides
	 * which appender's ID is returned.
	 */
	private List<ServiceLoggerAppender<L>> appenders = new ArrayList<ServiceLoggerAppender<L>>();
	
	protected AbstractServiceLogger() {
	}
	
	protected AbstractServiceLogger(ServiceLoggerAppender<L> appender) {
		setAppender(appender);
	}
	
	public List<ServiceLoggerAppender<L>> getAppenders() {
		return appenders;
	}

	/**
	 * Replaces the whole list; getAppenders hands back this same list object, so changes made
	 * through it affect later writes.
	 */
	public void setAppenders(List<ServiceLoggerAppender<L>> appenders) {
		this.appenders = appenders;
	}
	
	public void setAppender(ServiceLoggerAppender<L> appender) {
		appenders.add(appender);
	}
	
	private L buildLogRecord(Processor<Req, Resp> processor, Req request, Resp response, CSSException exception) throws CSSException {
		
		Integer logID = null;
		// fireEvent stores the ID as a long autoboxed to Long, which is why it is cast to Long
		// here before being narrowed to Integer; with no stored ID the builder receives null.
		if (request.getContextAttribute(ATTRIBUTE_SERVICE_LOG_ID) != null) {
			logID = ((Long) request.getContextAttribute(ATTRIBUTE_SERVICE_LOG_ID)).intValue();
		}
		
		if (exception == null) {
			return buildLogEntity(processor, request, response, logID);
		} else {
			return buildLogEntity(processor, request, exception, logID);
		}
	}
	
	/**
	 * 建立请求成功的服务日志，并调用所有Appender的write(L)方法，返回最后一个非0的Appender返回的主键，默认返回0。
	 * @param processor 处理器对象。
	 * @param request 请求参数实体对象。
	 * @param response 响应结果实体对象。
	 * @return 最后一个非0的Appender返回的主键，默认返回0。
	 * @throws CSSException
	 */
	public long log(Processor<Req, Resp> processor, Req request, Resp response) throws CSSException {
		try {
			ServiceLoggerPolicy loggerPolicy = getLoggerPolicy();
			// A null policy means no filtering: the record is written whatever the outcome.
			if ( (loggerPolicy != null) && !loggerPolicy.isLogSuccess() ) {
				return 0;
			}

			// Checked before building, so no record is built when nothing would write it.
			if ( (appenders == null) || (appenders.size() == 0) ) {
				return 0;
			}
			
			L record = buildLogRecord(processor, request, response, null);
			long logID = 0;
			for (ServiceLoggerAppender<L> appender : appenders) {
				// Each appender has its own try, so one failing appender does not stop the rest.
				try {
					if ( appender.isDisable() ) {
						continue;
					}
					
					long id = appender.write(record);
					// Example: appenders returning 0, 17, 0 give 17; returning 5 then 9 give 9.
					// Negative IDs also replace the result.
					if (id != 0) {
						logID = id;
					}
				} catch(Exception e) {
					log.error("failure to track service log, the current service log discarded!", e);
				}
			}
			
			return logID;
		} catch(Exception e) {
			log.error("failure to track service log, the current service log discarded!", e);
		}
		
		return 0;
	}
	
	/**
	 * 建立请求失败的服务日志，并调用所有Appender的write(L)方法，返回最后一个非0的Appender返回的主键，默认返回0。
	 * @param processor 处理器对象。
	 * @param request 请求参数实体对象。
	 * @param exception CSSException对象。
	 * @return 最后一个非0的Appender返回的主键，默认返回0。
	 * @throws CSSException
	 */
	public long log(Processor<Req, Resp> processor, Req request, CSSException exception) throws CSSException {
		try {
			ServiceLoggerPolicy loggerPolicy = getLoggerPolicy();
			// Same flow as the success path, but gated by isLogFailure and built with the
			// exception instead of a response.
			if ( (loggerPolicy != null) && !loggerPolicy.isLogFailure() ) {
				return 0;
			}
			
			if ( (appenders == null) || (appenders.size() == 0) ) {
				return 0;
			}
			
			L record = buildLogRecord(processor, request, null, exception);
			long logID = 0;
			for (ServiceLoggerAppender<L> appender : appenders) {
				try {
					if ( appender.isDisable() ) {
						continue;
					}
					
					long id = appender.write(record);
					if (id != 0) {
						logID = id;
					}
				} catch(Exception e) {
					log.error("failure to track service log, the current service log discarded!", e);
				}
			}
			
			return logID;
		} catch(Exception e) {
			log.error("failure to track service log, the current service log discarded!", e);
		}
		
		return 0;
	}
	
	public void fireEvent(Processor<Req, Resp> processor, Req req, Resp resp, CSSException exception) throws CSSException {
		long logID = 0;
		if (exception == null) {
			logID = log(processor, req, resp);
		} else {
			logID = log(processor, req, exception);
		}
		
		// Only positive IDs are kept; the stored Long is read back by buildLogRecord the next time
		// a record is built for this request.
		if (logID > 0) {
			req.setContextAttribute(ATTRIBUTE_SERVICE_LOG_ID, logID);
		}
	}
	
	/**
	 * 获取日志记录策略对象。
	 * @return 日志记录策略。
	 * @throws IOException 载入策略的时候发生IO错误，则抛出此异常。
	 */
	public abstract ServiceLoggerPolicy getLoggerPolicy() throws IOException;
	
	/**
	 * 子类需要实现本方法来建立请求成功的服务日志对象。
	 * @param processor 处理器对象。
	 * @param request 请求参数实体对象。
	 * @param response 响应结果实体对象。
	 * @return 服务日志实体对像。
	 * @throws CSSException
	 */
	protected abstract L buildLogEntity(Processor<Req, Resp> processor, Req request, Resp response, Integer logID) throws CSSException;
	
	/**
	 * 子类需要实现本方法来建立请求失败的服务日志对象。
	 * @param processor 处理器对象。
	 * @param request 请求参数实体对象。
	 * @param exception CSSException对象。
	 * @return 服务日志实体对像。
	 * @throws CSSException
	 */
	protected abstract L buildLogEntity(Processor<Req, Resp> processor, Req request, CSSException exception, Integer logID) throws CSSException;
	
}
