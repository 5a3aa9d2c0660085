/*
 * Collects the shared names the log subsystem works with. These are configuration and certificate
 * file paths, license keys, XPath expressions into the services configuration document, and
 * request and session attribute keys. They also include integer codes for HTTP methods, SSL modes
 * and certificate fields, Chinese labels written into log records, and attribute names of a
 * Connector configuration element. Apart from mStrRootPath, every field is final. That root path
 * is the one piece of state: setRealPath stores it and getRealPath reads it back, for every caller
 * in the JVM.
 */
package cn.com.talvevo.assp.pub.log;

/**
 * Only static members are declared, so callers never need an instance.
 */
public class LogConstants {

	/** 日志配置文件存放路径 */
	public static final String LogConfigPath = "WEB-INF";
	/** 认证授权子系统根证书路径 */
	public static final String LogAUTHENROOTPATH = "AuthenRootCert";
	/** 访问控制子系统根证书路径  */
	public static final String LogACCESSROOTPATH = "AccessRootCert";
	/** 应用子系统根证书路径 */
	public static final String LogAPPLICATIONROOTPATH = "ApplicationRootCert";
	
	/** 日志系统的SSL证书 */
	public static final String Log_WEBSITE_PFX_PATH = "website/p12/logserver.p12";

	/**
	 * Public certificate of the log server, kept in a jks folder beside the p12 key store above;
	 * both paths are relative.
	 */
	public static final String Log_WEBSITE_CERT_PATH = "website/jks/logserver.cer";
	
	/** license 文件存放的配置文件名称 */
	public static final String Log_LICENSE_FILE_NAME = "license.ini";
	
	/** license 文件存放的配置项：证书有效期 */
	public static final String Log_LICENSE_VALIDDATE = "validdate";
	
	/** license 文件存放的配置项：最大线程数 */
	public static final String Log_LICENSE_MAXTHEADCONN = "maxtheadconn";
	
	/** license 文件存放的配置项：许可用户数 */
	public static final String Log_LICENSE_MAXUSRECONN = "maxuserconn";
	
	/**
	 * Selects every AppUnit element under the access list, so evaluating it gives a node list
	 * rather than a single node.
	 */
	public static final String AppUnitsXpath = "/LocalAccessControl/AccessList/AppUnit";
	
	/**
	 * The m_ paths below all start at /ServicesConfig/Service, and each deeper one extends a
	 * shorter one, so renaming an element in the configuration document means changing every path
	 * that runs through it.
	 */
	public static final String m_AuthenServiceXPath = "/ServicesConfig/Service";
	
	public static final String m_AuthenConfigXPath 	= "/ServicesConfig/Service/AuthenConfig";

	public static final String m_AuthenServerXPath 	= "/ServicesConfig/Service/AuthenConfig/AuthenServer";

	public static final String m_LocalAuthenCrlConfigXPath = "/ServicesConfig/Service/AuthenConfig/LocalAuthen/CrlConfig";
	
	public static final String m_LocalAuthenXPath 	= "/ServicesConfig/Service/AuthenConfig/LocalAuthen/CertCheckUnit";
	
	public static final String m_AccessControlServerXPath = "/ServicesConfig/Service/AccessControlConfig";
	
	public static final String m_AccessControlXPath = "/ServicesConfig/Service/AccessControlConfig/AccessControlServer";
	
	public static final String m_AppConfigXPath 	= "/ServicesConfig/Service/AppConfig";
	
	/**
	 * Keys for authentication state; they are plain strings, so any other code that stores a value
	 * under the same text shares the slot.
	 */
	public static final String Log_AUTHEN_SESSION_KEY = "AUTHENSESSIONKEY";
	
	public static final String Log_AUTHEN_SESSION_DONE = "AUTHENSESSIONDONE";
	
	public static final String Log_PORTAL_REQUEST_KEY = "PORTAL_REQUEST_KEY";
	
