/*
 * Collects the error codes and messages for the root-certificate module, numbered under the prefix
 * 111, on a subclass of ASSPException. Each error is a pair of public static final String
 * constants: an eight-digit code and a Chinese description, which callers can pass on together.
 * The class declares no constructors or methods of its own, only constants. Because these are
 * compile-time constant strings, Java copies their values into the classes that use them, so a
 * changed value reaches those callers only after they are recompiled.
 */
package cn.com.talvevo.assp.pub.rootcert;

import cn.com.talvevo.assp.exception.ASSPException;

/**
 * 异常号：111
 * 
 */
public class ExceptionMsg extends ASSPException {

	/**
	 * 初始化Console，配置文件名不能为空
	 */
	public static final String _11100000 = "11100000";
	/**
	 * Codes 11100000 to 11100008 cover setting up Console from its XML configuration: first the
	 * file name, then the document, then each settings section read from it.
	 */
	public static final String _11100000_DESC = "初始化Console，配置文件名不能为空";

	/**
	 * 初始化Console，获取XML Document对象错误
	 */
	public static final String _11100001 = "11100001";
	public static final String _11100001_DESC = "初始化Console，获取XML Document对象错误";

	/**
	 * 初始化Console,XML文档对象为空
	 */
	public static final String _11100002 = "11100002";
	public static final String _11100002_DESC = "初始化Console,参数不合法,XML文档对象为空";

	/**
	 * 初始化Console,获取根证信息错误
	 */
	public static final String _11100003 = "11100003";
	public static final String _11100003_DESC = "初始化Console,获取根证信息错误";

	/**
	 * 初始化Console,获取CRL更新设置信息错误
	 */
	public static final String _11100004 = "11100004";
	public static final String _11100004_DESC = "初始化Console,获取CRL更新设置信息错误";

	/**
	 * 初始化Console,获取会话设置错误
	 */
	public static final String _11100005 = "11100005";
	public static final String _11100005_DESC = "初始化Console,获取会话设置错误";

	/**
	 * 初始化Console,获取根证书设置错误
	 */
	public static final String _11100006 = "11100006";
	public static final String _11100006_DESC = "初始化Console,获取根证书设置错误";

	/**
	 * 初始化Console,证书状态设定设置错误
	 */
	public static final String _11100007 = "11100007";
	public static final String _11100007_DESC = "初始化Console,证书状态设定设置错误";

	/**
	 * 初始化Console,证书验证方式设定设置错误
	 */
	public static final String _11100008 = "11100008";
	public static final String _11100008_DESC = "初始化Console,证书验证方式设定设置错误";

	/**
	 * 获取添加根证书配置信息
	 */
	public static final String _11100100 = "11100100";
	/**
	 * The 111001xx block holds a single code, for reading the configuration of a root certificate
	 * that is being added.
	 */
	public static final String _11100100_DESC = "获取添加根证书配置信息 ";

	/**
	 * 设置Session最大空闲时间错误
	 */
	public static final String _11100200 = "11100200";
	/**
	 * Codes from 11100200 report failures while setting single options, starting with the session
	 * idle time and the maximum session time.
	 */
	public static final String _11100200_DESC = "设置Session最大空闲时间错误 ";

	/**
	 * 设置Session最大时间错误
	 */
	public static final String _11100201 = "11100201";
	public static final String _11100201_DESC = "设置Session最大时间错误 ";

	/**
	 * 设置本地日志数目错误
	 */
	public static final String _11100202 = "11100202";
	/**
	 * Codes 11100202 to 11100206 cover the local log count and the switches for administrator,
	 * debug, error and business logs.
	 */
	public static final String _11100202_DESC = "设置本地日志数目错误 ";

	/**
	 * 设置是否输出管理员日志错误
	 */
	public static final String _11100203 = "11100203";
	public static final String _11100203_DESC = "设置是否输出管理员日志错误 ";

	/**
	 * 设置是否输出调试日志错误
	 */
	public static final String _11100204 = "11100204";
	public static final String _11100204_DESC = "设置是否输出调试日志错误 ";

	/**
	 * 设置是否输出错误日志错误
	 */
	public static final String _11100205 = "11100205";
	public static final String _11100205_DESC = "设置是否输出错误日志错误 ";

	/**
	 * 设置是否输出业务日志错误
	 */
	public static final String _11100206 = "11100206";
	public static final String _11100206_DESC = "设置是否输出业务日志错误 ";

	/**
	 * 设置Crl文件存储路径错误
	 */
	public static final String _11100207 = "11100207";
	/**
	 * Codes 11100207 to 11100209 cover the CRL settings: storage path, refresh time unit and path
	 * name.
	 */
	public static final String _11100207_DESC = "设置Crl文件存储路径错误 ";

	/**
	 * 设置Crl文件刷新时间单位错误
	 */
	public static final String _11100208 = "11100208";
	public static final String _11100208_DESC = "设置Crl文件刷新时间单位错误 ";

	/**
	 * 设置Crl路径名称错误
	 */
	public static final String _11100209 = "11100209";
	public static final String _11100209_DESC = "设置Crl路径名称错误 ";

