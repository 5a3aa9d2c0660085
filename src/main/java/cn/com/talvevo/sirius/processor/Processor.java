package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;

import java.util.List;

/**
 *
 * 处理器泛型接口
 *
 * @param <Request> 请求报文
 * @param <Response> 响应报文
 */
public interface Processor<Request, Response> {
	/**
	 * 设置事件侦听
	 * @param listener 事件侦听
	 */
	void setListener(ProcessorListener<Request, Response> listener);

	/**
	 * 设置事件侦听
	 * @param listeners 事件侦听
	 */
	void setListeners(List<ProcessorListener<Request, Response>> listeners);

	/**
	 * 处理器处理方法
	 * @param request 请求报文
	 * @return 响应报文
	 * @throws CSSException
	 */

	Response process(Request request) throws CSSException;
}
