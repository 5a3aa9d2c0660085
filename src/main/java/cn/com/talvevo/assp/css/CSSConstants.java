/*
 * Holds the constants and shared static state of the CSS code: path fragments under a home
 * directory taken from a system property, XML node paths for the download configuration, log and
 * function labels, certificate field codes, server.xml attribute names, request field keys, and
 * static slots for containers, download servers and worker threads. Apart from the constants, the
 * static slots start as null and are filled by other code. Two paths read the home property once,
 * when this class initialises, while getRealPath reads it on every call. If the property is unset
 * at that moment, string concatenation builds those two paths starting with "null".
 */
package cn.com.talvevo.assp.css;

import cn.com.talvevo.assp.css.certdownload.workThread.CertDownLoadServer;
import cn.com.talvevo.assp.css.container.cert.CSSCertContainer;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.container.cert.SignRootCertContainer;
import cn.com.talvevo.assp.css.container.crl.CSSCRLContainer;
import cn.com.talvevo.assp.css.workthread.CRLDownLoadWorkThread;
import cn.com.talvevo.assp.css.workthread.CertDownLoadWorkThread;
import cn.com.talvevo.assp.tools.crldownload.CRLDownLoadServer;

import java.io.File;

public class CSSConstants {

	/** properties key of app real path */
	public static final String PROPERTY_OF_HOME_DIR = "jit.signserver.home";
	
	/** CSS configuration path */
	public static final String CSSConfigPath = "WEB-INF";
	
    /** CSS Website keystore path ,store p12 */
    public static final String CSS_WEBSITE_PFX_PATH = "website" + File.separator + "p12" + File.separator + "stsserver.p12";
    
    /** CSS Website keystore path,strore cer file */
    public static final String CSS_WEBSITE_CERT_PATH = "website" + File.separator + "jks" + File.separator + "stsserver.cer";
    
    /** CSS Website current certifite configuration file */
    public static final String CSS_CURRENT_WEBSITECERT_PATH = "website" + File.separator + "currentcert.properties";  
    
    /** CSS path of signature certifite */
    public static final String CSS_SIGN_CERT_PATH = "signcert";
    
    /** CSS path of tree file (used to build organisation tree) */
    public static final String CSS_TREE_FILE_PATH = "treemanage";
    
    /** CDS key application file path */
    public static final String CSS_KEY_APPLY_PATH = CSS_SIGN_CERT_PATH + File.separator + "KeyApply.jit";
    
    /** CDS key application directory */
    public static final String CDS_KEY_APPLY_PATH = System.getProperty(PROPERTY_OF_HOME_DIR) 
	+ File.separator + CSS_SIGN_CERT_PATH;
    
    /**
     * Ends with a separator so a file name can be appended directly, for example "signcert/" plus
     * a name on Unix.
     */
    public static final String CSS_KEY_STORE_PATH = CSS_SIGN_CERT_PATH + File.separator;
    
	/** the file of config  CDS */
	public static final String XMLFILE = System.getProperty(PROPERTY_OF_HOME_DIR) 
	+ File.separator + "CertDownloadConfig.xml";
	
	/** directory of download origin cert file and crl file */
	public static final String DOWNLOAD_CERT_SAVE_DIR = "cert";
	
	/** network cert format */
	public static String EXT_CERT           =            ".cer";
	    
	/** the CERT model class */
	public static final String DOWNLOAD_CERT_CONFIG_MODEL = "cn.com.talvevo.assp.css.certdownload.config.CertConfigModel";
	
	/** the model class path of CERT */
	public static final String MODEL_CERT = "config/ca";
	
	/** the CERT info class */
	public static final String DOWNLOAD_CERT_INFO = "cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo";

	/** save dir */
	public static String SAVE_PATH = null;
	
	/** node of save dir */
	public static final String SAVE_PATH_NODE ="/config/GlobalSaveDir";
	
	/** node of update time */
	public static final String UPDATE_TIME_NODE ="/config/CertUpdateTime";
	
    /**
     * Not final, so other code may change it at runtime; it starts at 1.
     */
    public static int   MAX_KEY_NUM   = 1;
    
