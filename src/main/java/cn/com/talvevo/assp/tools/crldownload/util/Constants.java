/*
 * Shared constants for the CRL download tool: command-line switches, XML config node paths, fully
 * qualified class names handed to factories, log defaults, and numeric return codes with matching
 * descriptions. Paths built from the "jit.signserver.home" system property, XMLFILE and
 * LDAP_DOWNLOAD_PRO, are fixed once when the class initializes, so the property must be set before
 * any member of Constants is first used. LOG_NAME is lowercased at that same moment, giving the
 * key "crldownloadlog_1". SAVE_PATH is the only non-final field, so its value can change at run
 * time and is visible to every user of the class.
 */
package cn.com.talvevo.assp.tools.crldownload.util;

import java.io.File;

/**
 * CRLDownLoadLogger uses five of these in order: XMLFILE as the file to read, LogConfigModel to
 * pick the model class, MODEL_LOG and LOGINFO to drive parsing, and LOG_NAME as the key under
 * which the parsed LogInfo is fetched.
 */
public class Constants {

	/** 定义CRL下载后保存的相对路径名 */
	public static final String CRL_SAVE_DIR = "crl";

	/**
	 * If the property is unset, System.getProperty returns null and concatenation yields text such
	 * as "null/port.properties" on Unix rather than an error; XMLFILE is built the same way and
	 * behaves alike.
	 */
	public static final String LDAP_DOWNLOAD_PRO = System.getProperty("jit.signserver.home") + File.separator + "port.properties";

	/** UNIX下的路径分割符 */
	public static final String UNIX_SEPARATOR = "/";

	/** UNIX下的路径分割符 */
	public static final char UNIX_SEPARATOR_CHAR = '/';

	/** WINDOWS下的路径分割符 */
	public static final String WINDOWS_SEPARATOR = "\\";

	/** WINDOWS下的路径分割符 */
	public static final char WINDOWS_SEPARATOR_CHAR = '\\';

	/** 定义shell命令行启动命令字 */
	public final static String START = "-start";

	/** 定义shell命令行关闭命令字 */
	public final static String STOP = "-stop";

	/** 定义shell命令行帮助命令字 */
	public final static String HELP = "-help";

	/** 定义shell命令行版本命令字 */
	public final static String VERSION = "-version";

	/** 定义发布的版本 */
	public final static String VERSION_VALUE = "CRLDownLoad version 1.0 Copyright 2005-2006 Sample Vendor Ltd ";

	/** 日志大小 */
	public final static String LOG_SIZE = "100";

	/** 日志名称 */
	public final static String LOG_NAME = "CRLDownLoadLog_1".toLowerCase();

	/**
	 * Held only as a string, this JDK LDAP context factory class is looked up when a JNDI context
	 * is created with it, not when Constants loads, so a runtime without it fails only at that
	 * point.
	 */
	public static final String INITIAL_CONTEXT_FACTORY_CLASS = "com.sun.jndi.ldap.LdapCtxFactory";

	/**
	 * Class names kept as strings are checked only at run time, so moving or renaming the named
	 * class without updating the string compiles fine and fails when the factory loads it.
	 */
	public static final String CRLConfigModel = "cn.com.talvevo.assp.tools.crldownload.config.CRLConfigModel";

	/** 定义从Xml配置文件中取出的日志信息 */
	public static final String LOGINFO = "cn.com.talvevo.assp.tools.crldownload.info.LogInfo";

	/** 定义从Xml配置文件中取出的CA信息 */
	public static final String CAINFO = "cn.com.talvevo.assp.tools.crldownload.info.CAInfo";

	/** 定义从Xml配置文件中取出的服务信息 */
	public static final String SERVERINFO = "cn.com.talvevo.assp.tools.crldownload.info.ServerInfo";

	/**
	 * CRLDownLoadLogger passes this name to ConfigFactory.createConfigModel and casts the result
	 * to LogConfigModel, so this string and that cast must name the same class or a
	 * ClassCastException follows.
	 */
	public static final String LogConfigModel = "cn.com.talvevo.assp.tools.crldownload.config.LogConfigModel";

	/**
	 * A bare name without any separator, so it resolves against whatever directory it is joined
	 * to, or against the working directory if used as is.
	 */
	public static final String TEMP_SAVE_CRL = "temp_save_crl";

	/** 配置文件名称 */
	public static final String XMLFILE = System.getProperty("jit.signserver.home") + File.separator + "CrlDownloadConfig.xml";

	/** 定义从Xml配置文件中取出CA信息的节点路径 */
	public static final String MODEL_CA = "config/ca";

	/** 定义从Xml配置文件中取出日志信息的节点路径 */
	public static final String MODEL_LOG = "log";

	/** 定义从Xml配置文件中取出服务信息的节点路径 */
	public static final String MODEL_SERVER = "config/service";

	/** 录入导出的CRL文件保存的基路径 */
	public static String SAVE_PATH = null;

	/** 导出的CRL文件保存的基路径 */
	public static final String SAVE_PATH_NODE = "/config/GlobalSaveDir";

	/** 导出的CRL文件保存的更新时间 */
	public static final String UPDATE_TIME_NODE = "/config/CRLUpdateTime";

