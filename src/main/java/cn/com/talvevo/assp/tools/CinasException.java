/*
 * Defines the exception type used by the tools package together with its table of error codes,
 * where each code is a string constant paired with a _DESC constant holding its Chinese message. A
 * caller picks a code and, optionally, its description, where the error arose and the exception
 * that caused it. One of the six constructors then passes these unchanged to ASSPException, which
 * stores them. The class adds no fields or behaviour of its own, so how codes and messages are
 * kept and shown is decided by the superclass.
 */
package cn.com.talvevo.assp.tools;

import cn.com.talvevo.assp.exception.ASSPException;

/**
 * The codes fall into groups, as their comments say: 199000xx for log settings, 19901xxx to
 * 19904xxx for trust roots, files and keystores, 19906xxx for database access, 19907xxx for
 * license reading, and 10890xxx for server connections.
 */
public class CinasException extends ASSPException {

	/**
	 * The 199000xx log codes come in pairs for each setting, a missing file type and a wrong file
	 * type; 00 to 02 cover setting and building the log path.
	 */
	public static final String _19900000 = "-19900000";		//设置日志路径，文件类型不能为空
	public static final String _19900000_DESC = "设置日志路径，文件类型不能为空";

	public static final String _19900001 = "-19900001";		//构建日志文件全路径，日志文件类型错误
	public static final String _19900001_DESC = "构建日志文件全路径，日志文件类型错误";

	public static final String _19900002 = "-19900002";		//设置日志路径，日志文件类型错误
	public static final String _19900002_DESC = "设置日志路径，日志文件类型错误";

	public static final String _19900003 = "-19900003";		//获取日志路径，文件类型不能为空
	public static final String _19900003_DESC = "获取日志路径，文件类型不能为空";

	public static final String _19900004 = "-19900004";		//获取日志路径，日志文件类型错误
	public static final String _19900004_DESC = "获取日志路径，日志文件类型错误";

	/**
	 * From 03 on, each odd code is the empty-type case and the next even code is the wrong-type
	 * case for the same get or set operation. For example, 05 and 06 belong to setting the log
	 * size.
	 */
	public static final String _19900005 = "-19900005";		//设置日志大小，文件类型不能为空
	public static final String _19900005_DESC = "设置日志大小，文件类型不能为空";

	public static final String _19900006 = "-19900006";		//设置日志大小，日志文件类型错误
	public static final String _19900006_DESC = "设置日志大小，日志文件类型错误";

	public static final String _19900007 = "-19900007";		//获取日志大小，文件类型不能为空
	public static final String _19900007_DESC = "获取日志大小，文件类型不能为空";

	public static final String _19900008 = "-19900008";		//获取日志大小，日志文件类型错误
	public static final String _19900008_DESC = "获取日志大小，日志文件类型错误";

	public static final String _19900009 = "-19900009";		//设置日志个数，文件类型不能为空
	public static final String _19900009_DESC = "设置日志个数，文件类型不能为空";

	public static final String _19900010 = "-19900010";		//设置日志个数，日志文件类型错误
	public static final String _19900010_DESC = "设置日志个数，日志文件类型错误";

	public static final String _19900011 = "-19900011";		//获取日志个数，文件类型不能为空
	public static final String _19900011_DESC = "获取日志个数，文件类型不能为空";

	public static final String _19900012 = "-19900012";		//获取日志个数，日志文件类型错误
	public static final String _19900012_DESC = "获取日志个数，日志文件类型错误";

	public static final String _19900013 = "-19900013";		//设置日志分隔符，文件类型不能为空
	public static final String _19900013_DESC = "设置日志分隔符，文件类型不能为空";

	public static final String _19900014 = "-19900014";		//设置日志分隔符，日志文件类型错误
	public static final String _19900014_DESC = "设置日志分隔符，日志文件类型错误";

	public static final String _19900015 = "-19900015";		//获取日志分隔符，文件类型不能为空
	public static final String _19900015_DESC = "获取日志分隔符，文件类型不能为空";

	public static final String _19900016 = "-19900016";		//获取日志分隔符，日志文件类型错误
	public static final String _19900016_DESC = "获取日志分隔符，日志文件类型错误";

	public static final String _19900017 = "-19900017";		//设置日志名称，文件类型不能为空
	public static final String _19900017_DESC = "设置日志名称，文件类型不能为空";

	public static final String _19900018 = "-19900018";		//设置日志名称，日志文件类型错误
	public static final String _19900018_DESC = "设置日志名称，日志文件类型错误";

	public static final String _19900019 = "-19900019";		//获取日志名称，文件类型不能为空
	public static final String _19900019_DESC = "获取日志名称，文件类型不能为空";

	public static final String _19900020 = "-19900020";		//获取日志名称，日志文件类型错误
	public static final String _19900020_DESC = "获取日志名称，日志文件类型错误";

	public static final String _19900021 = "-19900021";		//设置日志输出到控制台，文件类型不能为空
	public static final String _19900021_DESC = "设置日志输出到控制台，文件类型不能为空";