    /**log print */
	public static final String LOG_SYSTEM_TIME			                = "系统时间";
	/**
	 * These values are Chinese display texts, not lookup keys; SUCCEED and FAILED are the two
	 * result words paired with LOG_REQUEST_RESULT.
	 */
	public static final String LOG_USER_IP				                = "客户端IP";
	public static final String LOG_USER_ID				                = "用户标识";
	public static final String LOG_ANONYMITY_USER                       = "匿名用户";
	public static final String LOG_REQUEST_METHOD		                = "访问方法";
	public static final String LOG_REQUEST_RESOURCE		                = "访问资源";
	public static final String LOG_REQUEST_RESULT		                = "访问结果";
	public static final String LOG_REQUEST_RESULT_SUCCEED               = "成功";
	public static final String LOG_REQUEST_RESULT_FAILED                = "失败";
	public static final String LOG_REQUEST_FAILED_REASON	            = "失败原因";
	
	/*管理员登录系统*/
	public static final String ADMIN_USER_ID	                 = "cssadminid";

    /** 身份认证 */
    public static final String AUTHEN_CERT				= "AUTHEN_CERT";
    /**
     * Each of these four keys has a value equal to its own name.
     */
    public static final String AUTHEN_ROOT_CERT			= "AUTHEN_ROOT_CERT";
    public static final String AUTHEN_RETURN_RESULT     = "AUTHEN_RETURN_RESULT";
    public static final String AUTHEN_RETURN_INFO       = "AUTHEN_RETURN_INFO";
	public static final String	AUTHEN_HINT1 			= "通过身份认证";
	public static final String	AUTHEN_HINT2 			= "用户证书已被吊销";
	
	/** 证书字段 */
	public static final Integer CERT_SERIALNUMBER_TYPE  = Integer.valueOf("0");
	/**
	 * Codes 0 to 5 are all distinct. Integer.valueOf returns cached instances for small values, so
	 * these compare equal with == to other valueOf results of the same number.
	 */
	public static final Integer CERT_SUBJECTDN_TYPE     = Integer.valueOf("1");
	public static final Integer CERT_ISSUERDN_TYPE      = Integer.valueOf("2");
	public static final Integer CERT_NOTAFTER_TYPE      = Integer.valueOf("3");
	public static final Integer CERT_NOTBEFORE_TYPE     = Integer.valueOf("4");
	public static final Integer CERT_SIGALGNAME_TYPE    = Integer.valueOf("5");
    
	/** CSS server.xml configuration*/
	public static final String ConnectorTag = "Connector";
	/**
	 * XML attribute names are case-sensitive, so each value must keep the exact spelling used in
	 * server.xml.
	 */
	public static final String FactoryTag               = "Factory";
	public static final String AddressAttribute         = "address";
	public static final String PortAttribute            = "port";
	public static final String MaxThreadsAttribute      = "maxThreads";             
	public static final String MinSpareThreadsAttribute  = "minSpareThreads"; 
	public static final String MaxSpareThreadsAttribute     = "maxSpareThreads";        
	public static final String EnableLookupsAttribute     = "enableLookups";     
	public static final String DisableUploadTimeoutAttribute     = "disableUploadTimeout"; 
	public static final String AcceptCountAttribute     = "acceptCount";  
	public static final String DebugAttribute     = "debug";  
	public static final String SecureAttribute     = "secure";  
	public static final String ClientAuthAttribute     = "clientAuth";  
	public static final String SSLProtocolAttribute     = "sslProtocol";  
	public static final String KeystoreFileAttribute     = "keystoreFile";  
	public static final String KeystorePassAttribute     = "keystorePass";  
	public static final String KeystoreTypeAttribute     = "keystoreType";

	/** 日志文件保存路径 */
	public static final String mLogPath                    = "./jitlogs";
    
    /** 日志设置功能 */
	public static final String FUN_LOG_LOCAL_CONFIG       = "身份验证－本地日志设置";
	/**
	 * Chinese function names for the log and session screens, in the same form as
	 * FUN_LOG_LOCAL_CONFIG.
	 */
	public static final String FUN_LOG_LOCAL_QUERY        = "身份验证－本地日志查询";
	public static final String FUN_SESSION_CONFIG         = "身份验证－配置会话";
	public static final String FUN_SESSION_QUERY          = "身份验证－查询会话";
    