	/** 定义Http访问方法 */
    public static final int POST_METHOD     = 0;
    /**
     * HTTP methods are numbered 0 to 6 rather than named, so code that stores or compares them
     * must use these ints and keep the numbering stable.
     */
    public static final int GET_METHOD      = 1;
    public static final int HEAD_METHOD     = 2;
    public static final int PUT_METHOD      = 3;
    public static final int OPTIONS_METHOD  = 4;
    public static final int TRACE_METHOD    = 5;
    public static final int DELETE_METHOD   = 6;
    
    /**
     * Connection modes are numbered 0 to 2 in the same way.
     */
    public static final int DOUBLE_SSL = 0;
    public static final int SINGLE_SSL = 1;
    public static final int NO_SSL     = 2;
    
	/** 日志子系统系统配置项文件名称*/
	public static final String LogCONFIG_NAME_RESOURCE = "Resources";
	
	/** 访问控制URL */
	public static final String ACCESSCONTROLOR_URL = "ACCESSCONTROLOR_URL";
	
	/** 返回访问控制级别 */
	public static final String ACCESSCONTROLOR_LEVEL = "ACCESSCONTROLOR_LEVEL";
	
	/** 访问控制应用编号 */
	public static final String ACCESSCONTROLOR_APPLICATIONID = "ACCESSCONTROLOR_APPLICATIONID";
	
	/** 访问控制返回结果 */
	public static final String ACCESSCONTROLOR_RETURN_RESULT = "ACCESSCONTROLOR_RETURN_RESULT";
	
	/** 访问控制返回信息 */
	public static final String ACCESSCONTROLOR_RETURN_INFO = "ACCESSCONTROLOR_RETURN_INFO";
	
	/** 返回提示信息 1无法得到匹配的路径 */
	public static final String ACCESSCONTROLOR_HINT1 = "无法得到匹配的路径";
	
	/** 返回提示信息 2得到匹配的路径但是访问级别不匹配 */
	public static final String ACCESSCONTROLOR_HINT2 = "得到匹配的路径但是访问级别不匹配";
	
	/** 返回提示信息 3得到匹配成功的访问级别和路径 */
	public static final String ACCESSCONTROLOR_HINT3 = "得到匹配成功的访问级别和路径";
	
	/** 日志中输出内容 系统时间 */
	public static final String LOG_SYSTEM_TIME = "系统时间";
	
	/** 日志中输出内容 客户端IP */
	public static final String LOG_USER_IP = "客户端IP";
	
	/** 日志中输出内容 用户标识 */
	public static final String LOG_USER_ID = "用户标识";
	
	/** 日志中输出内容 匿名用户 */
	public static final String LOG_ANONYMITY_USER = "匿名用户";
	
	/** 日志中输出内容 访问方法 */
	public static final String LOG_REQUEST_METHOD = "访问方法";
	
	/** 日志中输出内容 访问资源 */
	public static final String LOG_REQUEST_RESOURCE = "访问资源";
	
	/** 日志中输出内容 访问结果 */
	public static final String LOG_REQUEST_RESULT = "访问结果";
	
	/** 日志中输出内容 成功 */
	public static final String LOG_REQUEST_RESULT_SUCCEED = "成功";
	
	/** 日志中输出内容 失败 */
	public static final String LOG_REQUEST_RESULT_FAILED = "失败";
	
	/** 日志中输出内容 失败原因 */
	public static final String LOG_REQUEST_FAILED_REASON = "失败原因";
	
	/**
	 * Function labels join a subsystem name and an action with a full-width dash, not an ASCII
	 * hyphen, which matters when they are matched as text.
	 */
	public static final String FUN_IAS_LOG_LOCAL_CONFIG  = "身份验证－本地日志设置";
	
	public static final String FUN_IAS_LOG_LOCAL_QUERY  = "身份验证－本地日志查询";	
	
	public static final String FUN_IAS_SESSION_CONFIG    = "身份验证－配置会话";
	
	public static final String FUN_IAS_SESSION_QUERY     = "身份验证－查询会话";
	
	public static final String FUN_SAS_LOG_LOCAL_CONFIG  = "安全审计－本地日志设置";
	
