/*
 * Guards the admin console by checking each request in turn. Paths that start with a configured
 * pass prefix go straight through. Every other request must arrive on the admin port and carry a
 * client certificate that maps to a known admin allowed to reach the URI. init builds the pass
 * list and port that doFilter reads, so it has to run first. Denied requests are forwarded to an
 * error page with a CSSException in the request attribute "cssexception". Servlet and IO failures
 * are only logged, and the chain is not continued.
 */
package cn.com.talvevo.assp.css.servlet;

import cn.com.talvevo.assp.css.config.AdminConfig;
import cn.com.talvevo.assp.css.config.AdminInfo;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.util.Tool;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 访问控制过滤器。
 * 对的请求URL进行限制确保管理控制台的安全访问。<DL>
 *</DL>
 */
public class ACMFilter extends HttpServlet implements Filter {

	/**
	 * Kept from init so the catch blocks in doFilter can write to the servlet context log.
	 */
	private FilterConfig filterConfig;
	private ServletContext mApp;
	
	/**
	 * Marks a request as coming through the admin channel; doManager compares it with
	 * request.getServerPort().
	 */
	private int mServerPort = 6443;
	
	/**
	 * 无需权限验证即可放行的请求地址列表（由初始化参数Pass_URL配置，以分号分隔）。
	 */
	private String[] mPassUrlList = null;
	
	/**
	 * Every denial is forwarded to this context-relative page through getRequestDispatcher.
	 */
	private String errorFile = "/error2.jsp";
	
	private LogManager logger = null;
	
	/**
	 * Loaded on the first certificate check and then reused by all later requests through this
	 * filter instance.
	 */
	private AdminConfig adminconfig = null;

	public void init(FilterConfig filterConfig) {
		this.filterConfig = filterConfig;
		logger = LogManager.getHandle();
		// The port is parsed from a fixed string, so it is 6443 whether parsing succeeds or falls
		// back.
		mServerPort = Tool.convertStrToInt("6443", 6443);
		mApp = filterConfig.getServletContext();
		String vPassUrl = filterConfig.getInitParameter("Pass_URL");
		// A missing or blank Pass_URL leaves mPassUrlList null, so getURLCompResult never matches
		// and every request takes the port and certificate checks. Empty segments are dropped, so
		// "/a;;/b;" gives {"/a", "/b"}.
		if(vPassUrl != null && vPassUrl.trim().length() > 0)
			mPassUrlList = clearNullValue(vPassUrl.split(";"));

	}
	
	/**
	 * 管理员信息过滤器
	 * 此过滤器定义管理控制台中的两个特权级别，即查询用的管理员用户和任意访问用户。
	 * 首先判断用户使用的访问端口是否为管理控制台的默认端口，同时判断是否具有管理权限，
	 * 如果具有管理权限，判断用户权限。
	 * 
	 */
	public void doFilter(ServletRequest _request, ServletResponse _response,
			FilterChain filterChain)  {
		
		HttpServletRequest request = null;
		HttpServletResponse response = null;
		HttpSession session = null;
		
		CSSException csse_new = null;
		
		request = (HttpServletRequest) _request;
		response = (HttpServletResponse) _response;
		
		// The session is created up front so that canManager and the audit log below can read and
		// store "cssadminid".
		session = request.getSession(true);
		logger = LogManager.getHandle();
		try {
			String tStrUri = getRequestPath(request);
			// Strips the context path so pass entries may be written with or without it. With
			// context "/css" and path "/css/login.jsp", the two candidates are "/css/login.jsp"
			// and "/login.jsp".
			String tStrRelUri = request.getContextPath() == null ? tStrUri : tStrUri.substring(request.getContextPath().length());

			//首先进行基础安全验证
			try {
				// The pass list is checked first, so matching paths skip both the port check and
				// the certificate check.
				if (getURLCompResult(mPassUrlList,tStrUri) || getURLCompResult(mPassUrlList,tStrRelUri)) {
					filterChain.doFilter(request, response);//放行本次请求

					return;
				}
				
				if (doManager(request)) {
					// The port matched, but the certificate did not map to an admin allowed this
					// URI.
					if (!canManager(request)) {//不具有管理权限
						
						csse_new = new CSSException("10703013", "您没有权限访问管理控制台!", "ACMFilter.doFilter()",null);

						request.setAttribute("cssexception", csse_new);
						RequestDispatcher rd = request.getRequestDispatcher(
								errorFile);
						rd.forward(request, response);
						return;
					}
					
					// The logged ID is the one cached in the session, which canManager stores on
					// the first certificate it sees.
					if (logger.isAdmin()) {
						logger.adminLog((String) session
								.getAttribute("cssadminid"), 
								request.getRemoteAddr(), 
								"访问" + new String(request.getRequestURL()), true);
					}
					filterChain.doFilter(request, response);//放行本次请求
					
					return;
				}else{//"您的客户端未使用管理通道进行访问!"
					// A request on any other port gets the same error code and message as a failed
					// permission check.
					csse_new = new CSSException("10703013", "您没有权限访问管理控制台!", "ACMFilter.doFilter()",null);
					
					request.setAttribute("cssexception", csse_new);
					request.getRequestDispatcher(errorFile)
							.forward(request, response);
					return;
				}
				
			} catch (CSSException csse){
				// A CSSException raised while permissions are checked is shown on the error page
				// in place of the generic one.
				request.setAttribute("cssexception", csse);
				request.getRequestDispatcher(errorFile)
						.forward(request, response);
				return;
			}
			
		} catch (ServletException sx) {
			// The forward to the error page can itself throw here, so these handlers only log and
			// return.
			logger.errorLog("10713XXX", "ACMFilger.doFilter()", "过滤器Servlet异常！", sx);
			filterConfig.getServletContext().log(sx.getMessage());
			sx.printStackTrace();
			if (sx.getCause() != null) {
				sx.getCause().printStackTrace();
			}
			return;
		} catch (IOException iox) {
			logger.errorLog("10713XXX", "ACMFilger.doFilter()", "过滤器IO异常！", iox);
			filterConfig.getServletContext().log(iox.getMessage());
			return;
		}
	}
	
