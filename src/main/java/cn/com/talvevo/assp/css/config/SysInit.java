/*
 * Servlet that brings up the signing server at startup. init() resolves the home directory, then
 * in a fixed order sets up the toolkit session, the configuration, logging, administrator
 * settings, the root and signing certificate containers, the license, the certificate and CRL
 * download threads, the list of verification roots and the envelope public certificates. Most
 * steps sit in their own try block, so a failure is printed and startup moves on. The download
 * servers and the root list are held in static fields: destroy() stops the two servers, and
 * getVSignRootCertList() rebuilds the list with loadVSignRootCertList.
 */
package cn.com.talvevo.assp.css.config;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.certdownload.workThread.CertDownLoadServer;
import cn.com.talvevo.assp.css.console.action.pubcertmanage.GetPubCert;
import cn.com.talvevo.assp.css.console.model.signmanage.CdsSignCertManage;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.init.LicenseInitializer;
import cn.com.talvevo.assp.css.license.License;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.exception.ASSPException;
import cn.com.talvevo.assp.pub.log.CinasLogConfig;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.pub.rootcert.CinasRootCertConfig;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.crldownload.CRLDownLoadServer;
import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;

/**
 * 系统初始化类.在该类中完成以下几件事情:<br>
 * 1.系统日志<br>
 * 2.根证信息<br>
 */

public class SysInit extends HttpServlet {
	private static final long serialVersionUID = 5069803947631868010L;
	private static LogManager logger = LogManager.getHandle();
	/**
	 * XPath of the element whose RootCert children loadVSignRootCertList turns into maps.
	 */
	private static final String SIGN_CERT_XPATH = "/ServicesConfig/verifyDSignServiceConfig/CSCARootCerts";
	/**
	 * Supplies message text by error code, as used for code 1070602D in init().
	 */
	private static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");
	/**
	 * Shared root list, set by init() and replaced by each getVSignRootCertList() call that
	 * succeeds.
	 */
	private static List<Map<String, String>> tArrVSignRoot = null;
	/**
	 * Held statically so that destroy() can stop the threads that init() started.
	 */
	private static CertDownLoadServer crtDownLoadServer = null;
	private static CRLDownLoadServer crlDownLoadServer = null;

	/**
	 * Returns the jit.signserver.home system property, deriving it first when it is unset.
	 */
	private String getHomePath() {
		String home = System.getProperty("jit.signserver.home");
		// A fallback is derived only when catalina.home is set: the web app's real path with
		// WEB-INF appended directly, e.g. /srv/app/ gives /srv/app/WEB-INF. It is written back as
		// the property so later readers see it; otherwise the property is returned unchanged,
		// possibly null or empty.
		if (StringUtils.isEmpty(home) && System.getProperty("catalina.home") != null) {
			home = getServletContext().getRealPath("/") + "WEB-INF";
			System.setProperty("jit.signserver.home", home);
		}
		return System.getProperty("jit.signserver.home");
	}