	/** ldap */
	public static final String DOWNLOAD_LDAP = "0";

	/** web */
	public static final String DOWNLOAD_WEB = "1";

	/** crl文件导入到windows证书库 */
	public static final String LOADTOWINDOWS = "1";

	/** 返回码为零表示校验成功或其他成功操作 */
	public static final int CORRECTCODE_0 = 0;

	/** 返回码为-10205001表示参数错误 */
	public static final int ERRORCODE_10205001 = 10205001;

	/** 返回码为-10205002表示内存溢出错误 */
	public static final int ERRORCODE_10205002 = 10205002;

	/** 返回码为-10205003表示打开文件出错 */
	public static final int ERRORCODE_10205003 = 10205003;

	/** 返回码为-10205004表示目录不存在或无法打开 */
	public static final int ERRORCODE_10205004 = 10205004;

	/** 返回码为-10205005表示打开Windows证书存储单元失败 */
	public static final int ERRORCODE_10205005 = 10205005;

	/** 返回码为-10205006表示创建CRL句柄失败,CRL文件不合法 */
	public static final int ERRORCODE_10205006 = 10205006;

	/** 返回码为-10205007表示添加CRL到Windows证书存储单元失败 */
	public static final int ERRORCODE_10205007 = 10205007;

	/** 返回码为-10205008表示CRL的签发者证书没有安装 */
	public static final int ERRORCODE_10205008 = 10205008;

	/** 返回码为-10205009表示删除Windows证书存储单元的CRL失败 */
	public static final int ERRORCODE_10205009 = 10205009;

	/** 返回码为0表示导入证书完成 */
	public static final String CORRECTINFO_0 = "导入证书完成";

	/** 定义返回码为-10205001的描述 */
	public static final String ERRORINFO_10205001 = "参数错误";

	/** 定义返回码为-10205002的描述 */
	public static final String ERRORINFO_10205002 = "内存溢出错误";

	/** 定义返回码为-10205003的描述 */
	public static final String ERRORINFO_10205003 = "打开文件出错";

	/** 定义返回码为-10205004的描述 */
	public static final String ERRORINFO_10205004 = "目录不存在或无法打开";

	/** 定义返回码为-10205005的描述 */
	public static final String ERRORINFO_10205005 = "打开Windows证书存储单元失败";

	/** 定义返回码为-10205006的描述 */
	public static final String ERRORINFO_10205006 = "创建CRL句柄失败，CRL文件不合法";

	/** 定义返回码为-10205007的描述 */
	public static final String ERRORINFO_10205007 = "添加CRL到Windows证书存储单元失败";

	/** 定义返回码为-10205008的描述 */
	public static final String ERRORINFO_10205008 = "CRL的签发者证书没有安装";

	/** 定义返回码为-10205009的描述 */
	public static final String ERRORINFO_10205009 = "删除Windows证书存储单元的CRL失败";

	/** 定义返回码为-11的描述 */
	public static final String ERRORINFO_11 = "CRLDownLoad 系统内部发生输入输出错误";

	/** 定义返回码为-12的描述 */
	public static final String ERRORINFO_12 = "CRLDownLoad 配置文件错误";

	/** 定义返回码为-13的问题 */
	public static final String ERRORINFO_13 = "CRLDownLoad 系统内部程序中断错误";

	/** 定义返回码为-17的描述 */
	public static final String ERRORINFO_17 = "CRLDownLoad 指定文件不存在错误";

	/** 定义返回码为-18的描述 */
	public static final String ERRORINFO_18 = "CRLDownLoad WEB方式请求的地址格式错误";

	/** 定义返回码为-19的描述 */
	public static final String ERRORINFO_19 = "CRLDownLoad 系统内部安全相关错误";

	/** 定义返回码为-21的描述 */
	public static final String ERRORINFO_21 = "CRLDownLoad 系统内部上下文相关或目录上下文相关错误";

	/** 定义返回码为-22的描述 */
	public static final String ERRORINFO_22 = "CRLDownLoad 证书错误";

	/** 定义CRL下载模块中走传统路线返回码为-10201000 */
	public static final int ERROR_MODULE_SERVER = 10201000;

	/** 定义CRL下载模块中配置类返回码为-10203000 */
	public static final int ERROR_MODULE_CONFIG = 10203000;

	/** 定义CRL下载模块中多线程返回码为-10205000 */
	public static final int ERROR_MODULE_THREAD = 10205000;

	/** 定义返回码为-12 */
	public static final int ERROR_CRLCONFIGEXCEPTION = 12;

	/** 定义返回码为-14 */
	public static final int ERROR_CLASSNOTFOUNDEXCEPTION = 14;

	/** 定义返回码为-15 */
	public static final int ERROR_INSTANTIATIONEXCEPTION = 15;

	/** 定义返回码为-16 */
	public static final int ERROR_ILLEGALACCESSEXCEPTION = 16;

	/**
	 * Like the codes 12 to 16 above, the value is stored positive; CRLUtility.errorFormat places
	 * it as given, giving text that starts with "[23] : [".
	 */
	public static final int ERROR_UNSUPPORTEDENCODINGEXCEPTION = 23;

}