	public static final String FUN_SAS_LOG_LOCAL_QUERY  = "安全审计－本地日志查询";	
	
	public static final String FUN_SAS_SESSION_CONFIG    = "安全审计－配置会话";
	
	public static final String FUN_SAS_SESSION_QUERY     = "安全审计－查询会话";

    /** administration request session user id */
    public static final String ADMIN_USER_ID = "ADMINUSERID";
	
	/** 读取证书的索引值，证书放在request中的索引 */
	public static final String AUTHEN_CERT = "AUTHEN_CERT";
	
	/** 读取证书的索引值，根证书放在request中的索引 */
	public static final String AUTHEN_ROOT_CERT = "AUTHEN_ROOT_CERT";
	
	/** 身份认证返回结果 */
	public static final String AUTHEN_RETURN_RESULT = "AUTHEN_RETURN_RESULT";
	
	/** 身份认证返回信息 */
	public static final String AUTHEN_RETURN_INFO = "AUTHEN_RETURN_INFO";
	
	/** 返回提示信息 1通过身份认证 */
	public static final String AUTHEN_HINT1 = "通过身份认证";
	
	/** 返回提示信息 2用户证书已被吊销 */
	public static final String AUTHEN_HINT2 = "用户证书已被吊销";
	
	/**
	 * Certificate field selectors 0 to 5 are boxed Integer objects parsed from strings, so they
	 * fit maps keyed by Integer and are best compared with equals.
	 */
	public static final Integer CERT_SERIALNUMBER_TYPE = Integer.valueOf("0");
	
	public static final Integer CERT_SUBJECTDN_TYPE = Integer.valueOf("1");
	
	public static final Integer CERT_ISSUERDN_TYPE = Integer.valueOf("2");
	
	public static final Integer CERT_NOTAFTER_TYPE = Integer.valueOf("3");
	
	public static final Integer CERT_NOTBEFORE_TYPE = Integer.valueOf("4");
	
	public static final Integer CERT_SIGALGNAME_TYPE = Integer.valueOf("5");
	
    /**
     * Element and attribute names of a Connector configuration entry, including its key store
     * file, password and type; their case must match the XML exactly.
     */
    public static final String ConnectorTag        = "Connector";

    public static final String FactoryTag          = "Factory";

    public static final String AddressAttribute    = "address";

    public static final String PortAttribute       = "port";

    public static final String MaxThreadsAttribute = "maxThreads";

    public static final String MinSpareThreadsAttribute 	= "minSpareThreads";

    public static final String MaxSpareThreadsAttribute 	= "maxSpareThreads";

    public static final String EnableLookupsAttribute 		= "enableLookups";
    
    public static final String DisableUploadTimeoutAttribute 		= "disableUploadTimeout";
    
    public static final String AcceptCountAttribute 		= "acceptCount";

    public static final String DebugAttribute           		= "debug";  

    public static final String SecureAttribute          		= "secure";

    public static final String ClientAuthAttribute           	= "clientAuth";

    public static final String SSLProtocolAttribute   		= "sslProtocol";

    public static final String KeystoreFileAttribute				= "keystoreFile";

    public static final String KeystorePassAttribute				= "keystorePass";

    public static final String KeystoreTypeAttribute				= "keystoreType";
    
    /**
     * A relative path, so it resolves against the JVM working directory and not against the root
     * path below.
     */
    public static final String mLogPath = "./jitlogs";
    
    /**
     * Starts empty and holds whatever the last setRealPath call stored, for the whole JVM; reading
     * it before any call gives an empty string.
     */
    private static String      mStrRootPath     = "";

    /**
     * 设置物理路径
     * @param tStrPath 物理路径
     */
    public static void setRealPath(String tStrPath) {
        // Stores the argument as given, null included, and replaces any earlier value.
        mStrRootPath = tStrPath;
    }

    /**
     * 返回物理路径
     * @return 物理路径
     */
    public static String getRealPath() {
        return mStrRootPath;
    }
    
	public static void main(String[] args) {

	}

}
