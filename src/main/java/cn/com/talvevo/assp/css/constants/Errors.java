/*
 * Holds the css module's error codes as string constants, each holding its own name without the
 * leading E, so E10706032 is "10706032". The codes serve as keys: a CSSException is built from a
 * code plus the text TextBundle finds for it in the resource named by CLASSPATH, which is
 * cn.com.talvevo.assp.css.constants.Errors. Constants without Javadoc are still thrown; the
 * configuration handler uses several of them for parse, read, delete, write, add and
 * verifycert-update failures.
 */
package cn.com.talvevo.assp.css.constants;

/**
 * css 模块错误码常量
 */

public final class Errors {	
	/**
	 * 此labels资源文件路径
	 */
	public static final String CLASSPATH = Errors.class.getPackage().getName() + ".Errors";
	
	/**
	 * 未定义的异常或错误
	 */
	public static final String E10706000 = "10706000";
	/**
	 * 系统初始化异常
	 */
	public static final String E10706001 = "10706001";
	
	/**
	 * 发送Socket请求
	 */
	public static final String E10706002 = "10706002";

	/**
	 * 获取SDF
	 */
	public static final String E10706003 = "10706003";
	
	/**
	 * 获取FileServiceFactory对象
	 */
	public static final String E10706004 = "10706004";
	
	/**
	 * 获取证书注册程序中实例异常
	 */
	public static final String E10706005 = "10706005";

	/**
	 * 无法获取所选CA列表中的任何证书
	 */
	public static final String E10706006 = "10706006";

	/**
	 * 校验客户端证书错误
	 */
	public static final String E10706007 = "10706007";

	/**
	 * 获取证书撤销列表
	 */
	public static final String E10706008 = "10706008";
	/**
	 * 在CRL中查找指定证书的撤销状态
	 */
	public static final String E10706009 = "10706009";
	/**
	 * 签发证书检查 
	 */
	public static final String E1070600A = "1070600A";
	/**
	 * 证书注册程序执行异常
	 */
	public static final String E1070600B = "1070600B";
	/**
	 * 获取Source CallableStatement
	 */
	public static final String E1070600C = "1070600C";
		
	/**
	 * 获取无任何域对象Source CallableStatement
	 */
	public static final String E1070600D = "1070600D";
	/**
	 * 根据PSCFactory获取GSossCaller开始
	 */
	public static final String E1070600E = "1070600E";
	
	/**
	 * 针对查询条件使用SOF方式查询签发者证书
	 */
	public static final String E1070600F = "1070600F";
	
	/**
	 * 线程池异常
	 */
	public static final String E10706019 = "10706019";
	/**
	 * 关闭线程错误
	 */
	public static final String E10706010 = "10706010";

	/**
	 * 数据库操作失败
	 */
	public static final String E10706011 = "10706011";
	
	/**
	 * 验证证书有效性异常
	 */
	public static final String E10706012 = "10706012";
	
	/**
	 * 计算客户端Hash异常
	 */
	public static final String E10706013 = "10706013";
	
	/**
	 * 验证客户端证书异常
	 */
	public static final String E10706014 = "10706014";
	/**
	 * 检查验证客户端证书参数具体到对象      （上报SDF验证客户端证书异常。）
	 */
	public static final String E10706015 = "10706015";
	
	/**
	 * 检查服务端证书链信息
	 */
	public static final String E10706016 = "10706016";
    /**
     * 当前客户端证书密钥管理员密码未验证
     */
    public static final String E10706017 = "10706017";
    /**
	 * 检查用户绑定信息
	 */
	public static final String E10706018 = "10706018";
	
	/**
	 * 从数据库获取PIN码
	 */
	public static final String E1070601A = "1070601A";
    /**
     * 验证签名时从请求消息中获取证书成员变量赋值出错！
     */
    public static final String E1070601B = "1070601B";
	/**
	 * 代理验证服务端签名参数检查
	 */
	public static final String E1070601C = "1070601C";
	
	/**
	 * 代理验证服务端签名Rawdata为空
	 */
	public static final String E1070601D = "1070601D";
	
	/**
	 * 代理验证服务端签名证书链为空
	 */
	public static final String E1070601E = "1070601E";
	/**
	 * 代理验证服务端签名证书链无效
	 */
	public static final String E1070601F = "1070601F";
	