	/**
	 * 系统初始化类.在该类中完成以下几件事情:<br>
	 * 1.日志信息<br>
	 * 2.根证信息<br>
	 */
	public void init() throws ServletException {
		// rootPath feeds InitLog and the admin configuration, while CSSConfig is located by
		// CSSConstants.getRealPath() instead.
		String rootPath = getHomePath();
		CSSConfig cssConfig = null;
		try {
			// 工具包(证书请求等)使用的软件库会话
			GlobalMethod.generateSession("JSOFT_LIB");
		} catch (CinasException e) {
			System.out.println("初始化工具包会话出错*********************");
		}
		try {
			// 初始化配置类
			cssConfig = CSSConfig.getInstance(CSSConstants.getRealPath());
			// The root certificate config is pointed at the file CSSConfig loaded, so this line
			// must follow CSSConfig.getInstance.
			CinasRootCertConfig.getHandle(cssConfig.getConfigFilePath());
		} catch (ASSPException ex) {
			System.out.println("初始化系统配置类出错***********************");
			ex.printStackTrace();
		}
		System.out.println("开始初始化系统日志***************************");

		try {
			InitLog(rootPath);
		} catch (Exception ex1) {
			System.out.println("初始化日志信息出错*************************");
		}
		System.out.println("系统日志系统日志初始化完毕********************");
		System.out.println("开始初始化管理员信息************************");
		AdminConfig adminconfig = AdminConfig.getInstance();
		try {
			adminconfig.setConfigFilePath(rootPath);
		} catch (CSSException ex3) {
			System.out.println("初始化管理员信息出错***********************");
			ex3.printStackTrace();
		}
		System.out.println("系统初始化管理员信息完毕********************");
		System.out.println("开始初始化加密机会话*************************");
		// A missing cryptographic session is only reported; init goes on and the root certificate
		// container below is still built from cssConfig.getSession().
		Session session = cssConfig.getSession();
		if (session == null) {
			System.out.println("初始化加密机会话出错*********************");
		} else {
			System.out.println("初始化加密机会话完毕*************************");
		}
		try {
			System.out.println("开始初始化验签根证的容器*************************");
			// The container is stored in the static field CSSConstants.rootCertContainer, and
			// loadRootCert then fills it from the configuration.
			CSSConstants.rootCertContainer = new RootCertContainer(cssConfig
					.getSession());
			CSSConstants.rootCertContainer.loadRootCert(cssConfig);
		} catch (CSSException ex2) {
			System.err.println("初始化验签根证的容器出错!!!");
		}
		System.out.println("初始化验签根证的容器完毕!");
		System.out.println("开始初始化签名证书容器 ......");
		try {
			(CdsSignCertManage.getInstance(cssConfig)).loadIntoContainer();
		} catch (CSSException e1) {
			System.err.println("初始化签名证书容器出错!!!");
		}
        System.out.println("初始化签名证书容器完毕!");
		System.out.println("开始初始化license**********************");
		// License setup and the two thread starts below are outside any try block, so an unchecked
		// exception from them ends init() before the root list and public certificates are loaded.
		LicenseInitializer.initialize();
		System.out.println("Start initialization thread of Cert download ......"); // 启动证书下载线程
		crtDownLoadServer = CertDownLoadServer.getInstance();
		crtDownLoadServer.start();
		System.out.println("The thread of Cert download has been started !");

		System.out.println("Start initialization thread of CRL download ......"); // 启动CRL下载线程
		crlDownLoadServer = CRLDownLoadServer.getInstance();
		crlDownLoadServer.start();
		System.out.println("The thread of CRL download has been started !");
		/** 初始化VSignRoot List **/
		try {
			// On failure tArrVSignRoot stays null until getVSignRootCertList can rebuild it.
			tArrVSignRoot = SysInit.loadVSignRootCertList(new CSSConfigWriter(cssConfig).getDocument());
		} catch (ASSPException e) {
			// Logs error code 1070602D with its text from the Errors bundle, naming init() as the
			// source.
			logger.errorLog("1070602D", this.getClass().getName()+".init()", bundle.getText("1070602D"), e);
		}

		try {
			GetPubCert gpc = new GetPubCert();
			// Public certificates come from the pubcert directory under the real path, e.g.
			// <realPath>/pubcert; the loaded table is handed back to the same GetPubCert instance.
			String pubcertpath = CSSConstants.getRealPath() + File.separator
					+ "pubcert";
			Hashtable pubcerts = gpc.getPubcert(pubcertpath);
			gpc.setPubcerts(pubcerts);
		} catch (Exception e) {
			System.out.println("加载打数字信封公钥证书失败!");
		}
	}

	/**
	 * Rebuilds the list from CSSConfig's shared document, so roots the console adds or edits after
	 * init() are in it; when that document cannot be read, the last list (or null) is returned.
	 */
	public static List<Map<String, String>> getVSignRootCertList(){
		try {
			// A new CSSConfigWriter is built on each call, and its document is parsed into a fresh
			// list.
			tArrVSignRoot = loadVSignRootCertList(new CSSConfigWriter(CSSConfig.getInstance(CSSConstants.getRealPath())).getDocument());
		} catch (ASSPException e) {
		}
		return tArrVSignRoot;
	}
	
