/*
 * Servlet filter that sets the request character encoding and the response content type from init
 * parameters, then passes the request on down the chain.
 */
package cn.com.talvevo.assp.css.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class EncodingFilter implements javax.servlet.Filter{
	private String ignore;
	private String encoding = "GB2312";
	private String contentType = "text/html;charset=GB2312";

	public void init(FilterConfig filterConfig) throws ServletException {
    // Each field takes its init parameter as given, so an absent encoding or contentType parameter
    // replaces the GB2312 default with null.
    ignore = filterConfig.getInitParameter("ignore");		
    encoding = filterConfig.getInitParameter("encoding");
    contentType = filterConfig.getInitParameter("contentType");	
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest servletRequest,	ServletResponse servletResponse,FilterChain filterChain) throws IOException,ServletException {
    // Applied only when ignore is absent or exactly "NO"; a value such as "no" or "YES" skips it,
    // but the chain is always continued.
    if(ignore == null || "NO".equals(ignore)){
    	servletRequest.setCharacterEncoding(encoding);
    	servletResponse.setContentType(contentType);
    }
    filterChain.doFilter(servletRequest, servletResponse);
	}

}