	/** 签名算法 */
	public static final String RSAWithSHA1 = "RSA_SHA1";  //数字签名算法，规则RSA+密钥算法
	/**
	 * These are project tokens of the form RSA_ plus digest, not JCA standard algorithm names such
	 * as SHA1withRSA.
	 */
	public static final String RSAWithMD5 = "RSA_MD5"; //数字签名算法，规则RSA+密钥算法
	public static final String RSAWithMD2 = "RSA_MD2"; //数字签名算法，规则RSA+密钥算法
	
	/**
	 * Same token form with an ECC_ prefix; compare them only by exact string.
	 */
	public static final String ECCWithSHA244 = "ECC_SHA244"; //数字签名算法，规则ECC+密钥算法
	public static final String ECCWithSHA256 = "ECC_SHA256"; //数字签名算法，规则ECC+密钥算法
	public static final String ECCWithSHA384 = "ECC_SHA384"; //数字签名算法，规则ECC+密钥算法
	public static final String ECCWithSHA512 = "ECC_SHA512"; //数字签名算法，规则ECC+密钥算法
	
	/** base64 */
	public static final String BAS_CERT_BODY           = "cert";
	/**
	 * Keys are lowercase and do not always match the constant name; BAS_CHECKCERTPATH holds
	 * "ischeckroot", so use the value as it stands.
	 */
	public static final String BAS_CHECKCRL          = "ischeckcrl";
	public static final String BAS_CHECKCERTPATH     = "ischeckroot";
    public static final String BAS_APP_CODE          = "appcode";
    public static final String BAS_APP_HOST          = "serverip";
    public static final String BAS_APP_LOCAL_CODE    = "localcode";
    public static final String BAS_USER_IP           = "userpcip";
    public static final String BAS_USER_ID           = "userid";
    public static final String BAS_CERT_SN           = "serialnumber";
    public static final String BAS_CERT_DN           = "subjectdn";
    public static final String BAS_CERT_VER          = "version";
    public static final String BAS_CERT_ISSUER       = "issuerdn";
    public static final String BAS_CERT_NOTBEFORE    = "notbefore";
    public static final String BAS_CERT_NOTAFTER     = "notafter";
    public static final String BAS_CERT_SIGNATURE    = "signature";
    public static final String BAS_CERT_SIGALGNAME   = "sigalgname";
    public static final String BAS_CERT_SIGALGOID    = "sigalgoid";
    public static final String BAS_CERT_SIGALGPARAMS = "sigalgparams";
    public static final String BAS_CERT_KEYUSAGE     = "keyusage";
    
    
    /** xmldsig */
    public static final String DODSIGNID   = "doDSign";
    /**
     * Operation identifiers for signing and verifying; like the key constants above, they are
     * plain strings.
     */
    public static final String VERIFYDSIGNID = "verifyDSign";
    
    /* CRL download. */
    public static CRLDownLoadServer crlDownLoadServer = null;
    
    /**
     * Null until other code assigns a server; every reader shares this one static reference.
     */
    public static CertDownLoadServer certDownLoadServer = null;
    
    /**
     * Used as a regular expression, but a semicolon has no special meaning there, so splitting
     * "a;b" gives "a" and "b".
     */
    public static final String ENVELOP_CERT_ALIAS_REGEX = ";";
    
    
    /**
     * Base name of the error resource bundle read by CSSErrorMsg. CertConfigModel, ConfigFactory
     * and DSignParseXml repeat the same literal instead of this constant, so changing it here does
     * not move them.
     */
    public static final String ERROR_PROPERTIES = "cn.com.talvevo.assp.css.constants.Errors";
    
    //root container
    public static RootCertContainer rootCertContainer = null;
    /**
     * Both root containers are global state shared by all threads; any read before startup assigns
     * them gets null.
     */
    public static SignRootCertContainer signRootCertContainer = null;
    
    //CSS CERT container
    public static CSSCertContainer cssCertContainer = null;
    
    //CSS CRL container
    public static CSSCRLContainer cssCrlContainer = null;
    
    //证书下载线程
    public static CertDownLoadWorkThread certDownloadThread = null;
    
    //CRL下载线程
    public static CRLDownLoadWorkThread crlDownloadThread = null;
    
    /** get real path */
    public static String getRealPath() {
    	// Reads the property on each call, unlike CDS_KEY_APPLY_PATH and XMLFILE, which were fixed
    	// at class initialisation; returns null if the property is unset.
    	return System.getProperty(PROPERTY_OF_HOME_DIR);
    }
}