	public static final String _19900022 = "-19900022";		//设置日志输出到控制台，日志文件类型错误
	public static final String _19900022_DESC = "设置日志输出到控制台，日志文件类型错误";

	public static final String _19900023 = "-19900023";		//获取日志输出到控制台状态，文件类型不能为空
	public static final String _19900023_DESC = "获取日志输出到控制台状态，文件类型不能为空";

	public static final String _19900024 = "-19900024";		//获取日志输出到控制台状态，日志文件类型错误
	public static final String _19900024_DESC = "获取日志输出到控制台状态，日志文件类型错误";

	public static final String _19900025 = "-19900025";		//设置日志输出到文件，文件类型不能为空
	public static final String _19900025_DESC = "设置日志输出到文件，文件类型不能为空";

	public static final String _19900026 = "-19900026";		//设置日志输出到文件，日志文件类型错误
	public static final String _19900026_DESC = "设置日志输出到文件，日志文件类型错误";

	public static final String _19900027 = "-19900027";		//获取日志输出到文件状态，文件类型不能为空
	public static final String _19900027_DESC = "获取日志输出到文件状态，文件类型不能为空";

	public static final String _19900028 = "-19900028";		//获取日志输出到文件状态，日志文件类型错误
	public static final String _19900028_DESC = "获取日志输出到文件状态，日志文件类型错误";

	/**
	 * Codes 29 and 30 cover the call that writes a log entry, as distinct from the calls that
	 * configure it.
	 */
	public static final String _19900029 = "-19900029";		//记录日志，文件类型不能为空
	public static final String _19900029_DESC = "记录日志，文件类型不能为空";

	public static final String _19900030 = "-19900030";		//记录日志，日志文件类型错误
	public static final String _19900030_DESC = "记录日志，日志文件类型错误";

	/**
	 * 31 and 32 describe the same trust-root failures as 19901000 and 19901001, and 19902000
	 * repeats the read-error text. The callers decide which code to throw, not the message.
	 * Several of these descriptions end in a space, so an exact string match must include it.
	 */
	public static final String _19900031 = "-19900031";		//初始化信任根证书，证书文件不存在 
	public static final String _19900031_DESC = "初始化信任根证书，证书文件不存在 ";

	public static final String _19900032 = "-19900032";		//初始化信任根证书，读取文件错误	
	public static final String _19900032_DESC = "初始化信任根证书，读取文件错误 ";

	public static final String _19901000 = "-19901000";		//初始化信任根证书，文件不存在 
	public static final String _19901000_DESC = "初始化信任根证书，文件不存在 ";

	public static final String _19901001 = "-19901001";		//初始化信任根证书，读取文件错误	
	public static final String _19901001_DESC = "初始化信任根证书，读取文件错误 ";

	public static final String _19902000 = "-19902000";		//初始化信任根证书，读取文件错误 
	public static final String _19902000_DESC = "初始化信任根证书，读取文件错误 ";

	public static final String _19903000 = "-19903000";		//获取指定路径下的所有文件，路径不存在
	public static final String _19903000_DESC = "获取指定路径下的所有文件，路径不存在";

	/**
	 * The 19904xxx codes cover building a keystore. 000 is the general case, 001 to 004 are a
	 * missing file, a read failure, a failure to load the certificate object and an unsupported
	 * algorithm, and 005 is for producing certificate request data.
	 */
	public static final String _19904000 = "-19904000";		//获取KeySotre异常
	public static final String _19904000_DESC = "获取KeySotre异常";
	
	public static final String _19904001 = "-19904001";		//获取KeySotre，证书文件不存在
	public static final String _19904001_DESC = "获取KeySotre，证书文件不存在";
	
	public static final String _19904002 = "-19904002";		//获取KeySotre，读取证书文件错误
	public static final String _19904002_DESC = "获取KeySotre，读取证书文件错误";
	
	public static final String _19904003 = "-19904003";		//获取KeySotre，加载证书对象错误
	public static final String _19904003_DESC = "获取KeySotre，加载证书对象错误";
	
	public static final String _19904004 = "-19904004";		//获取KeySotre，算法不支持错误
	public static final String _19904004_DESC = "获取KeySotre，算法不支持错误";

	public static final String _19904005 = "-19904005";		//产生证书请求数据错误 
	public static final String _19904005_DESC = "产生证书请求数据错误";
	
	/**
	 * From here on the code values carry no leading minus sign, unlike the group above. Code that
	 * compares codes as strings, or parses them as numbers, gets a different sign for these
	 * groups.
	 */
	public static final String _19906001 = "19906001";		//数据库连接池注册失败
	public static final String _19906001_DESC = "数据库连接池注册失败";
	
	public static final String _19906002 = "19906002";		//未找到数据库连接池驱动
	public static final String _19906002_DESC = "未找到数据库连接池驱动";
	
	public static final String _19906003 = "19906003";		//关闭ResultSet失败
	public static final String _19906003_DESC = "关闭ResultSet失败";
	