	/**
	 * 客户端证书获取唯一标识符sign
	 */
	public static final String E10706020 = "10706020";
	/**
	 * 客户端证书获取唯一标识符factory
	 */
	public static final String E10706021 = "10706021";
	/**
	 * 获取全部撤销列表 
	 */
	public static final String E10706022 = "10706022";
	/**
	 * Codes in this block have no Javadoc, so the resource text keyed by the same value is the
	 * only description callers show.
	 */
	public static final String E10706023 = "10706023";
	public static final String E10706024 = "10706024";
	public static final String E10706025 = "10706025";
	public static final String E10706026 = "10706026";
	public static final String E10706027 = "10706027";
	public static final String E10706028 = "10706028";
	public static final String E10706029 = "10706029";
	public static final String E1070602A = "1070602A";
	public static final String E1070602B = "1070602B";
	/**
	 * E10706043 sits where E1070602C would fall in the sequence; no constant named E1070602C is
	 * declared in this class.
	 */
	public static final String E10706043 = "10706043";
	public static final String E1070602D = "1070602D";
	public static final String E1070602E = "1070602E";
	public static final String E1070602F = "1070602F";
	public static final String E10706030 = "10706030";
	public static final String E10706031 = "10706031";
	/**
	 * Thrown when the configuration XML cannot be parsed while the handler is built.
	 */
	public static final String E10706032 = "10706032";
	/**
	 * Thrown when the configuration file cannot be read while the handler is built.
	 */
	public static final String E10706033 = "10706033";
	/**
	 * Thrown when the XPath for the ca entry to delete cannot be built or evaluated.
	 */
	public static final String E10706034 = "10706034";
	/**
	 * Thrown when writing the document back to the configuration file fails.
	 */
	public static final String E10706035 = "10706035";
	/**
	 * Thrown when the XPath for the config root cannot be built or evaluated while a ca entry is
	 * added.
	 */
	public static final String E10706036 = "10706036";
	public static final String E10706037 = "10706037";
	public static final String E10706038 = "10706038";
	public static final String E10706039 = "10706039";
	public static final String E1070603A = "1070603A";
	public static final String E1070603B = "1070603B";
	public static final String E1070603C = "1070603C";
	public static final String E1070603D = "1070603D";
	public static final String E1070603E = "1070603E";
	/**
	 * Declared between E1070603E and E10706040, so source order here is not numeric order.
	 */
	public static final String E10706044 = "10706044";
	public static final String E10706040 = "10706040";
	/**
	 * Wraps any failure while a verifycert value is updated and the file is saved.
	 */
	public static final String E10706041 = "10706041";
	public static final String E10706042 = "10706042";
	
	/**
	 * 客户端证书列表分页查询XML so 找不到SessionID
	 */
	public static final String E10706600 = "10706600";
	/**
	 * 客户端证书列表分页查询XML so 检验用户Session
	 */
	public static final String E10706601 = "10706601";
	/**
	 * 客户端证书列表分页查询XML so 查询客户端证书
	 */
	public static final String E10706602 = "10706602";
	/**
	 * 客户端证书列表分页查询XML so 从结果集中取证书发生错误
	 */
	public static final String E10706603 = "10706603";
	/**
	 * 客户端证书列表分页查询XML so 关闭游标
	 */
	public static final String E10706604 = "10706604";
	/**
	 * 客户端证书列表分页查询XML so 设置件流证书的DN和sn列表
	 */
	public static final String E10706605 = "10706605";
	/**
	 * 客户端证书列表分页查询XML so 获取全部证书数量
	 */
	public static final String E10706606 = "10706606";
	/**
	 * 客户端证书列表分页查询XML so 无法连接查询客户端证书
	 */
	public static final String E10706607 = "10706607";
	/**
	 * 客户端证书检验方式配置XML消息 更新SignCert发生错误
	 */
	public static final String E10706608 = "10706608";
	/**
	 * 客户端证书检验方式配置XML消息 数据库查询Source接口调用失败
	 */
	public static final String E10706609 = "10706609";
	/**
	 * 客户端证书检验方式配置XML消息 数据库查询返回错误码
	 */
	public static final String E1070660A = "1070660A";
	/**
	 * 客户端证书检验方式配置XML消息 数据库查询无法连接
	 */
	public static final String E1070660B = "1070660B";
	/**
	 * 获取客户要求的检验证书链面板的方式错误。
	 */
	public static final String E1070660C = "1070660C";
	/**
	 * 客户端证书检验方式配置消息中指定需要检验证书链的客户端证书不能包含自身签发者	
	*/ 
	public static final String E1070660D = "1070660D";

	
}