	/**
	 * 初始化验签名证书根证信息。
	 * 
	 * @throws ASSPException
	 */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> loadVSignRootCertList(Document configDocument) throws ASSPException{
		List<Element> tlist = null;
		String tStr = "";
		List<Map<String, String>> mRootCertList = new ArrayList<Map<String, String>>();
		// One map is built per RootCert element, in the order getElements returns them; when the
		// loop runs zero times an empty list is returned.
		tlist = XmlUtil.getElements(configDocument, SIGN_CERT_XPATH
				+ "/RootCert");
		for (int i = 0; i < tlist.size(); i++) {
			Map<String, String> mRootCertHash = new HashMap<String, String>();
			Element eleRootInfo = tlist.get(i);
			// isCheckStatus is read as a boolean attribute and stored as its String.valueOf text,
			// e.g. "true".
			tStr = GlobalMethod.checkString(String.valueOf(XmlUtil
					.getBoolAttributeValue(eleRootInfo, "@isCheckStatus")));
			mRootCertHash.put("isCheckStatus", tStr); // 此属性标记是否进行吊销检查：true－进行检查，false－不进行检查
			tStr = GlobalMethod.checkString(XmlUtil.getElementText(eleRootInfo,
					"name"));
			mRootCertHash.put("name", tStr);
			tStr = GlobalMethod.checkString(XmlUtil.getElementText(eleRootInfo,
					"issuer"));
			mRootCertHash.put("issuer", tStr);
			tStr = GlobalMethod.checkString(XmlUtil.getElementText(eleRootInfo,
					"dn"));
			mRootCertHash.put("dn", tStr);
			tStr = GlobalMethod.checkString(XmlUtil.getElementText(eleRootInfo,
					"sn"));
			mRootCertHash.put("sn", tStr);
			tStr = GlobalMethod.checkString(XmlUtil.getElementText(eleRootInfo,
					"srcfile"));
			mRootCertHash.put("srcfile", tStr);
			// CheckMode is the only value taken from an attribute of the CheckStatus child element
			// rather than from a child element's text.
			Element eCheckStatus = eleRootInfo.getChild("CheckStatus");
			tStr = GlobalMethod.checkString(eCheckStatus.getAttributeValue("CheckMode"));
			mRootCertHash.put("CheckMode", tStr);
			tStr = GlobalMethod.checkString(XmlUtil.getElementText(eleRootInfo,
					"CertDownloadMode"));
			mRootCertHash.put("CertDownloadMode", tStr);
			
			mRootCertList.add(mRootCertHash);
		}
		return mRootCertList;
	}

	/**
	 * 初始化日志
	 * 
	 * @throws CinasException
	 * @throws ASSPException
	 */
	private void InitLog(String tStrRootPath) throws CinasException,
			ASSPException {
		String setLogPath = "";
		// The six labels set the info log's columns in this order: client IP, user id, access
		// method, resource, result, failure reason.
		List tLogKey = new Vector();
		tLogKey.add("客户端IP");
		tLogKey.add("用户标识");
		tLogKey.add("访问方法");
		tLogKey.add("访问资源");
		tLogKey.add("访问结果");
		tLogKey.add("失败原因");
		// 根据系统部署路径取得配置文件路径
		setLogPath = CinasLogConfig.getHandle(tStrRootPath).getLogPath();
		// A null or empty configured path falls back to ./jitlogs, relative to the process working
		// directory.
		if (setLogPath == null || setLogPath.equals("")) {
			LogManager.getHandle().setLogPath("./jitlogs");
		} else
			LogManager.getHandle().setLogPath(setLogPath);
		LogManager.getHandle().setInfoLogItemList(tLogKey);

	}

	@Override
	public void destroy() {
		super.destroy();
		// Assumes init() ran through to the download threads; otherwise crlDownLoadServer is null
		// here.
		crlDownLoadServer.destroyThreads();
		License.destroy();
		crtDownLoadServer.destroyThreads();
	}
}