	public static final String _19906004 = "19906004";		//关闭Statement失败
	public static final String _19906004_DESC = "关闭Statement失败";
	
	public static final String _19906005 = "19906005";		//关闭Connection失败
	public static final String _19906005_DESC = "关闭Connection失败";
	
	public static final String _19906006 = "19906006";		//数据插入Datase失败失败
	public static final String _19906006_DESC = "数据插入Datase失败失败";
	
	public static final String _19906007 = "19906007";		//SQL执行异常
	public static final String _19906007_DESC = "SQL执行异常";
	
	/**
	 * Both the code and the description hold the literal method-call text, so the message names
	 * the JDBC call that failed.
	 */
	public static final String _19906008 = "19906008";		//con.setAutoCommit()执行异常
	public static final String _19906008_DESC = "con.setAutoCommit()执行异常";
	
	public static final String _19906009 = "19906009";		//DatabaseMetaData信息执行异常
	public static final String _19906009_DESC = "DatabaseMetaData信息执行异常";
	
	public static final String _19906010 = "19906010";		//con.createStatement执行异常
	public static final String _19906010_DESC = "con.createStatement执行异常";
	
	public static final String _19906011 = "19906011";		//con.prepareStatement执行异常
	public static final String _19906011_DESC = "con.prepareStatement执行异常";
	
	public static final String _19906012 = "19906012";		//滚动结果集执行异常
	public static final String _19906012_DESC = "滚动结果集执行异常";

	/**
	 * The 19907xxx codes each name the license field whose reading failed: the software name,
	 * validity period, maximum concurrency, user IP, remark or custom attribute.
	 */
	public static final String _19907001 = "19907001";	//License文件读取失败
	public static final String _19907001_DESC = "License文件读取失败";
	
	public static final String _19907002 = "19907002";	//License软件名称读取异常
	public static final String _19907002_DESC = "License软件名称读取异常";
	
	public static final String _19907003 = "19907003";	//License有效期读取异常
	public static final String _19907003_DESC = "License有效期读取异常";
	
	public static final String _19907004 = "19907004";	//License最大并发数读取异常
	public static final String _19907004_DESC = "License最大并发数读取异常";
	
	public static final String _19907005 = "19907005";	//License用户IP读取异常
	public static final String _19907005_DESC = "License用户IP读取异常";
	
	public static final String _19907006 = "19907006";	//License备注读取异常
	public static final String _19907006_DESC = "License备注读取异常";
	
	public static final String _19907007 = "19907007";	//License自定义属性读取异常
	public static final String _19907007_DESC = "License自定义属性读取异常";

	
	
	
	/**
	 * These connection codes use descriptive field names instead of the number-based naming used
	 * above, and their values have no minus sign.
	 */
	public static final String URL_NULL = "10890001";	//参数不合法,URL类没有初始化
	public static final String URL_NULL_DESC = "参数不合法,URL类没有初始化";

	public static final String CONN_ERROR = "10890002";	//与服务器建立连接时出现错误
	public static final String CONN_ERROR_DESC = "与服务器建立连接时出现错误";
	
	public static final String RESPONSE_DATA_ERROR = "10890003";	//从服务器获取响应数据时出错
	public static final String RESPONSE_DATA_ERROR_DESC = "从服务器获取响应数据时出错";
	
	public static final String POST_NULL = "10890004";	//发送数据为空
	public static final String POST_NULL_DESC = "发送数据为空";
	
	/**
	 * This code shares the 1089 prefix of the connection codes but keeps the leading minus sign
	 * and the number-based name.
	 */
	public static final String _10890005 = "-10890005";		//获取数据源ResultSet错误
	public static final String _10890005_DESC = "获取数据源ResultSet错误";
	
	
	/**
	 * Takes the position before the description. The four-argument constructor below takes the
	 * description first, and because both are String, a swapped call still compiles.
	 */
	public CinasException(String _errCode, String _errPosition, String _errDesc) {
		super(_errCode, _errPosition, _errDesc);
	}

	/**
	 * Takes only a code and the causing exception; no description or position is passed to the
	 * superclass.
	 */
	public CinasException(String _errCode, Exception _history) {
		super(_errCode, _history);
	}

	/**
	 * Takes a code and a free-text description, usually the _DESC constant that matches the code.
	 */
	public CinasException(String _errCode, String _errDesc) {
		super(_errCode, _errDesc);
	}

	/**
	 * Takes the code alone, so the matching _DESC text is not passed on by this constructor.
	 */
	public CinasException(String _errCode) {
		super(_errCode);
	}
	
	/**
	 * The order here is code, description, position and cause, and all four are forwarded in that
	 * order.
	 */
	public CinasException(String _errCode, String _errDesc, String _errPosition, Exception _history) {
		super(_errCode, _errDesc, _errPosition, _history);
	}

	/**
	 * Takes code, description and cause but no position.
	 */
	public CinasException(String _errCode, String _errDesc, Exception _history) {
		super(_errCode, _errDesc, _history);
	}

}
