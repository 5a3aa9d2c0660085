/*
 * Holds values shared across the ASSP tools: application names, log type codes, the keys and
 * defaults for log settings, the keys for certificate fields, the license library names and the
 * keystore type. Most fields are public static but not final, so any code can reassign them and
 * every reader in the same JVM sees the change.
 */
package cn.com.talvevo.assp.tools;

import cn.com.talvevo.ida.util.pki.cipher.Session;

public class Constants {
	
	
	public static String APP_ASSP = "ASSP";			//认证服务组件
	public static String APP_IAS = "IAS";				//身份认证系统
	public static String APP_STS = "STS";				//电子印章系统
	
	

	/***** 日志 START *****/
	public static String LOG_TYPE_SYS = "SYS";		//系统级
	/**
	 * Short type codes that tell the log calls which log a setting or entry belongs to.
	 */
	public static String LOG_TYPE_INF = "INF";		//信息级
	public static String LOG_TYPE_ERR = "ERR";		//错误级
	public static String LOG_TYPE_DBG = "DBG";		//调试级
	
	/**
	 * Keys naming each log setting. LOG_PATH has the same value as CERT_PATH, so the two keys are
	 * equal as strings.
	 */
	public static String LOG_PATH		= "PATH";			//日志路径
	public static String LOG_NAME		= "NAME";			//日志名称
	public static String LOG_SIZE		= "SIZE";				//日志大小
	public static String LOG_NUMBER	= "NUMBER";			//日志个数
	public static String LOG_DELIMIT	= "DELIMIT";		//日志分隔符
	public static String LOG_CONSOLE	= "CONSOLE";	//日志输出到控制台
	public static String LOG_FILE		= "FILE";			//日志输出到文件
	
	

	public static String LOG_PATH_DEF_VALUE	 = "";					//日志默认路径
	public static String LOG_NAME_DEF_VALUE	 = "assp.log";	//日志默认名称
	/**
	 * 1000*1024*1000 gives 1,024,000,000, which is 1000 times int1M. This fits in an int, whose
	 * limit is 2,147,483,647, but a further factor of 3 would overflow.
	 */
	public static int LOG_SIZE_DEF_VALUE = 1000*1024*1000;	//日志默认大小
	public static int LOG_NUMBER_DEF_VALUE = 3;							//日志默认个数
	/**
	 * A second default count of 100 next to the default of 3 above; which one applies depends on
	 * the code that reads them.
	 */
	public static int LOG_NUMBER_DEF_VALUE2 = 100;							//日志默认个数
	public static String LOG_DELIMIT_DEF_VALUE = "    ";			//日志默认分隔符
	public static String LOG_CONSOLE_DEF_VALUE = "true";			//日志默认输出到控制台
	public static String LOG_FILE_DEF_VALUE = "true";					//日志默认输出到文件
	

	public static int int1K = 1024;
	/**
	 * 1024*1000 gives 1,024,000, not 1024*1024.
	 */
	public static int int1M = int1K*1000;
	public static String EXT_LOG = ".log";
	public static String EXT_CRL = ".crl";
	
	/**
	 * In Java date patterns, HH gives hours 00 to 23. The hh in TIME_YYYYMMDDHHMMSS gives 01 to 12
	 * and has no AM/PM field.
	 */
	public static String TIME_YYYYMMDD_HHMMSS_SSS = "yyyy/MM/dd HH:mm:ss,SSS";
	public static String TIME_YYYYMMDDHHMMSS = "yyyy/MM/dd hh:mm:ss";
	
	/***** 日志 END *****/
	
	
	
	
	/***** 证书信息 START *****/
	public static String CERT_X509CERT = "X509CERT";
	/**
	 * Key under which a certificate's file path is stored instead of its content.
	 */
	public static String CERT_PATH = "PATH";						//路径，不保存 证书内容
	public static String CERT_DN = "DN";							//主体名称
	public static String CERT_ISSUER = "ISSUER";					//颁发者名称
	public static String CERT_SN = "SN";							//证书序列号
	public static String CERT_BASE64 = "BASE64";
	public static String CERT_SIGNED = "SIGNED";
	public static String CERT_BEFDATE = "BEFDATE";					//证书有效期起
	public static String CERT_AFTDATE = "AFTDATE";					//证书有效期止
	public static String CERT_PUBKEY = "PUBKEY";					//证书公钥
	public static String CERT_STRUCTURE = "STRUCTURE";				//证书结构详细描述字符串

	/***** 证书信息 END *****/
	
	
	/***** LICENSE START *****/
	
	public static Session session = null;
	
	
	/**
	 * These two are final, unlike most fields here, so their names cannot be reassigned at
	 * runtime.
	 */
	public static final String JSOFT_LIB = "JSOFT_LIB";
	public static final String JSJY05B_LIB = "JSJY05B_LIB";
	
	
	/***** LICENSE END *****/
	
	
	public static String CERT_REQ_TYPE = "jks";		//初始化算法实例时， 证书类型（jks或者p12）
	
	
}
