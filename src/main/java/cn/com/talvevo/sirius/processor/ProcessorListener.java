package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;

/**
 *
 * 处理器监听接口
 *
 * @param <Request> 请求报文
 * @param <Response> 响应报文
 *
 */
public interface ProcessorListener<Request, Response> {
	/**
	 * 事件处理方法
	 * @param processor 侦听处理器
	 * @param request 请求
	 * @param response 响应
	 * @param e 异常
	 * @throws CSSException
	 */
	void fireEvent(Processor<Request, Response> processor, Request request,
			Response response, CSSException e) throws CSSException;
}