	/**
	 * 取得经容器解码、规范化后的请求路径（不含路径参数与查询串）。
	 * @param request HTTP请求
	 * @return 请求路径
	 */
	private String getRequestPath(HttpServletRequest request) {
		// Built from the container-decoded parts, so the match sees neither path parameters nor a
		// query string.
		StringBuffer vPath = new StringBuffer();
		if (request.getContextPath() != null) {
			vPath.append(request.getContextPath());
		}
		if (request.getServletPath() != null) {
			vPath.append(request.getServletPath());
		}
		if (request.getPathInfo() != null) {
			vPath.append(request.getPathInfo());
		}
		return vPath.toString();
	}
	
	/**
	 * 请求URL比较方法。
	 * @param _urllist 字符串数组，放行的URL列表。
	 * @param url 字符串，当前请求URL。
	 * @return boolean true-比较通过；false-比较失败。
	 */
	private boolean getURLCompResult(String[] _urllist, String url) {
		boolean vRtn = false;

		if (_urllist == null || _urllist.length == 0) {
			return false;
		}
		if (url == null || url.trim().length() == 0) {
			return false;
		}
		for (int i = 0; i < _urllist.length; i++) {
			// This is a plain prefix test: an entry "/login" also matches "/login2.jsp", and the
			// first match ends the loop.
			if (url.startsWith(_urllist[i].trim())) {
				vRtn = true;
				break;
			}
		}
		return vRtn;
	}
	
	/**
	 * 去掉空值对象。
	 * @param _list 要去空值的列表。
	 * @return 去空后的列表。
	 */
	private String[] clearNullValue(String[] _list) {
		String vStrAry[] = null;
		
		if (_list == null || _list.length == 0){
			return _list;
		}
		// Entries are kept untrimmed; getURLCompResult trims each one when it compares.
		List vList = new ArrayList();
		for (int i = 0;i < _list.length;i++){
			if (_list[i] == null || _list[i].trim().length() <= 0){
				continue;
			}else{
				vList.add(_list[i]);
			}
		}
		vStrAry = new String[vList.size()];
		for (int i = 0;i < vList.size();i++){
			vStrAry[i] = (String) vList.get(i);
		}
		return vStrAry;
	}
	
	/**
	 * The admin channel is recognised only by the server port: a request on 6443 returns true, and
	 * one on 443 returns false.
	 */
	private boolean doManager(HttpServletRequest request){

		int tStrPort = request.getServerPort();
		if (tStrPort == mServerPort){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 是否可以访问管理控制台。
	 * @param _request HTTP请求
	 * @return 是否可以进行管理控制台的访问
	 */
	private boolean canManager(HttpServletRequest _request)
			throws CSSException {
		HttpSession session = _request.getSession(true);
		String vAdminID = (String) session.getAttribute("cssadminid");
		
		X509Certificate[] cert = null;
		X509Certificate m_xct = null;

		X509Cert x509cert = null;
		AdminInfo vAdminInfo = null;
		String vReqURI = "";
		
		boolean isreset = false;
		
		String IssuerAndSN = null;

		// The container puts the client's TLS certificate chain here, and element 0 is the
		// client's own certificate.
		cert = (X509Certificate[]) _request
				.getAttribute("javax.servlet.request.X509Certificate");
		
		if (cert != null) {
			m_xct = cert[0];
			try {
				x509cert = new X509Cert(m_xct.getEncoded());
			} catch (CertificateEncodingException ex) {
				return false;
			} catch (PKIException ex) {
				return false;
			}
			
			// The admin ID is the issuer string followed by the serial number in lowercase hex, so
			// serial 255 appends "ff".
			IssuerAndSN = x509cert.getIssuer() + x509cert.getSerialNumber().toString(16);
			
			// The session keeps the first ID it receives. If a later certificate differs, the
			// lookup below uses the new ID, while the session value used for audit logging stays
			// as it was.
			if (vAdminID == null){
				vAdminID = IssuerAndSN;
				session.setAttribute("cssadminid", vAdminID);
			}
			if (!vAdminID.equals(IssuerAndSN)){
				vAdminID = IssuerAndSN;
			}
			
			if (adminconfig == null){
				adminconfig = AdminConfig.getInstance();
			}
			vAdminInfo = adminconfig.getAdminInfo(vAdminID);

			if (vAdminInfo == null){
				return false;
			}
			if (vAdminInfo.getAdminType() == 0){
				//类型为0的管理员可访问全部地址
				return true;
			}
			
			// Unlike the pass-list check, this per-admin check uses the raw request URI, which
			// still includes the context path.
			vReqURI = _request.getRequestURI();

			if (vAdminInfo.isAllowAccess(vReqURI)){
				return true;
			}
				
		} else {
			return false;
		}
		
		return false;
	}
	public void destroy() {
	}

}