	/**
	 * Keystore文件读取失败
	 */
	public final static String X509FILEIO_ERROR = "11100210";
	/**
	 * Writing final static means the same as static final. From here on, some pairs are named
	 * after the failure instead of the number, with _ERROR for the code and _DESC for the message.
	 */
	public static final String X509FILEIO_DESC = "Keystore文件读取失败";

	/**
	 * keystore文件异常
	 */
	public static final String KEYSTORE_ERROR = "11100211";
	public static final String KEYSTORE_DESC = "keystore文件异常";

	/**
	 * keystore的算法类型错误
	 */
	public static final String NO_SUCH_ALGORITHM_ERROR = "11100212";
	public static final String NO_SUCH_ALGORITHM_DESC = "keystore的算法类型错误";

	/**
	 * 从keystore中读取证书出错
	 */
	public static final String CERTIFICATE_ERROR = "11100213";
	/**
	 * Codes 11100210 to 11100214 cover keystore access: reading the file, the keystore itself, its
	 * algorithm, reading a certificate from it and closing the file stream.
	 */
	public static final String CERTIFICATE_DESC = "从keystore中读取证书出错";

	/**
	 * 证书文件文件流关闭失败
	 */
	public static final String CERTIFICATECLOSE_ERROR = "11100214";
	public static final String CERTIFICATECLOSE_DESC = "证书文件文件流关闭失败";

	/**
	 * keystor中已有该证书，添加失败
	 */
	public static final String _11100215 = "11100215";
	/**
	 * Codes 11100215 and 11100216 cover duplicates when adding: a certificate already held in the
	 * keystore, or a name already in use.
	 */
	public static final String _11100215_DESC = "keystor中已有该证书，添加失败";

	/**
	 * 名称已存在，请重新定义
	 */
	public static final String _11100216 = "11100216";
	public static final String _11100216_DESC = "名称已存在，请重新定义";

	/**
	 * Keystore文件读取失败
	 */
	public final static String KEYSTOREIO_ERROR = "11100217";
	public static final String KEYSTOREIO_DESC = "Keystore文件读取失败";

	/**
	 * 不能删除或修改管理员的根证书
	 */
	public static final String _11100218 = "11100218";
	/**
	 * Rejects both deleting and modifying the administrator's root certificate under one code.
	 */
	public static final String _11100218_DESC = "不能删除或修改管理员的根证书";

	/**
	 * 添加的证书未生效
	 */
	public static final String _11100219 = "11100219";
	public static final String _11100219_DESC = "添加的证书未生效";

	/**
	 * 添加的证书已过期
	 */
	public static final String _11100220 = "11100220";
	/**
	 * Codes 11100219 and 11100220 cover the added certificate's validity period: not yet in effect
	 * versus already expired.
	 */
	public static final String _11100220_DESC = "添加的证书已过期";

	/**
	 * 证书已经配置
	 */
	public static final String _11100221 = "11100221";
	public static final String _11100221_DESC = "证书已经配置";

	/**
	 * 删除根证书异常
	 */
	public static final String _11100222 = "11100222";
	public static final String _11100222_DESC = "删除根证书异常";
	
	/**
	 * 删除根证书异常
	 */
	public static final String ROOTCERT_DELETE_ERROR = "11100222";
	public static final String ROOTCERT_DELETE_DESC = "删除配置文件的根证信息失败";
	
	/**
	 * 添加根证书异常
	 */
	public static final String ROOTCERT_ADD_ERROR = "11100223";
	/**
	 * The delete and add descriptions both refer to the root-certificate entry in the
	 * configuration file, not to the keystore.
	 */
	public static final String ROOTCERT_ADD_DESC = "添加配置文件的根证信息失败";
	
	/**
	 * 上传文件读取不存在
	 */
	public static final String UPLOADFILENOTFOUND_ERROR = "11100224";
	/**
	 * The constants from here on concern reading an uploaded or root-certificate file and building
	 * a certificate object from it.
	 */
	public static final String UPLOADFILENOTFOUND_DESC = "未找到上传文件";
	
	/**
	 * 上传文件读取IO异常
	 */
	public static final String UPLOADFILEIO_ERROR = "11100224";
	public static final String UPLOADFILEIO_DESC = "上传文件读取IO异常";
	
	/**
	 * 根证文件未找到异常
	 */
	public static final String ROOTCERTFILENOTFOUND_ERROR = "11100225";
	public static final String ROOTCERTFILENOTFOUND_DESC = "未找到根证文件";
	
	
	/**
	 * 证书对象构建异常
	 */
	public static final String CERIFICATEEXCEPTION_ERROR = "11100226";
	public static final String CERIFICATEEXCEPTION_DESC = "证书对象构建异常";
	
	/**
	 * 生成证书校验对象发生异常，请确认上传的证书是否合法！
	 */
	public static final String CERTVERIFY_ERROR = "11100225";
	public static final String CERTVERIFY_DESC = "生成证书校验对象发生异常，请确认上传的证书是否合法！";
	
	/**
	 * 无效的证书文件，证书文件内容为空，请确认上传的证书是否合法！
	 */
	public static final String UNVALIDCERT_ERROR = "11100226";
	/**
	 * Per its description, used when the certificate file has no content; the message asks the
	 * user to check the uploaded certificate.
	 */
	public static final String UNVALIDCERT_DESC = "无效的证书文件，证书文件内容为空，请确认上传的证书是否合法！";

	
}
