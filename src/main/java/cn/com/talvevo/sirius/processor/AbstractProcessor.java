/*
 * Wraps a subclass's processRequest in a template: process runs it, then tells every registered
 * listener the outcome and rethrows any failure. Listeners get the response on success, or a null
 * response and the exception on failure. Any non-CSSException is first turned into a CSSException
 * with code 10700006, so callers and listeners only ever see CSSException. Listeners live in a
 * list that setListener appends to and setListeners replaces.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * 虚拟处理器类
 *
 *
 */
public abstract class AbstractProcessor<Request, Response> implements
		Processor<Request, Response> {

	private static Log log = LogFactory.getLog(AbstractProcessor.class);

	private List<ProcessorListener<Request, Response>> listeners = new ArrayList<ProcessorListener<Request, Response>>();

	public void setListener(ProcessorListener<Request, Response> listener) {
		listeners.add(listener);

	}

	/**
	 * Replaces the whole list, so listeners added earlier by setListener are dropped; a null list
	 * makes notifyEvent skip notification.
	 */
	public void setListeners(
			List<ProcessorListener<Request, Response>> listeners) {
		this.listeners = listeners;

	}

	public List<ProcessorListener<Request, Response>> getListeners() {
		return listeners;
	}

	/**
	 * 触发事件处理
	 * @param request
	 * @param response
	 * @param exception
	 * @throws CSSException
	 */
	private void notifyEvent(Request request, Response response,
			CSSException exception) throws CSSException {
		// Listeners run in list order; the first one that throws stops the rest from being called.
		if (listeners == null || listeners.isEmpty()) {
			;
		} else {
			Iterator<ProcessorListener<Request, Response>> iterator = listeners
					.iterator();
			while (iterator.hasNext()) {
				ProcessorListener<Request, Response> listener = iterator
						.next();
				try {
					listener.fireEvent(this, request, response, exception);
				} catch (CSSException e) {
					throw e;
				}
			}
		}
	}

	public Response process(Request request) throws CSSException {

		Response response = null;
		// If a listener throws during the success notification, the catches below notify the
		// listeners again, this time with that exception and a null response.
		try {
			// 处理请求
			response = this.processRequest(request);

			// 触发
			notifyEvent(request, response, null);

		} catch (CSSException ex) {
			notifyEvent(request, null, ex);
			throw ex;
		} catch (Exception e) {
			CSSException cssException = new CSSException(
					"10700006", e);
			notifyEvent(request, null, cssException);
			throw cssException;
		}
		return response;
	}

	protected abstract Response processRequest(Request request)
			throws CSSException;
}
