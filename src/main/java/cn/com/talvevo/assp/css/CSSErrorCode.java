/*
 * Defines the error codes and Chinese message texts used across the signing server as public
 * static constants, with no methods and no mutable state. Most entries are pairs: a String holding
 * a mostly eight-digit decimal code, and a String named with _DESC or a close variant holding its
 * message. The leading digits group the codes by the area named in the section headers. The final
 * block instead pairs int codes 0x000B to 0x0018 with ERRORINFO_ texts whose suffixes equal those
 * codes in decimal. Every field is a compile-time constant, so referencing classes embed the
 * values when compiled and see a change only after they are rebuilt.
 */
package cn.com.talvevo.assp.css;

/**
 * Serves only as a namespace: members are read as CSSErrorCode.NAME and no instance is needed.
 * Codes are Strings rather than numbers, so they are compared with equals and keep their exact
 * digits as written. A code and its message are linked only by their shared name stem and their
 * adjacent position, so rename and renumber them together. In several groups the declaration order
 * does not follow the numeric order, so check the whole group before choosing a new number.
 */
public class CSSErrorCode
{
	// ----------------------Installer模块 begin------------------------------------- //

	public static final String AUTHEN_PARAM_INFO_INVALIDATION_NULL = "10440001";

	/**
	 * In the authentication group the prefix 1044 is followed by a four-digit sequence number, so
	 * this pair is entry 0001. It covers a parameter that is null. The next pair, 10440002, covers
	 * a value that is present but fails formatting, so choose between them by whether the input
	 * exists at all.
	 */
	public static final String AUTHEN_PARAM_INFO_INVALIDATION_NULL_DESC = "参数数据有效性验证错误即参数为NULL";

	public static final String AUTHEN_PARAM_INFO_NUMBERFORMATEXCEPTION = "10440002";

	public static final String AUTHEN_PARAM_INFO_NUMBERFORMATEXCEPTION_DESC = "数据格式化异常";

    /**
     * Parameters read from the configuration file get their own code, 10440003, apart from the
     * plain parameter codes 10440001 and 10440002. A report can then show whether a bad value came
     * from configuration or from the values passed in.
     */
    public static final String AUTHEN_CONFIG_PARAM_INVALIDATION = "10440003";

    public static final String AUTHEN_CONFIG_PARAM_INVALIDATION_DESC = "由配置文件得到的参数不符合要求";

    /**
     * The message states that OCSP is not supported in this version. The code therefore marks a
     * refused option rather than a failure during processing. In this group, revocation is
     * reported through the CRL pair 10440008 instead.
     */
    public static final String AUTHEN_DONOT_SUPPLY_OCSP = "10440004";

    public static final String AUTHEN_DONOT_SUPPLY_OCSP_DESC = "此版本尚不支持OCSP";
    
	/**
	 * Codes 10440005 to 10440007 each name only a broad exception family in their messages:
	 * certificate encoding, PKI and ASSP. Their texts carry no cause detail, so anything more
	 * specific has to travel separately from the code.
	 */
	public static final String AUTHEN_CERTIFICATEENCODINGEXCEPTION = "10440005";

	public static final String AUTHEN_CERTIFICATEENCODINGEXCEPTION_DESC = "证书编码异常";

	public static final String AUTHEN_PKIEXCEPTION = "10440006";

	public static final String AUTHEN_PKIEXCEPTION_DESC = "PKI异常";
	
	public static final String AUTHEN_ASSPEXCEPTION = "10440007";

	public static final String AUTHEN_ASSPEXCEPTION_DESC = "ASSP异常";

    /**
     * 10440008 reports that a user certificate is revoked. It is separate from
     * CSS_DSIGNCERT_REVOKED, 10702023, which reports a revoked signing certificate, so pick the
     * pair that matches whose certificate failed.
     */
    public static final String AUTHEN_CRL_REVOKE = "10440008";

    public static final String AUTHEN_CRL_REVOKE_DESC = "用户证书已被吊销";
    
    /**
     * The only code with the prefix 1047. Its message names the log module as the source, so it
     * identifies a logging failure rather than a failure of the operation being logged.
     */
    public static final String LOG_ERROR = "10470001";

    public static final String LOG_ERROR_DESC = "STS日志模块发生错误";

	/**
	 * Entry 0001 of the 1048 group, which covers keystore, certificate file and license failures
	 * up to 10480031. Here the message constant drops the _ERROR ending from the code's name, for
	 * example X509FILEIO_ERROR with X509FILEIO_DESC, so match pairs by the stem.
	 */
	public static final String X509FILEIO_ERROR = "10480001";

	public static final String X509FILEIO_DESC = "Keystore文件读取失败";

	public static final String KEYSTORE_ERROR = "10480002";

	public static final String KEYSTORE_DESC = "keystore文件异常";

	/**
	 * By its message, 10480003 reports a wrong algorithm type for the keystore. It stands apart
	 * from the file reading codes 10480001 and 10480005 and from the certificate reading code
	 * 10480004.
	 */
	public static final String NO_SUCH_ALGORITHM_ERROR = "10480003";

	public static final String NO_SUCH_ALGORITHM_DESC = "keystore的算法类型错误";

	public static final String CERTIFICATE_ERROR = "10480004";

	public static final String CERTIFICATE_DESC = "从keystore中读取证书出错";

	public static final String KEYSTOREIO_ERROR = "10480005";

	/**
	 * KEYSTOREIO_DESC has exactly the same text as X509FILEIO_DESC, but the codes differ (10480005
	 * and 10480001). Only the code tells the two cases apart, so logs or lookups that key on
	 * message text cannot separate them.
	 */
	public static final String KEYSTOREIO_DESC = "Keystore文件读取失败";

	public static final String CERTIFICATE_EXPIRED_ERROR = "10480006";

	public static final String CERTIFICATE_EXPIRED_DESC = "证书已过期";

	/**
	 * CERTIFICATE_NOTYET_VALID_ERROR (10480007) differs only by one underscore from
	 * CERTIFICATE_NOTYETVALID_ERROR (10480022) further down. The two also carry different
	 * messages, so check the exact name when referencing either one.
	 */
	public static final String CERTIFICATE_NOTYET_VALID_ERROR = "10480007";

	public static final String CERTIFICATE_NOTYET_VALID_DESC = "不是有效的证书";

	/**
	 * The code's name contains a double underscore, while its message constant is
	 * GET_CERTIFICATE_DESC with a single one. References must use each name exactly as declared,
	 * or compilation fails.
	 */
	public static final String GET_CERTIFICATE__ERROR = "10480008";

	public static final String GET_CERTIFICATE_DESC = "获取keystore中获得第一个证书时出错";

	public static final String CERTIFICATEEX_ERROR = "10480009";

	public static final String CERTIFICATEEX_DESC = "证书文件发生异常";

	/**
	 * Codes 10480010 to 10480012 split failures on a certificate file by stage: file not found, an
	 * IO failure while reading, and failure to close the stream. The chosen code shows how far the
	 * read got.
	 */
	public static final String CERTIFICATEFILE_ERROR = "10480010";

	public static final String CERTIFICATEFILE_DESC = "证书文件没有找到";

	public static final String CERTIFICATEIO_ERROR = "10480011";

	public static final String CERTIFICATEIO_DESC = "证书文件文件IO异常";

	public static final String CERTIFICATECLOSE_ERROR = "10480012";

	public static final String CERTIFICATECLOSE_DESC = "证书文件文件流关闭失败";

	public static final String X509SECRETKEY_ERROR = "10480013";

	/**
	 * By its message, 10480013 is raised when a certificate's key usage does not allow digital
	 * signature. It concerns what the key may be used for, not whether the certificate is valid in
	 * time or trusted.
	 */
	public static final String X509SECRETKEY_DESC = "该证书密钥用法限制证书不能做数字签名";

	public static final String X509ISSUERDN_ERROR = "10480014";

	/**
	 * By its message, 10480014 reports an imported administrator certificate that was not issued
	 * by the local identity authentication root. It is an issuer mismatch, distinct from the
	 * time-validity codes 10480006 and 10480007.
	 */
	public static final String X509ISSUERDN_DESC = "导入的管理员证书不是由本地身份认证根证所颁发";

	public static final String VERIFYLICENSE_ERROR = "10480015";

	public static final String VERIFYLICENSE_DESC = "不是有效的许可证";

	/**
	 * Codes 10480015 to 10480019 cover the license: invalid, IO failure, file not found, stream
	 * close failure and load failure. By its message, LICENSEMAXTHREADS_ERROR reports that loading
	 * the license failed, so select it by that meaning rather than by its name.
	 */
	public static final String LICENSEIO_ERROR = "10480016";

	public static final String LICENSEIO_DESC = "许可证IO异常";

	public static final String LICENSEFILE_ERROR = "10480017";

	public static final String LICENSEFILE_DESC = "许可证没有找到";

	public static final String LICENSEFILESTREAM_ERROR = "10480018";

	public static final String LICENSEFILESTREAM_DESC = "许可证书流关闭失败";

	public static final String LICENSEMAXTHREADS_ERROR = "10480019";

	public static final String LICENSEMAXTHREADS_DESC = "许可证书加载失败";

	public static final String RSAPUBLICLEYLENGTH_ERROR = "10480020";

	/**
	 * The 2048-bit ceiling in this site certificate message is plain text. No value in this class
	 * enforces it, so any change to the applied limit needs this text updated to match.
	 */
	public static final String RSAPUBLICLEYLENGTH_DESC = "站点证书秘钥长度不能超过2048位";

	public static final String ADMINPUBLICLEYLENGTH_ERROR = "10480021";

    /**
     * This mirrors 10480020 for administrator certificates, with the same 2048-bit wording. The
     * two are split by whose key is too long, not by the size of the limit.
     */
    public static final String ADMINPUBLICLEYLENGTH_DESC = "管理员证书秘钥长度不能超过2048位";
    
    public static final String CERTIFICATE_NOTYETVALID_ERROR = "10480022";

    /**
     * 10480022 reports that a certificate is not yet in effect. CSCA_OUTOFDATE_DESC, under
     * 10600010, carries the same text, so the number rather than the wording tells which area
     * raised it.
     */
    public static final String CERTIFICATE_NOTYETVALID_DESC = "证书未生效";

    /**
     * 10480028 to 10480031 are declared here, before 10480023 to 10480027 further down. The
     * highest number in the group is therefore 10480031, and the next free one is 10480032, not a
     * value after the last declared entry.
     */
    public static final String ERROR_CODE_LICENSE_EXPIRED = "10480028";

    public static final String ERROR_CODE_LICENSE_EXPIRED_DESC = "许可证已过期";

    public static final String ERROR_CODE_LICENSE_NOT_PERMIT_MODULE = "10480029";

    /**
     * By its message, 10480029 reports that the license does not permit a software module. It
     * differs from 10480028, an expired license, and from 10480015, a license that is not valid at
     * all.
     */
    public static final String ERROR_CODE_LICENSE_NOT_PERMIT_MODULE_DESC = "软件模块不被允许使用";

    public static final String CERTIFICATE_ON_HOLD_ERROR = "10480030";

    /**
     * 10480030 reports a frozen (on hold) certificate. It is kept apart from expiry (10480006) and
     * from the revocation codes elsewhere, so a caller can report a suspension separately from a
     * permanent end.
     */
    public static final String CERTIFICATE_ON_HOLD_DESC = "证书已冻结";

    public static final String CERTIFICATE_SUBJECT_UNVALID_ERROR = "10480031";

    /**
     * 10480031, the highest code in the 1048 group, reports an illegal certificate subject.
     */
    public static final String CERTIFICATE_SUBJECT_UNVALID_DESC = "非法证书主题";

    public static final String CERTIFICATE_PASSWORDNUL_ERROR = "10480023";

	/**
	 * PFX import has two password codes. 10480023 is for an empty password. 10480024 is for a
	 * password that fails to open the PKCS12 content, where the text asks the user to check it.
	 */
	public static final String CERTIFICATE_PASSWORDNUL_DESC = "导入PFX格式证书时输入口令为空";
	
	public static final String CERTIFICATE_PASSWORD_ERROR = "10480024";

	/**
	 * This text matches CSS_SC_CREATE_PFX_DESC under 10706359 except for the final exclamation
	 * mark. Both numbers can surface for the same kind of failure, depending on which pair the
	 * caller uses.
	 */
	public static final String CERTIFICATE_PASSWORD_DESC = "从PKCS12中获取公钥证书及密钥时出错,确认输入的保护口令是否正确!";

	public static final String CERTIFICATE_TEXT_ERROR = "10480025";

	/**
	 * 10480025 reports a failure to read certificate information from P7B data. Unlike the file
	 * codes 10480010 to 10480012, it concerns parsing content, not opening the file.
	 */
	public static final String CERTIFICATE_TEXT_DESC = "获取P7B证书信息错误!";
	
	public static final String CERTIFICATE_DSIGNVERIFY_ERROR = "10480026";

	/**
	 * 10480026 reports an error while verifying an imported signing certificate. 10480027 below is
	 * the narrower case where the certificate's root could not be found.
	 */
	public static final String CERTIFICATE_DSIGNVERIFY_DESC = "签名证书导入进行验证时出错!";
	
	public static final String CERTIFICATE_DSIGNVERIFYCERT_ERROR = "10480027";

	public static final String CERTIFICATE_DSIGNVERIFYCERT_DESC = "未找到签名证书的根证书!";
	
	/****************************************** Installer模块 end **********************************************/
	
	/****************************************** 配置模块 begin **********************************************/
	
	// 解析配置文件错误
	public static final String PARSE_XML_FILE_ERROR = "10490001";

	/**
	 * The configuration group uses the prefix 1049. This first entry covers failure to parse the
	 * server configuration file, while 10490002 covers a file that parses but has the wrong number
	 * of SERVICE elements.
	 */
	public static final String PARSE_XML_FILE_DESC = "解析服务器配置文件错误";

	// 配置文件的SERVICE元素的个数不正确
	public static final String SERVICE_OF_XML_COUNT_ERROR = "10490002";

	public static final String SERVICE_OF_XML_COUNT_DESC = "配置文件的SERVICE元素的个数不正确";
	
	// 生成base64证书请求错误
	public static final String GENERATE_CERTIFICATION_REQUEST_ERROR = "10490020";

	/**
	 * 10490020 sits between 10490002 and 10490003 in the declarations. The group otherwise runs
	 * from 10490001 to 10490016, so 10490017 to 10490019 are unused in this class. Its message
	 * asks the user to check subject, key length and algorithm.
	 */
	public static final String GENERATE_CERTIFICATION_REQUEST_DESC = "生成base64证书请求错误，请确认证书主题、密钥长度和加密算法等是否合法！";

	// 写对象序列化错误
	public static final String WRITE_SYNCHRONIZED_ERROR = "10490003";

	/**
	 * Codes 10490003 to 10490005 separate three object serialization failures: writing an object,
	 * reading it back, and a class that cannot be found while reading.
	 */
	public static final String WRITE_SYNCHRONIZED_DESC = "写对象序列化错误";

	// 读对象序列化错误
	public static final String READ_SYNCHRONIZED_ERROR = "10490004";

	public static final String READ_SYNCHRONIZED_DESC = "读对象序列化错误";

	// 序列化类文件不存在
	public static final String CLASSNOTFOUND_SYNCHRONIZED_ERROR = "10490005";

	public static final String CLASSNOTFOUND_SYNCHRONIZED_DESC = "序列化类文件不存在";

	// 无法获得或生成ksystore文件
	public static final String GET_KEYSTORE_ERROR = "10490006";

	/**
	 * 10490006 covers both failing to obtain and failing to create the keystore file. The message
	 * does not say which happened, so one code stands for either.
	 */
	public static final String GET_KEYSTORE_DESC = "无法获得或生成ksystore文件";

	// 站点证书内容信息类型错误
	public static final String CERT_INFO_TYPE_ERROR = "10490007";

	/**
	 * 10490007 to 10490009 cover the site certificate: a wrong type of content, failure to obtain
	 * or verify it, and a missing certificate file.
	 */
	public static final String CERT_INFO_TYPE_DESC = "站点证书内容信息类型错误";

	// 获得证书或者验证证书出错
	public static final String GET_VALIDATA_CERTFICATE_ERROR = "10490008";

	public static final String GET_VALIDATA_CERTFICATE_DESC = "站点获得证书或者验证证书出错";

	// 证书文件找不到
	public static final String CERT_File_NotFound_ERROR = "10490009";

	public static final String CERT_File_NotFound_DESC = "站点证书文件无法找到";

	// 无效的证书类型
	public static final String KEYSTORE_TYPE_INVALIDATE_ERROR = "10490010";

	/**
	 * Codes 10490010 to 10490014 split keystore loading by cause: invalid type, no configured
	 * provider, data IO failure, verification algorithm not found, and certificates that cannot be
	 * loaded. The same causes appear as separate exceptions in java.security.KeyStore.
	 */
	public static final String KEYSTORE_TYPE_INVALIDATE_DESC = "请求的证书类型无效";

	// 没有配置的提供者
	public static final String PROVIDER_NOT_CONFIGURED_ERROR = "10490011";

	public static final String PROVIDER_NOT_CONFIGURED_DESC = "没有KEYSTORE配置的提供者";

	// keystore数据IO异常
	public static final String KEYSTORE_DATA_IO_ERROR = "10490012";

	public static final String KEYSTORE_DATA_IO_DESC = "keystore数据IO异常";

	// 没有找到验证keystore文件的算法
	public static final String KEYSTORE_ALGORITHM_NOT_FOUND_ERROR = "10490013";

	public static final String KEYSTORE_ALGORITHM_NOT_FOUND_DESC = "没有找到验证keystore文件的算法";

	// 不能加载keystore文件中的证书
	public static final String CERTIFICATE_EXCEPTION_ERROR = "10490014";

	public static final String CERTIFICATE_EXCEPTION_DESC = "不能加载keystore文件中的证书";

	// 不能够得到PKSC12的密码
	public static final String DONOT_GET_PKSC12_PASSWORD_ERROR = "10490015";

	/**
	 * 10490015 reports that the PKCS12 password could not be obtained. That is a missing value,
	 * whereas 10480024 reports a password that is present but does not open the content.
	 */
	public static final String DONOT_GET_PKSC12_PASSWORD_DESC = "不能够得到PKSC12的密码";

	// 配置文件中不存在Connector
	public static final String DONOT_GET_CONNECTOR_ERROR = "10490016";

	/**
	 * 10490016 is the highest sequential code of the configuration group. Its message reports that
	 * the configuration file has no Connector.
	 */
	public static final String DONOT_GET_CONNECTOR_DESC = "配置文件中不存在Connector";
	
	/****************************************** 配置模块 end **********************************************/
	
	/****************************************** 密钥管理模块 begin **********************************************/
	
	// 找不到指定的Info类
	public static final String INFOCLASS_NOTFOUND_ERROR = "10500001";

	/**
	 * The key management group uses the prefix 1050. 10500001 and 10500002 separate an Info class
	 * that cannot be found from one that is found but cannot be instantiated.
	 */
	public static final String INFOCLASS_NOTFOUND_DESC = "找不到指定的Info类";

	// 指定类实例化失败
	public static final String INFOCLASS_NEWINSTANTS_ERROR = "10500002";

	public static final String INFOCLASS_NEWINSTANTS_DESC = "指定类实例化失败";

	// 获取当前密钥对失败
	public static final String GET_PRIVKEY_ERROR = "10500003";

	/**
	 * By their messages, 10500003 covers the current key pair and 10500004 the reserved key pair,
	 * so failures on each can be reported apart.
	 */
	public static final String GET_PRIVKEY_DESC = "获取当前密钥对失败";

	// 获取当前预留密钥对失败
	public static final String GET_PREPPRIVKEY_ERROR = "10500004";

	public static final String GET_PREPPRIVKEY_DESC = "获取当前预留密钥对失败";
	
	//**************************************** 密钥管理模块 end ********************************************//
	
	/****************************************** CA对接模块 begin **********************************************/
	
	// 证书文件未找到
	public static final String CSCA_CERTIFICATE_NOTFOUND_ERROR = "10600001";

	/**
	 * The CA group uses the prefix 1060. 10600001 to 10600003 split reading a CSCA certificate
	 * file into not found, read exception and IO failure, in the same pattern as 10480010 to
	 * 10480011.
	 */
	public static final String CSCA_CERTIFICATE_NOTFOUND_DESC = "证书文件未找到";

	// 证书读取异常
	public static final String CSCA_CERTIFICATE_EXCEPTION_ERROR = "10600002";

	public static final String CSCA_CERTIFICATE_EXCEPTION_DESC = "证书文件读取异常";

	// 证书IO异常
	public static final String CSCA_CERTIFICATE_IOEXCEPTION_ERROR = "10600003";

	public static final String CSCA_CERTIFICATE_IOEXCEPTION_DESC = "证书文件IO异常";

	// 证书名称获取异常
	public static final String CSCA_NAME_EXCEPTION_ERROR = "10600004";

	/**
	 * 10600004 and 10600005 cover a CSCA certificate whose name or DN came back empty. Their
	 * messages state an empty value, not a parse failure.
	 */
	public static final String CSCA_NAME_EXCEPTION_DESC = "CSCA证书名称获取异常,获取的证书名称为空值";

	// 证书DN获取异常
	public static final String CSCA_DN_EXCEPTION_ERROR = "10600005";

	public static final String CSCA_DN_EXCEPTION_DESC = "CSCA证书DN获取异常,获取的证书DN为空值";

	// 证书同名
	public static final String CSCA_SAME_NAME_ERROR = "10600016";

	/**
	 * 10600016 is declared before 10600006 to 10600015. Adding a certificate is refused under it
	 * when the name already exists, while 10600006 refuses a certificate that itself already
	 * exists, so duplicate checks by name and by certificate report different codes.
	 */
	public static final String CSCA_SAME_NAME_DESC = "添加证书失败，该证书名称已存在";

	// 证书已经存在
	public static final String CSCA_SAME_DN_ERROR = "10600006";

	public static final String CSCA_SAME_DN_DESC = "添加证书失败，该证书已存在";

	// 证书编码获得失败
	public static final String CSCA_ENCODING_ERROR = "10600007";

	/**
	 * 10600007 covers failure to get a certificate's encoding. 10600008 covers failure to build
	 * the X509 certificate object, the next step after the encoded bytes are available.
	 */
	public static final String CSCA_ENCODING_DESC = "获得证书编码异常";

	// X509证书获得失败
	public static final String CSCA_X509CERT_ERROR = "10600008";

	public static final String CSCA_X509CERT_DESC = "构建X509cert发生异常";

	// 证书到期
	public static final String CSCA_NODATE_ERROR = "10600009";

	/**
	 * By the messages, 10600009 reports an expired certificate and 10600010 one that is not yet in
	 * effect. Choose between them by the message text.
	 */
	public static final String CSCA_NODATE_DESC = "证书已到期";

	// 证书未生效
	public static final String CSCA_OUTOFDATE_ERROR = "10600010";

	public static final String CSCA_OUTOFDATE_DESC = "证书未生效";

	// 证书写入配置文件错误
	public static final String CSCA_WRITE_ERROR = "10600011";

	/**
	 * 10600011 covers failure to write the certificate into the configuration file, and 10600012
	 * covers failure to look up a name by certificate serial number.
	 */
	public static final String CSCA_WRITE_DESC = "证书写入配置文件失败";

	// 通过证书序列号获取名称时出错
	public static final String CSCA_GETNOTE_ERROR = "10600012";

	public static final String CSCA_GETNOTE_DESC = "通过证书序列号获取名称时出错";

	// 从加密机获取公钥失败
	public static final String CSCA_HARDLIB_PUBLICKEY_ERROR = "10600013";

	/**
	 * 10600013 and 10600014 split key retrieval from the encryption machine into public key and
	 * private key failures.
	 */
	public static final String CSCA_HARDLIB_PUBLICKEY_DESC = "从加密机中获取公钥失败";

	// 从加密机获取私钥失败
	public static final String CSCA_HARDLIB_PRIVKEY_ERROR = "10600014";

	public static final String CSCA_HARDLIB_PRIVKEY_DESC = "从加密机中获取私钥失败";

	// 证书不是自签名证书
	public static final String CSCA_CERTIFICATEVERIFY_ERROR = "10600015";

	/**
	 * 10600015 is used when a CSCA certificate is not self-signed, as its message requires one.
	 * CSCA_CERTCHAIN_DESC, declared next, has no paired code.
	 */
	public static final String CSCA_CERTIFICATEVERIFY_DESC = "CSCA证书要求是自签证书";
	
	// 证书链验证失败
	public static final String CSCA_CERTCHAIN_DESC = "CSCA验证证书链失败";

	// 此证书有关联的证书链,不能更新
    public static final String CSCA_CERTCHAIN_MODIFY_ERROR = "10600017";

    /**
     * 10600017 refuses an update to a certificate that has an associated certificate chain.
     * CSS_FACEVERIFY_CERTCHAINUPDATE_DESC carries the same text under a different code, so the
     * constant a caller picks decides which number is reported.
     */
    public static final String CSCA_CERTCHAIN_MODIFY_DESC = "此证书有关联的证书链信息,不能做更新操作";

    // 获取多级证书链标志出错
    public static final String CSCA_GET_CERTCHAIN_FLAG_ERROR = "10600018";

    /**
     * 10600018, the highest code in the CA group, covers failure to read the multi-level
     * certificate chain flag. CSS_FACEVERIFY_CERTCHAINGETFLAG_DESC repeats this message under its
     * own code.
     */
    public static final String CSCA_GET_CERTCHAIN_FLAG_DESC = "获取多级证书链标志出错";
    
    /****************************************** CA对接模块 end **********************************************/
	
	/****************************************** 申请签名证书模块 begin **********************************************/
	
    // 连接CA自动申请证书服务失败
	public static final String APPLY_CERT_CONNECT_CA_FIAL = "10712001";

	/**
	 * The certificate application group uses the prefix 10712 and is declared before the 10700
	 * group that it follows numerically. This code's name ends in _FIAL, and its message constant
	 * APPLY_CERT_CONNECT_CA_DESC drops that ending, so match the pair by stem.
	 */
	public static final String APPLY_CERT_CONNECT_CA_DESC = "连接CA自动申请证书服务失败";
	
	// 连接CA自动申请证书服务出现IO错误
	public static final String APPLY_CERT_CONNECT_CA_IO_ERROR = "10712002";

	public static final String APPLY_CERT_CONNECT_CA_IO_DESC = "连接CA自动申请证书服务出现IO错误";
	
	// 连接CA自动申请证书服务出现未知错误
	public static final String APPLY_CERT_UNKNOWN_CA_ERROR = "10712003";

	/**
	 * 10712003 is for a CA service error that came back without an error number. Where the CA does
	 * return a number, a different path has to report it, because this code carries none.
	 */
	public static final String APPLY_CERT_UNKNOWN_CA_DESC = "连接CA自动申请证书服务出现错误但CA未返回错误号";
	
	// 解释CA返回的报文错误
	public static final String APPLY_CERT_PARSE_MESSAGE_ERROR = "10712004";

	public static final String APPLY_CERT_PARSE_MESSAGE_DESC = "解释CA返回的报文错误";
	
	// 连接CA自动申请证书服务获得P7B为空
	public static final String APPLY_CERT_MESSAGE_P7BDATA_NULL = "10712005";

	/**
	 * 10712005 reports empty P7B data inside a response. 10712012 reports an entirely empty
	 * response, so the two show whether anything at all came back.
	 */
	public static final String APPLY_CERT_MESSAGE_P7BDATA_NULL_DESC = "连接CA自动申请证书服务获得P7B为空";
	
	// 未知的CA返回结果说明标识
	public static final String APPLY_CERT_UNKNOWN_CA_RESULT_FLAG = "10712006";

	/**
	 * 10712006 reports a result flag from the CA that is not recognised, and 10712007 reports P7B
	 * data that is present but wrong. Both assume that a response arrived.
	 */
	public static final String APPLY_CERT_UNKNOWN_CA_RESULT_FLAG_DESC = "未知的CA返回结果说明标识";
	
	// 返回的P7B数据错误
	public static final String APPLY_CERT_MESSAGE_P7BDATA_ERROR = "10712007";

	public static final String APPLY_CERT_MESSAGE_P7BDATA_DESC = "返回的P7B数据错误";
	
	// 密钥管理模块-导入的签名证书未有签名功能
	public static final String APPLY_CERT_WITHOUT_DSFUN = "10712008";

	/**
	 * Codes 10712008 to 10712011 cover an imported signing certificate: no signing function, not
	 * yet valid, expired, and a general import exception. In time-check order, not-yet-valid
	 * (10712009) is tested against the start date and expired (10712010) against the end date.
	 */
	public static final String APPLY_CERT_WITHOUT_DSFUN_DESC = "导入的签名证书未有签名功能";
	
	// 密钥管理模块-导入的签名证书未到有效期
	public static final String APPLY_CERT_NOPERIOD = "10712009";

	public static final String APPLY_CERT_NOPERIOD_DESC = "导入的签名证书未到有效期";
	
	// 密钥管理模块-导入的签名证书已过期
	public static final String APPLY_CERT_PERIODED = "10712010";

	public static final String APPLY_CERT_PERIODED_DESC = "导入的签名证书已过期";
	
	// 密钥管理模块-导入签名证书出现异常
	public static final String APPLY_CERT_IMPORT_ERROR = "10712011";

	public static final String APPLY_CERT_IMPORT_DESC = "导入签名证书出现异常";

	// 从CA自动下载服务返回的报文数据为空
	public static final String APPLY_CERT_MESSAGE_ALLDATA_NULL = "10712012";

	/**
	 * 10712012 is the last code in the sequential run 10712001 to 10712012.
	 */
	public static final String APPLY_CERT_MESSAGE_ALLDATA_NULL_DESC = "从CA自动下载证书服务返回的报文数据为空";

	// 密钥管理模块，配置CA申请证书的连接信息错误
	public static final String APPLY_CERT_CONFIG_ERROR = "10712030";

	/**
	 * 10712030 stands apart from the sequential run, leaving 10712013 to 10712029 unused in this
	 * class. It reports wrongly configured connection details for applying to the CA.
	 */
	public static final String APPLY_CERT_CONFIG_DESC = "配置CA申请证书的连接信息错误";
	
	/****************************************** 申请签名证书模块 end **********************************************/
	
	/****************************************** 边界通讯模块 begin **********************************************/
	
    public final static String CSS_SYS_ERROR = "10700000";
    
    /**
     * 10700000, ending in 0000, is the general internal error of the signing server. The rest of
     * this group counts up from 10700001. The modifier order "public final static" has the same
     * effect as "public static final".
     */
    public final static String CSS_SYS_DESC = "签名服务器系统内部错误";
    
    public final static String CSS_XMLTEXT_NULL = "10700001";
    
    /**
     * 10700001 is for an XML message that is empty, and 10700002 for one that is present but not
     * legal XML. Check for emptiness first to choose between them.
     */
    public final static String CSS_XMLTEXT_NULL_DESC = "XML报文为空";
    
    public final static String CSS_XMLTEXT_ERROR = "10700002";
    
    public final static String CSS_XMLTEXT_DESC = "不合法的XML报文";
    
    public final static String CSS_XMLTEXT_NOSVRID = "10700003";
    
    /**
     * 10700003 is for an XML message that parses but lacks a service identifier.
     */
    public final static String CSS_XMLTEXT_NOSVRID_DESC = "报文中缺少服务标识";
    
    public final static String CSS_CERT_INIT_ERROR = "10700004";
    
    /**
     * 10700004 reports failure to build a certificate object from the encoding in the message.
     * 10700005 reports failure to build the signature data object. Both come after the message
     * itself has been read.
     */
    public final static String CSS_CERT_INIT_DESC = "由报文中的证书编码构造证书对象时出错";
    
    public final static String CSS_SIGN_DATA_INIT_ERROR = "10700005";
    
    public final static String CSS_SIGN_DATA_INIT_DESC = "构造签名数据对象时出错";
    
    public final static String CSS_IO_ERROR = "10700006";
    
    /**
     * 10700006 is the IO error of the signing server system. It is separate from the general
     * internal error 10700000.
     */
    public final static String CSS_IO_DESC = "签名服务器系统IO错误";
    
    public final static String CSS_PARSER_REQUEST_ERROR = "10700007";
    
    /**
     * 10700007 covers failure while parsing the request message. It is the highest code in the
     * 10700 group.
     */
    public final static String CSS_PARSER_REQUEST_DESC = "解析请求报文时失败";

// ---------------------------------模块2:数字签名模块---------------------------
    
	/**
	 * 未设置签名证书, 未找到签名证书
	 */
	public static final String CSS_DSIGNCERT_NOSET = "10701000";

	/**
	 * 未设置签名证书, 未找到签名证书
	 */
	public static final String CSS_DSIGNCERT_NOSET_DESC = "未设置签名证书, 未找到签名证书";

	/**
	 * 无效的原文
	 */
	public static final String CSS_INVALID_ORITEXT = "10701001";

	/**
	 * 无效的原文
	 */
	public static final String CSS_INVALID_ORITEXT_DESC = "无效的原文";

	/**
	 * 无效的算法
	 */
	public static final String CSS_INVALID_ALGTYPE = "10701002";

	/**
	 * 无效的算法
	 */
	public static final String CSS_INVALID_ALGTYPE_DESC = "无效的算法";

	/**
	 * 签名出现异常
	 */
	public static final String CSS_DSIGN_ERROR = "10701003";

	/**
	 * 签名出现异常
	 */
	public static final String CSS_DSIGN_DESC = "签名出现异常";

	/**
	 * 未找到应用ID
	 */
	public static final String CSS_DSIGN_NOAPPPARAM_ERROR = "10701004";

	/**
	 * 未找到应用ID
	 */
	public static final String CSS_DSIGN_NOAPPPARAM_DESC = "未找到应用ID";

	/**
	 * 未设置签名证书加载方式
	 */
	public static final String CSS_DSIGN_NOSETLM_ERROR = "10701005";

	/**
	 * 未设置签名证书加载方式
	 */
	public static final String CSS_DSIGN_NOSETLM_DESC = "未设置签名证书加载方式";
	
	/**
	 * 获取公钥证书和私钥时出现异常
	 */
	public static final String CSS_DSIGN_GETPUBPRVKEY_ERROR = "10701006";

	/**
	 * 获取公钥证书和私钥时出现异常
	 */
	public static final String CSS_DSIGN_GETPUBPRVKEY_DESC = "获取公钥证书和私钥时出现异常";
	
	/**
	 * 获取私钥为空
	 */
	public static final String CSS_DSPRIVKEY_ISNULL_ERROR = "10701007";

	/**
	 * 获取私钥为空
	 */
	public static final String CSS_DSPRIVKEY_ISNULL_DESC = "获取私钥为空";
	
	/**
	 * 从微软signcode请求中，获取待签名原文失败
	 */
	public static final String CSS_GETTSA_PLAIN_ERROR = "10701008";

	/**
	 * 从微软signcode请求中，获取待签名原文失败
	 */
	public static final String CSS_GETTSA_PLAIN_DESC = "从微软signcode请求中，获取待签名原文失败";
	
	/**
	 * 未取到签名原文
	 */
	public static final String CSS_DSIGN_NOSET_ORITEXT = "10702000";

	/**
	 * 未取到签名原文
	 */
	public static final String CSS_DSIGN_NOSET_ORITEXT_DESC = "未取到签名原文";

	/**
	 * 未取到签名证书
	 */
	public static final String CSS_UNGET_DSIGNCERT = "10702001";

	/**
	 * 未取到签名证书
	 */
	public static final String CSS_UNGET_DSIGNCERT_DESC = "未取到签名证书";

	/**
	 * 未取到签名数字包
	 */
	public static final String CSS_UNGET_DSIGNDATA = "10702004";

	/**
	 * 未取到签名数字包
	 */
	public static final String CSS_UNGET_DSIGNDATA_DESC = "未取到签名数字包";

	/**
	 * 构建签名对象出错
	 */
	public static final String CSS_CONSTRUCT_DSOBJ_ERROR = "10702030";

	/**
	 * 未取到签名数字包
	 */
	public static final String CSS_CONSTRUCT_DSOBJ_DESC = "未取到签名数字包";

	/**
	 * 验证签名证书的签名失败
	 */
	public static final String CSS_DSIGNCERT_VERIFYSIGN_FAILD = "10702003";

	/**
	 * 验证签名证书的签名失败
	 */
	public static final String CSS_DSIGNCERT_VERIFYSIGN_FAILD_DESC = "验证签名证书的签名失败";

	/**
	 * 未知的签名证书
	 */
	public static final String CSS_UNKNOWN_DSIGNCERT = "10702002";

	/**
	 * 未知的签名证书
	 */
	public static final String CSS_UNKNOWN_DSIGNCERT_DESC = "未知的签名证书";

	/**
	 * 未通过签名验证
	 */
	public static final String CSS_UNPASS_DS_VERIFY = "10702005";

	/**
	 * 未通过签名验证
	 */
	public static final String CSS_UNPASS_DS_VERIFY_DESC = "未通过签名验证";

	/**
	 * 验证服务失败，加载签名证书服务异常
	 */
	public static final String CSS_LOADCERTS_SERVICE_ERROR = "10702006";

	/**
	 * 验证服务失败，加载签名证书服务异常
	 */
	public static final String CSS_LOADCERTS_SERVICE_DESC = "验证服务失败，加载签名证书服务异常";

	/**
	 * 未被信任的签名证书
	 */
	public static final String CSS_UNTRUSTED_DSCERT = "10702009";

	/**
	 * 未被信任的签名证书
	 */
	public static final String CSS_UNTRUSTED_DSCERT_DESC = "未被信任的签名证书";

	/**
	 * 验证服务失败，加载CRL服务异常
	 */
	public static final String CSS_LOADCRLS_SERVICE_ERROR = "10702007";

	/**
	 * 验证服务失败，加载CRL服务异常
	 */
	public static final String CSS_LOADCRLS_SERVICE_DESC = "验证服务失败，加载CRL服务异常";

	/**
	 * 验证服务失败，未取到待验证的证书
	 */
	public static final String CSS_LOADCERT_SERVICE_ERROR = "10702008";

	/**
	 * 验证服务失败，未取到待验证的证书
	 */
	public static final String CSS_LOADCERT_SERVICE_DESC = "验证服务失败，未取到待验证的证书";

	/**
	 * 解密数字信封时未找到对应的私钥
	 */
	public static final String CSS_NOTFOUNDPRIVATEKEY_ERROR = "10702020";

	/**
	 * 解密数字信封时未找到对应的私钥
	 */
	public static final String CSS_NOTFOUNDPRIVATEKEY_DEC = "解密数字信封时未找到对应的私钥";
	
	/**
	 * 签名证书已过期
	 */
	public static final String CSS_DSIGNCERT_EXPIRED = "10702021";

	/**
	 * 签名证书已过期
	 */
	public static final String CSS_DSIGNCERT_EXPIRED_ERROR = "签名证书已过期";

	/**
	 * 签名证书未到期
	 */
	public static final String CSS_DSIGNCERT_UNEXPIRED = "10702022";

	/**
	 * 签名证书未到期
	 */
	public static final String CSS_DSIGNCERT_UNEXPIRED_DESC = "签名证书未到期";

	/**
	 * 公钥证书已过期
	 */
	public static final String CSS_PUBCERT_EXPIRED = "10702031";

	/**
	 * 公钥证书已过期
	 */
	public static final String CSS_PUBCERT_EXPIRED_DESC = "公钥证书已过期";

	/**
	 * 公钥证书未生效
	 */
	public static final String CSS_PUBCERT_NOTUSED = "10702032";

	/**
	 * 公钥证书未生效
	 */
	public static final String CSS_PUBCERT_NOTUSED_DESC = "公钥证书未生效";

	/**
	 * 完全验签名时, 签名包中的证书链不完整
	 */
	public static final String CSS_MISS_FULL_CERT_CHAIN = "10702109";

	/**
	 * 完全验签名时, 签名包中的证书链不完整
	 */
	public static final String CSS_MISS_FULL_CERT_CHAIN_DESC = "完全验签名时, 签名包中的证书链不完整";

	/**
	 * 签名证书已被废弃
	 */
	public static final String CSS_DSIGNCERT_REVOKED = "10702023";

	/**
	 * 签名证书已被废弃
	 */
	public static final String CSS_DSIGNCERT_REVOKED_DESC = "签名证书已被废弃";

	/**
	 * 证书解析错误
	 */
	public static final String CSS_CERT_PARSER_ERROR = "10702024";

	/**
	 * 证书解析错误
	 */
	public static final String CSS_CERT_PARSER_DESC = "证书解析错误";

	/**
	 * 找不到验证该证书的根证
	 */
	public static final String CSS_CERT_UNKNOWNROOT = "10702025";

	/**
	 * 找不到验证该证书的根证
	 */
	public static final String CSS_CERT_UNKNOWNROOT_DESC = "找不到验证该证书的根证";

	/**
	 * 证书验证异常
	 */
	public static final String CSS_CERT_VERIFY_ERROR = "10702026";

	/**
	 * 证书验证异常
	 */
	public static final String CSS_CERT_VERIFY_DESC = "证书验证异常";

	/**
	 * 签名验证异常
	 */
	public static final String CSS_VERIFYSIGN_ERROR = "10702027";

	/**
	 * 签名验证异常
	 */
	public static final String CSS_VERIFYSIGN_DESC = "签名验证异常";

	/**
	 * 证书不带签名功能
	 */
	public static final String CSS_CERT_WITHOUT_SIGNFUNC = "10702028";

	/**
	 * 证书不带签名功能
	 */
	public static final String CSS_CERT_WITHOUT_SIGNFUNC_DESC = "证书不带签名功能";

	/**
	 * 获取证书密钥用法异常
	 */
	public static final String CSS_GET_CERT_KEYUSAGE_ERROR = "10702029";

	/**
	 * 获取证书密钥用法异常
	 */
	public static final String CSS_GET_CERT_KEYUSAGE_DESC = "获取证书密钥用法异常";
	
	// -------------------------- end -----------------------------------

	
// ---------------------------------模块3:加/解密、对/非对称加/解密-------------------------------------
	
	/**
	 * 输入参数错误
	 */
	public static final String CSS_IN_PARA_ERROR = "10703001";

	/**
	 * 输入参数错误
	 */
	public static final String CSS_IN_PARA_DESC = "输入参数错误";
	
	/**
	 * 输入参数为空
	 */
	public static final String CSS_IN_PARA_NULL = "10703003";

	/**
	 * 输入参数为空
	 */
	public static final String CSS_IN_PARA_NULL_DESC = "输入参数为空";

	/**
	 * 实始化加密库异常
	 */
	public static final String CSS_INIT_CRYPTO_ERROR = "10703002";

	/**
	 * 实始化加密库异常
	 */
	public static final String CSS_INIT_CRYPTO_DESC = "实始化加密库异常";
	
	/**
	 * 非管理员,禁止访问
	 */
	public static final String CSS_NO_ACCESS = "10703013";

	/**
	 * 非管理员,禁止访问
	 */
	public static final String CSS_NO_ACCESS_DESC = "非管理员,禁止访问";

	/**
	 * 做摘要获得的请求对象报文为空
	 */
	public static final String CSS_DIGEST_GETXML_NULL = "10703100";

	/**
	 * 做摘要获得的请求对象报文为空
	 */
	public static final String CSS_DIGEST_GETXML_DESC = "做摘要获得的请求对象报文为空";

	/**
	 * 从请求报文中获取摘要算法时出错
	 */
	public static final String CSS_DIGEST_GETALG_ERROR = "10703101";

	/**
	 * 从请求报文中获取摘要算法时出错
	 */
	public static final String CSS_DIGEST_GETALG_DESC = "从请求报文中获取摘要算法时出错";

	/**
	 * 从请求报文中获取原文时出错
	 */
	public static final String CSS_DIGEST_GETPLAIN_ERROR = "10703102";

	/**
	 * 从请求报文中获取原文时出错
	 */
	public static final String CSS_DIGEST_GETPLAIN_DESC = "从请求报文中获取原文时出错";

	/**
	 * 做摘要获取SESSION时出错
	 */
	public static final String CSS_DIGEST_GETSESSION_ERROR = "10703103";

	/**
	 * 做摘要获取SESSION时出错
	 */
	public static final String CSS_DIGEST_GETSESSION_DESC = "做摘要获取SESSION时出错";

	/**
	 * 做摘要时调用PKITOOL方法出错
	 */
	public static final String CSS_DIGEST_CALLPKITOOL_ERROR = "10703104";

	/**
	 * 做摘要时调用PKITOOL方法出错
	 */
	public static final String CSS_DIGEST_CALLPKITOOL_DESC = "做摘要时调用PKITOOL方法出错";

	/**
	 * 打不带签名数字信封时，获取会话时出错
	 */
	public static final String CSS_ENVELOP_GETSESSION_ERROR = "10704001";

	/**
	 * 打不带签名数字信封时，获取会话时出错
	 */
	public static final String CSS_ENVELOP_GETSESSION_DESC = "打不带签名数字信封时，获取会话时出错";

	/**
	 * 打不带签名数字信封时，获取请求报文中的原文时出错
	 */
	public static final String CSS_ENVELOP_GETPLAIN_ERROR = "10704002";

	/**
	 * 打不带签名数字信封时，获取请求报文中的原文时出错
	 */
	public static final String CSS_ENVELOP_GETPLAIN_DESC = "打不带签名数字信封时，获取请求报文中的原文时出错";

	/**
	 * 打不带签名数字信封时，获取请求报文中的证书别名时出错
	 */
	public static final String CSS_ENVELOP_GETCERTALIAS_ERROR = "10704003";

	/**
	 * 打不带签名数字信封时，获取请求报文中的证书别名时出错
	 */
	public static final String CSS_ENVELOP_GETCERTALIAS_DESC = "打不带签名数字信封时，获取请求报文中的证书别名时出错";

	/**
	 * 打不带签名数字信封时出错
	 */
	public static final String CSS_ENVELOP_DOENVELOP_ERROR = "10704004";

	/**
	 * 打不带签名数字信封时出错
	 */
	public static final String CSS_ENVELOP_DOENVELOP_DESC = "打不带签名数字信封时出错";
	
	/**
	 * 未配置签名证书
	 */
	public static final String CSS_SIGNEDENVELOP_GETSIGNCERT_ERROR = "10705001";

	/**
	 * 未配置签名证书
	 */
	public static final String CSS_SIGNEDENVELOP_GETSIGNCERT_DESC = "未配置签名证书";

	/**
	 * 从请求报文中获取原文为空
	 */
	public static final String CSS_SIGNEDENVELOP_GETSIGNPLAIN_ERROR = "10705002";

	/**
	 * 从请求报文中获取原文为空
	 */
	public static final String CSS_SIGNEDENVELOP_GETSIGNPLAIN_DESC = "从请求报文中获取原文为空";

	/**
	 * 从请求报文中未获取到打信封所用公钥证书别名
	 */
	public static final String CSS_SIGNEDENVELOP_GETCERTALIAS_ERROR = "10705003";

	/**
	 * 从请求报文中未获取到打信封所用公钥证书别名
	 */
	public static final String CSS_SIGNEDENVELOP_GETCERTALIAS_DESC = "从请求报文中未获取到打信封所用公钥证书别名";

	/**
	 * 打带签名数字信封错误
	 */
	public static final String CSS_SIGNEDENVELOP_RESULT_ERROR = "10705004";

	/**
	 * 打带签名数字信封错误
	 */
	public static final String CSS_SIGNEDENVELOP_RESULT_DESC = "打带签名数字信封错误";

	/**
	 * X509生成证书错误
	 */
	public static final String CSS_SIGNEDENVELOP_GETPUBCERTX509_ERROR = "10705005";

	/**
	 * X509生成证书错误
	 */
	public static final String CSS_SIGNEDENVELOP_GETPUBCERTX509_DESC = "X509生成证书错误";

	/**
	 * 未找到对应公钥证书文件
	 */
	public static final String CSS_SIGNEDENVELOP_GETPUBCERTFILENOTFOUND_ERROR = "10705006";

	/**
	 * 未找到对应公钥证书文件
	 */
	public static final String CSS_SIGNEDENVELOP_GETPUBCERTFILENOTFOUND_DESC = "未找到对应公钥证书文件";
	
	/**
	 * 打带签名的数字信封时,未通过签名证书有效性验证
	 */
	public static final String CSS_SIGNEDENVELOP_VERIFYSIGN_ERROR = "10705007";

	/**
	 * 打带签名的数字信封时,未通过签名证书有效性验证
	 */
	public static final String CSS_SIGNEDENVELOP_VERIFYSIGN_DESC = "打带签名的数字信封时,未通过签名证书有效性验证";
	
	/**
	 * 打带签名的数字信封时,实例化签名证书有效性对象时出错
	 */
	public static final String CSS_SIGNEDENVELOP_INSTVERIFYSIGN_ERROR = "10705008";

	/**
	 * 打带签名的数字信封时,实例化签名证书有效性对象时出错
	 */
	public static final String CSS_SIGNEDENVELOP_INSTVERIFYSIGN_DESC = "打带签名的数字信封时,实例化签名证书有效性对象时出错";
	
	/**
	 * 打带签名的数字信封时,验证签名证书有效性验证发生异常
	 */
	public static final String CSS_SIGNEDENVELOP_VERIFYSIGNEXCEPTION_ERROR = "10705009";

	/**
	 * 打带签名的数字信封时,验证签名证书有效性验证发生异常
	 */
	public static final String CSS_SIGNEDENVELOP_VERIFYSIGNEXCEPTION = "打带签名的数字信封时,验证签名证书有效性验证发生异常";
	
	/**
	 * 未配置应用参数
	 */
	public static final String CSS_SIGNEDENVELOP_NOAPPPARAM_ERROR = "10705010";

	/**
	 * 未配置应用参数
	 */
	public static final String CSS_SIGNEDENVELOP_NOAPPPARAM_DESC = "未配置应用参数";
	
	/**
	 * 未配置证书加载方式
	 */
	public static final String CSS_SIGNEDENVELOP_NOSETSCLM_ERROR = "10705011";

	/**
	 * 未配置证书加载方式
	 */
	public static final String CSS_SIGNEDENVELOP_NOSETSCLM_DESC = "未配置证书加载方式";
	
	
	/**
	 * 从请求报文中获取待解密的带签名信封包错误
	 */
	public static final String CSS_SIGNEDENVELOP_SIGNPACKAGE_ERROR = "10705501";

	/**
	 * 从请求报文中获取待解密的带签名信封包错误
	 */
	public static final String CSS_SIGNEDENVELOP_SIGNPACKAGE_DESC = "从请求报文中获取待解密的带签名信封包错误";
	
	/**
	 * 验证带签名的数字信封中签名证书的有效性时发生错误
	 */
	public static final String CSS_SIGNEDENVELOP_CERTVALIDATE_ERROR = "10705502";

	/**
	 * 验证带签名的数字信封中签名证书的有效性时发生错误
	 */
	public static final String CSS_SIGNEDENVELOP_CERTVALIDATE_DESC = "验证带签名的数字信封中签名证书的有效性时发生错误";
	
	/**
	 * 验证打信封公钥证书有效性时,未能找到该证书
	 */
	public static final String CSS_SIGNEDENVELOP_CERTNOTFIND_ERROR = "10705503";

	/**
	 * 验证打信封公钥证书有效性时,未能找到该证书
	 */
	public static final String CSS_SIGNEDENVELOP_CERTNOTFIND_DESC = "验证打信封公钥证书有效性时，未能找到该证书";
	
	/**
	 * 验证打信封公钥证书有效性时,实例化对象为空
	 */
	public static final String CSS_SIGNEDENVELOP_GETVALIDATEINSTANCE_ERROR = "10705504";

	/**
	 * 验证打信封公钥证书有效性时,实例化对象为空
	 */
	public static final String CSS_SIGNEDENVELOP_GETVALIDATEINSTANCE_DESC = "验证打信封公钥证书有效性时，实例化对象为空";
	
	/**
	 * 未通过证书别名获取到加密公钥证书
	 */
	public static final String CSS_SIGNEDENVELOP_GETPUBCERT_ERROR = "10705505";

	/**
	 * 未通过证书别名获取到加密公钥证书
	 */
	public static final String CSS_SIGNEDENVELOP_GETPUBCERT_DESC = "未通过证书别名获取到加密公钥证书";

	/**
     * 流水号对应的时间戳数据不存在
     */
	public static final String CSS_TSA_RETRIEVE_NOT_FOUND_ERROR = "10801001";
    /**
     * This pair and the next use the prefix 1080, unlike the 1070 codes around them. 10801001
     * reports that no timestamp data exists for the given serial number, which means a lookup was
     * made and missed.
     */
    public static final String CSS_TSA_RETRIEVE_NOT_FOUND_DESC =
            "流水号对应的时间戳数据不存在";

    /**
     * 没有为时间戳查询业务提供流水号
     */
    public static final String CSS_TSA_RETRIEVE_NOT_SET_SID_ERROR = "10801002";
    /**
     * 10801002 is for a timestamp query with no serial number at all. It is checked before any
     * lookup that could return 10801001.
     */
    public static final String CSS_TSA_RETRIEVE_NOT_SET_SID_DESC =
            "没有为时间戳查询业务提供流水号";

	/****************************** 模块6:证书持久化存储模块************************************/

	/**
	 * 此证书有关联的证书链信息,不能做更新操作
	 */
	public static final String CSS_FACEVERIFY_CERTCHAINUPDATE_ERROR = "1070670";

	/**
	 * 此证书有关联的证书链信息,不能做更新操作
	 */
	public static final String CSS_FACEVERIFY_CERTCHAINUPDATE_DESC = "此证书有关联的证书链信息,不能做更新操作";

	/**
	 * 获取多级证书链标志出错
	 */
	public static final String CSS_FACEVERIFY_CERTCHAINGETFLAG_ERROR = "1070671";

	/**
	 * 获取多级证书链标志出错
	 */
	public static final String CSS_FACEVERIFY_CERTCHAINGETFLAG_DESC = "获取多级证书链标志出错";

	/**
	 * 此证书有关联的证书链信息,不能做删除操作
	 */
	public static final String CSS_FACEVERIFY_CERTCHAINDEL_ERROR = "1070672";
	
	/**
	 * 获取上传证书撤销列表文件失败
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLFILE_ERROR = "10706280";
	
	/**
	 * 获取上传证书撤销列表文件失败
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLFILE_DESC = "获取上传证书撤销列表文件失败";

	/**
	 * 系统中已经有同一根证颁发的CRL列表存在,不允许再次导入
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLEXIST_ERROR = "10706281";
	
	/**
	 * 系统中已经有同一根证颁发的CRL列表存在,不允许再次导入
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLEXIST_DESC = "系统中已经有同一根证颁发的CRL列表存在,不允许再次导入";
	
	/**
	 * 验证根证书时出错
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLVERIFY_ERROR = "10706282";
	
	/**
	 * 验证根证书时出错
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLVERIFY_DESC = "验证根证书时出错";
	
	/**
	 * 添加签名证书撤销列表失败，该名称已经存在
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLNAMEEXIST_ERROR = "10706283";
	
	/**
	 * 添加签名证书撤销列表失败，该名称已经存在
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLNAMEEXIST_DESC = "添加签名证书撤销列表失败，该名称已经存在";
	
	/**
	 * 验证根证书时出错，请先添加验签根证书
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLNOBASECERT_ERROR = "10706284";
	
	/**
	 * 验证根证书时出错，请先添加验签根证书
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLNOBASECERT_DESC = "验证根证书时出错，请先添加验签根证书";
	
	/**
	 * 未找到上传的证书文件
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLNOFILE_ERROR = "10706285";
	
	/**
	 * 未找到上传的证书文件
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLNOFILE_DESC = "未找到上传的证书文件";
	
	/**
	 * 读取上传文件失败
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLREADFILE_ERROR = "10706286";
	
	/**
	 * 读取上传文件失败
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLREADFILE_DESC = "读取上传文件失败";
	
	/**
	 * 上传文件不是合法的证书文件
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLNOLAW_ERROR = "10706287";
	
	/**
	 * 上传文件不是合法的证书文件
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLNOLAW_DESC = "上传文件不是合法的证书文件";
	
	/**
	 * 释放读取CRL流资源时出错
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLSTREAM_ERROR = "10706288";
	
	/**
	 * 释放读取CRL流资源时出错
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLSTREAM_DESC = "释放读取CRL流资源时出错";
	
	/**
	 * 在实例化CRL列表并进行删除时发生错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLDEL_ERROR = "10706289";
	
	/**
	 * 在实例化CRL列表并进行删除时发生错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLDEL_DESC = "在实例化CRL列表并进行删除时发生错误";
	
	/**
	 * 在删除CRL实体时发生IO错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLIO_ERROR = "10706290";
	
	/**
	 * 在删除CRL实体时发生IO错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLIO_DESC = "在删除CRL实体时发生IO错误";
	
	/**
	 * 获取要删除的撤消列表时失败
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLGET_ERROR = "10706291";
	
	/**
	 * 获取要删除的撤消列表时失败
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLGET_DESC = "获取要删除的撤消列表时失败";
	
	/**
	 * 在删除离线证书撤销列表过程中，出现资源回收错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLREVOKESOURCE_ERROR = "10706292";
	
	/**
	 * 在删除离线证书撤销列表过程中，出现资源回收错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLREVOKESOURCE_DESC = "在删除离线证书撤销列表过程中，出现资源回收错误";
	
	/**
	 * 在删除离线证书撤销列表过程中，出现错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLDELCRL_ERROR = "10706293";
	
	/**
	 * 在删除离线证书撤销列表过程中，出现错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLDELCRL_DESC = "在删除离线证书撤销列表过程中，出现错误";
	
	/**
	 * 保存CRL实体到磁盘中时出现错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLSAVECRL_ERROR = "10706294";
	
	/**
	 * 保存CRL实体到磁盘中时出现错误
	 */
	public static final String CSS_FACEVERIFY_MANUALCRLSAVECRL_DESC = "保存CRL实体到磁盘中时出现错误";

    /**
     * 没有找到颁发者或验证失败
     */
    public static final String CSS_NOT_ISSUER_OR_VERIFY_FAILURE_ERROR = "10706295";
    /**
     * 10706295 follows 10706294, and the next declared code is 10706299, so 10706296 to 10706298
     * are unused in this class. One code covers both a missing issuer and a failed verification,
     * so it does not say which of the two happened.
     */
    public static final String CSS_NOT_ISSUER_OR_VERIFY_FAILURE_DESC =
            "没有找到颁发者或验证失败";

	/**
	 * 应用数量已达到最大许可数量！
	 */
	public static final String CSS_APP_MAXCOUNT_ERROR = "10706299";
	
	/**
	 * 应用数量已达到最大许可数量！
	 */
	public static final String CSS_APP_MAXCOUNT_DESC = "应用数量已达到最大许可数量！";
	
	/**
	 * 应用ID为空
	 */
	public static final String CSS_APPID_ISNULL_ERROR = "10706300";
	
	/**
	 * 应用ID为空
	 */
	public static final String CSS_APPID_ISNULL_DESC = "应用ID为空";

	/**
	 * 获取签名算法设置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_SIGNCERT_ALG_ERROR = "10706301";
	
	/**
	 * 获取签名算法设置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_SIGNCERT_ALG_DESC = "获取签名算法设置信息时发生错误。可能原因：解析XML文件出现异常！";

	/**
	 * 获取签名算法设置信息时发生错误。可能原因：拷贝对象属性出现异常！
	 */
	public static final String CSS_GET_SCALG_CPPRO_ERROR = "10706302";
	
	/**
	 * 获取签名算法设置信息时发生错误。可能原因：拷贝对象属性出现异常！
	 */
	public static final String CSS_GET_SCALG_CPPRO_DESC = "获取签名算法设置信息时发生错误。可能原因：拷贝对象属性出现异常！";

	/**
	 * 修改签名算法设置信息时发生错误。可能原因：拷贝对象属性出现异常！
	 */
	public static final String CSS_EDIT_SCALG_CPPRO_ERROR = "10706303";
	
	/**
	 * 修改签名算法设置信息时发生错误。可能原因：拷贝对象属性出现异常！
	 */
	public static final String CSS_EDIT_SCALG_CPPRO_DESC = "修改签名算法设置信息时发生错误。可能原因：拷贝对象属性出现异常！";
	
	/**
	 * 修改签名算法设置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_EDIT_SCALG_ERROR = "10706304";
	
	/**
	 * 修改签名算法设置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_EDIT_SCALG_DESC = "修改签名算法设置信息时发生错误。可能原因：解析XML文件出现异常！";

	/**
	 * 修改签名算法设置信息时发生错误。错误原因：签名算法信息封装对象为空！
	 */
	public static final String CSS_EDIT_SCALG_CAI_NULL_ERROR = "10706305";
	
	/**
	 * 修改签名算法设置信息时发生错误。错误原因：签名算法信息封装对象为空！
	 */
	public static final String CSS_EDIT_SCALG_CAI_NULL_DESC = "修改签名算法设置信息时发生错误。错误原因：签名算法信息封装对象为空！";

	/**
	 * 获取签名算法设置信息时发生错误。可能原因：获取对应节点内容时解析XML文件出现异常！
	 */
	public static final String CSS_GET_SCALG_NODE_ERROR = "10706306";
	
	/**
	 * 获取签名算法设置信息时发生错误。可能原因：获取对应节点内容时解析XML文件出现异常！
	 */
	public static final String CSS_GET_SCALG_NODE_DESC = "获取签名算法设置信息时发生错误。可能原因：获取对应节点内容时解析XML文件出现异常！";
	
	/**
	 * 获取应用参数信息列表时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_APPINFOS_ERROR = "10706307";
	
	/**
	 * 获取应用参数信息列表时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_APPINFOS_DESC = "获取应用参数信息列表时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 应用ID重复！
	 */
	public static final String CSS_EDIT_APPIDREP_ERROR = "10706308";
	
	/**
	 * 应用ID重复！
	 */
	public static final String CSS_EDIT_APPIDREP_DESC = "应用ID重复！";
	
	/**
	 * 修改应用参数信息时发生错误。可能原因：检查应用ID是否重复时解析XML文件出现异常！
	 */
	public static final String CSS_EDIT_CHECK_APPIDREP_ERROR = "10706309";
	
	/**
	 * 修改应用参数信息时发生错误。可能原因：检查应用ID是否重复时解析XML文件出现异常！
	 */
	public static final String CSS_EDIT_CHECK_APPIDREP_DESC = "修改应用参数信息时发生错误。可能原因：检查应用ID是否重复时解析XML文件出现异常！";
	
	/**
	 * 修改应用参数信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_EDIT_APP_ERROR = "10706310";
	
	/**
	 * 修改应用参数信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_EDIT_APP_DESC = "修改应用参数信息时发生错误。可能原因：解析XML文件出现异常！";

	/**
	 * 获取应用参数信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_APPINFO_ERROR = "10706311";
	
	/**
	 * 获取应用参数信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_APPINFO_DESC = "获取应用参数信息时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 获取应用参数信息时发生错误。可能原因：应用ID不合法！
	 */
	public static final String CSS_GET_APPINFO_UNVILDAPPID_ERROR = "10706312";
	
	/**
	 * 获取应用参数信息时发生错误。可能原因：应用ID不合法！
	 */
	public static final String CSS_GET_APPINFO_UNVILDAPPID_DESC = "获取应用参数信息时发生错误。可能原因：应用ID不合法！";
	
	/**
	 * 删除应用参数信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_DEL_APPINFO_ERROR = "10706313";
	
	/**
	 * 删除应用参数信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_DEL_APPINFO_DESC = "删除应用参数信息时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 修改应用参数信息时发生错误。错误原因：应用参数封装对象为空！
	 */
	public static final String CSS_APPINFO_NULL_ERROR = "10706314";
	
	/**
	 * 修改应用参数信息时发生错误。错误原因：应用参数封装对象为空！
	 */
	public static final String CSS_APPINFO_NULL_DESC = "修改应用参数信息时发生错误。错误原因：应用参数封装对象为空！";
	
	/**
	 * 获取签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_ROOTCERT_ERROR = "10706315";
	
	/**
	 * 获取签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_ROOTCERT_DESC = "获取签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 删除签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_DEL_ROOTCERT_ERROR = "10706316";
	
	/**
	 * 删除签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_DEL_ROOTCERT_DESC = "删除签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 签名根证书信息封装对象为空！
	 */
	public static final String CSS_ROOTCERT_INFO_NULL_ERROR = "10706317";
	
	/**
	 * 签名根证书信息封装对象为空！
	 */
	public static final String CSS_ROOTCERT_INFO_NULL_DESC = "签名根证书信息封装对象为空！";
	
	/**
	 * 已经存在相同的签名根证书名称！
	 */
	public static final String CSS_RC_NAME_SAME_ERROR = "10706318";
	
	/**
	 * 已经存在相同的签名根证书名称！
	 */
	public static final String CSS_RC_NAME_SAME_DESC = "已经存在相同的签名根证书名称！";
	
	/**
	 * 保存签名根证书文件时发生错误。可能原因：路径没找到或文件不合法！
	 */
	public static final String CSS_SAVE_RC_FILE_ERROR = "10706319";
	
	/**
	 * 保存签名根证书文件时发生错误。可能原因：路径没找到或文件不合法！
	 */
	public static final String CSS_SAVE_RC_FILE_DESC = "保存签名根证书文件时发生错误。可能原因：路径没找到或文件不合法！";
	
	/**
	 * 更新签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_EDIT_RC_CONF_ERROR = "10706320";
	
	/**
	 * 更新签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_EDIT_RC_CONF_DESC = "更新签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 删除签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_DEL_RC_CONF_ERROR = "10706321";
	
	/**
	 * 删除签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_DEL_RC_CONF_DESC = "删除签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！";

	/**
	 * 创建X509Cert对象时发生错误。可能原因：文件没有找到！
	 */
	public static final String CSS_RC_CREATECERT_ERROR = "10706322";
	
	/**
	 * 创建X509Cert对象时发生错误。可能原因：文件没有找到！
	 */
	public static final String CSS_RC_CREATECERT_DESC = "创建X509Cert对象时发生错误。可能原因：文件没有找到！";
	
	/**
	 * 创建X509Cert对象时出现异常！
	 */
	public static final String CSS_RC_CREATECERT_IO_ERROR = "10706323";
	
	/**
	 * 创建X509Cert对象时出现异常！
	 */
	public static final String CSS_RC_CREATECERT_IO_DESC = "创建X509Cert对象时出现异常！";

	/**
	 * 获取X509Cert对象时发生错误。可能原因：文件没有找到！
	 */
	public static final String CSS_GET_RC_FILE_ERROR = "10706324";
	
	/**
	 * 获取X509Cert对象时发生错误。可能原因：文件没有找到！
	 */
	public static final String CSS_GET_RC_FILE_DESC = "获取X509Cert对象时发生错误。可能原因：文件没有找到！";
	
	/**
	 * 根证书未生效！
	 */
	public static final String CSS_RC_UNDUE_ERROR = "10706325";
	
	/**
	 * 根证书未生效！
	 */
	public static final String CSS_RC_UNDUE_DESC = "根证书未生效！";
	
	/**
	 * 根证书已过期！
	 */
	public static final String CSS_RC_OVERDUE_ERROR = "10706326";
	
	/**
	 * 根证书已过期！
	 */
	public static final String CSS_RC_OVERDUE_DESC = "根证书已过期！";

	/**
	 * 获取所有签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_RCS_INFO_ERROR = "10706327";
	
	/**
	 * 获取所有签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_GET_RCS_INFO_DESC = "获取所有签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 证书链验证失败，未找到该证书的签发根证！
	 */
	public static final String CSS_VER_RC_CHAIN_ERROR = "10706328";
	
	/**
	 * 证书链验证失败，未找到该证书的签发根证！
	 */
	public static final String CSS_VER_RC_CHAIN_DESC = "证书链验证失败，未找到该证书的签发根证！";
	
	/**
	 * 根证或表单对象不能为空！
	 */
	public static final String CSS_RC_OR_FORM_NULL_ERROR = "10706329";
	
	/**
	 * 根证或表单对象不能为空！
	 */
	public static final String CSS_RC_OR_FORM_NULL_DESC = "根证或表单对象不能为空！";

	/**
	 * 保存根证到物理磁盘失败！
	 */
	public static final String CSS_SAVE_RC_FILE_FAIL_ERROR = "10706330";
	
	/**
	 * 保存根证到物理磁盘失败！
	 */
	public static final String CSS_SAVE_RC_FILE_FAIL_DESC = "保存根证到物理磁盘失败！";
	
	/**
	 * 保存根证到物理磁盘时发生错误。可能原因：证书已损坏！
	 */
	public static final String CSS_SAVE_RCF_GET_BYTE_FAIL_ERROR = "10706331";
	
	/**
	 * 保存根证到物理磁盘时发生错误。可能原因：证书已损坏！
	 */
	public static final String CSS_SAVE_RCF_GET_BYTE_FAIL_DESC = "保存根证到物理磁盘时发生错误。可能原因：证书已损坏！";

	/**
	 * 无自签名证书，证书链不完整！
	 */
	public static final String CSS_SAVE_RC_CHAIN_NO_SELF_SIGN_ERROR = "10706332";
	
	/**
	 * 无自签名证书，证书链不完整！
	 */
	public static final String CSS_SAVE_RC_CHAIN_NO_SELF_SIGN_DESC = "无自签名证书，证书链不完整！";
	
	/**
	 * 存在异常证书，非该证书链中任一颁发机构所颁发！
	 */
	public static final String CSS_SAVE_RC_CHAIN_EXCEPTION_CERT_ERROR = "10706333";
	
	/**
	 * 存在异常证书，非该证书链中任一颁发机构所颁发！
	 */
	public static final String CSS_SAVE_RC_CHAIN_EXCEPTION_CERT_DESC = "存在异常证书，非该证书链中任一颁发机构所颁发！";
	
	// 申请签名证书模块
	
	/**
	 * 产生签名证书申请书时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_APPLYCONT_ERROR = "10706391";
	
	/**
	 * 产生签名证书申请书时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_APPLYCONT_DESC = "产生签名证书申请书时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 自动申请签名证书时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_AUTOAPPLY_ERROR = "10706392";
	
	/**
	 * 自动申请签名证书时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_AUTOAPPLY_DESC = "自动申请签名证书时发生错误。可能原因：解析XML文件出现异常！";

	/**
	 * 未先设置签名算法！
	 */
	public static final String CSS_SC_NOSET_ALG_ERROR = "10706334";
	
	/**
	 * 未先设置签名算法！
	 */
	public static final String CSS_SC_NOSET_ALG_DESC = "请先设置签名算法！";
	
	/**
	 * 产生P10时修改签名证书配置信息发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_EDIT_CONF_ERROR = "10706335";
	
	/**
	 * 产生P10时修改签名证书配置信息发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_EDIT_CONF_DESC = "产生P10时修改签名证书配置信息发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 导入签名证书出现异常:应用ID或证书为空，不能导入证书！
	 */
	public static final String CSS_SC_IDORCERT_ISNULL_ERROR = "10706336";
	
	/**
	 * 导入签名证书出现异常:应用ID或证书为空，不能导入证书！
	 */
	public static final String CSS_SC_IDORCERT_ISNULL_DESC = "导入签名证书出现异常:应用ID或证书为空，不能导入证书！";
	
	/**
	 * 自动申请并导入签名证书时修改签名证书配置信息发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_IMPORT_EDIT_CONF_ERROR = "10706337";
	
	/**
	 * 自动申请并导入签名证书时修改签名证书配置信息发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_IMPORT_EDIT_CONF_DESC = "自动申请并导入签名证书时修改签名证书配置信息发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 导入签名证书时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_IMPORT_ERROR = "10706338";
	
	/**
	 * 导入签名证书时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_IMPORT_DESC = "导入签名证书时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 获取签名证书信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_GET_INFO_ERROR = "10706339";
	
	/**
	 * 获取签名证书信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_GET_INFO_DESC = "获取签名证书信息时发生错误。可能原因：解析XML文件出现异常！";

	/**
	 * 删除签名证书信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_DEL_INFO_ERROR = "10706340";
	
	/**
	 * 删除签名证书信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_DEL_INFO_DESC = "删除签名证书信息时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 签名证书信息封装对象为空！
	 */
	public static final String CSS_SC_INFO_NULL_ERROR = "10706341";
	
	/**
	 * 签名证书信息封装对象为空！
	 */
	public static final String CSS_SC_INFO_NULL_DESC = "签名证书信息封装对象为空！";
	
	/**
	 * 从文件提取签名证书为空！
	 */
	public static final String CSS_SC_IS_NULL_FROMFILE_ERROR = "10706342";
	
	/**
	 * 从文件提取签名证书为空！
	 */
	public static final String CSS_SC_IS_NULL_FROMFILE_DESC = "从文件提取签名证书为空！";
	
	/**
	 * 证书已经被占用！
	 */
	public static final String CSS_SC_IS_EXISET_ERROR = "10706343";
	
	/**
	 * 证书已经被占用！
	 */
	public static final String CSS_SC_IS_EXISET_DESC = "证书已经被占用！";
	
	/**
	 * 请先为当前应用申请签名证书！
	 */
	public static final String CSS_SC_NO_APPLY_ERROR = "10706344";
	
	/**
	 * 请先为当前应用申请签名证书！
	 */
	public static final String CSS_SC_NO_APPLY_DESC = "请先为当前应用申请签名证书！";
	
	/**
	 * 导入签名证书时修改签名证书配置信息发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_IMPORT_EDIT_CONFINFO_ERROR = "10706345";
	
	/**
	 * 导入签名证书时修改签名证书配置信息发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_IMPORT_EDIT_CONFINFO_DESC = "导入签名证书时修改签名证书配置信息发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 签名证书与申请书密钥不匹配！
	 */
	public static final String CSS_SC_PRIVKEY_NOMATCH_ERROR = "10706346";
	
	/**
	 * 签名证书与申请书密钥不匹配！
	 */
	public static final String CSS_SC_PRIVKEY_NOMATCH_DESC = "签名证书与申请书密钥不匹配！";
	
	/**
	 * 验证签名证书与申请书密钥是否匹配时出现异常(软库)。可能原因：公私钥信息为空！
	 */
	public static final String CSS_SC_PRIVKEY_MATCH_NULL_SOFT_ERROR = "10706347";
	
	/**
	 * 验证签名证书与申请书密钥是否匹配时出现异常(软库)。可能原因：公私钥信息为空！
	 */
	public static final String CSS_SC_PRIVKEY_MATCH_NULL_SOFT_DESC = "验证签名证书与申请书密钥是否匹配时出现异常(软库)。可能原因：公私钥信息为空！";
	
	/**
	 * 验证签名证书与申请书密钥是否匹配时出现异常(软库)！
	 */
	public static final String CSS_SC_PRIVKEY_MATCH_SOFT_ERROR = "10706348";
	
	/**
	 * 验证签名证书与申请书密钥是否匹配时出现异常(软库)！
	 */
	public static final String CSS_SC_PRIVKEY_MATCH_SOFT_DESC = "验证签名证书与申请书密钥是否匹配时出现异常(软库)！";
	
	/**
	 * 签名证书加密算法不合法(硬库)！
	 */
	public static final String CSS_SC_UNVAIL_ENCRYPT_HARD_ERROR = "10706349";
	
	/**
	 * 签名证书加密算法不合法(硬库)！
	 */
	public static final String CSS_SC_UNVAIL_ENCRYPT_HARD_DESC = "签名证书加密算法不合法(硬库)！";
	
	/**
	 * 验证签名证书与申请书密钥是否匹配时出现异常(硬库)！
	 */
	public static final String CSS_SC_PRIVKEY_MATCH_HARD_ERROR= "10706350";
	
	/**
	 * 验证签名证书与申请书密钥是否匹配时出现异常(硬库)！
	 */
	public static final String CSS_SC_PRIVKEY_MATCH_HARD_DESC= "验证签名证书与申请书密钥是否匹配时出现异常(硬库)！";

	/**
	 * 获取密钥号时出现数字转换异常（硬库）！
	 */
	public static final String CSS_SC_GET_PRIVKEY__NF_HARD_ERROR = "10706351";
	
	/**
	 * 获取密钥号时出现数字转换异常（硬库）！
	 */
	public static final String CSS_SC_GET_PRIVKEY_NF_HARD_DESC = "获取密钥号时出现数字转换异常（硬库）！";
	
	/**
	 * 获取密钥号时出现异常（硬库）！
	 */
	public static final String CSS_SC_GET_PRIVKEY_HARD_ERROR = "10706352";
	
	/**
	 * 获取密钥号时出现异常（硬库）！
	 */
	public static final String CSS_SC_GET_PRIVKEY_HARD_DESC = "获取密钥号时出现异常（硬库）！";
	
	/**
	 * 超出了加密机所容许最大密钥号（硬库）！
	 */
	public static final String CSS_SC_GET_OVERMAXPK_HARD_ERROR = "10706353";
	
	/**
	 * 超出了加密机所容许最大密钥号（硬库）！
	 */
	public static final String CSS_SC_GET_OVERMAXPK_HARD_DESC = "超出了加密机所容许最大密钥号（硬库）！";
	
	/**
	 * 更新密钥对出现异常（硬库）！
	 */
	public static final String CSS_SC_UPDATEPK_HARD_ERROR = "10706354";
	
	/**
	 * 更新密钥对出现异常（硬库）！
	 */
	public static final String CSS_SC_UPDATEPK_HARD_DESC = "更新密钥对出现异常（硬库）！";
	
	/**
	 * 更新密钥对失败（硬库）！
	 */
	public static final String CSS_SC_UPDATEPK_FAIL_HARD_ERROR = "10706355";
	
	/**
	 * 更新密钥对失败（硬库）！
	 */
	public static final String CSS_SC_UPDATEPK_FAIL_HARD_DESC = "更新密钥对失败（硬库）！";
	
	/**
	 * 删除签名证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_DEL_CONF_INFO_ERROR = "10706356";
	
	/**
	 * 删除签名证书配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_DEL_CONF_INFO_DESC = "删除签名证书配置信息时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 上传签名证书时发生错误。可能原因：文件没有找到！
	 */
	public static final String CSS_SC_GET_FILENOTFOUND_ERROR = "10706357";
	
	/**
	 * 上传签名证书时发生错误。可能原因：文件没有找到！
	 */
	public static final String CSS_SC_GET_FILENOTFOUND_DESC = "上传签名证书时发生错误。可能原因：文件没有找到！";
	
	/**
	 * 上传签名证书时发生IO错误！
	 */
	public static final String CSS_SC_GET_IO_ERROR = "10706358";
	
	/**
	 * 上传签名证书时发生IO错误！
	 */
	public static final String CSS_SC_GET_IO_DESC = "上传签名证书时发生IO错误！";
	
	/**
	 * 从PKCS12中获取公钥证书及密钥时出错,确认输入的保护口令是否正确！
	 */
	public static final String CSS_SC_CREATE_PFX_ERROR = "10706359";
	
	/**
	 * 从PKCS12中获取公钥证书及密钥时出错,确认输入的保护口令是否正确！
	 */
	public static final String CSS_SC_CREATE_PFX_DESC = "从PKCS12中获取公钥证书及密钥时出错,确认输入的保护口令是否正确！";
	
	/**
	 * 保存公私钥对文件失败！
	 */
	public static final String CSS_SC_SAVE_PK_ERROR = "10706360";
	
	/**
	 * 保存公私钥对文件失败！
	 */
	public static final String CSS_SC_SAVE_PK_DESC = "保存公私钥对文件失败！";
	
	/**
	 * 公私钥对存储对象为空，不能保存公私钥对文件！
	 */
	public static final String CSS_SC_SAVE_PK_NULL_ERROR = "10706361";
	
	/**
	 * 公私钥对存储对象为空，不能保存公私钥对文件！
	 */
	public static final String CSS_SC_SAVE_PK_NULL_DESC = "公私钥对存储对象为空，不能保存公私钥对文件！";
	
	/**
	 * 获取签名证书私钥配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_GET_PK_ERROR = "10706362";
	
	/**
	 * 获取签名证书私钥配置信息时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_GET_PK_DESC = "获取签名证书私钥配置信息时发生错误。可能原因：解析XML文件出现异常！";

	/**
	 * 获取签名证书私钥对象时发生错误。可能原因：文件没找到！
	 */
	public static final String CSS_SC_GET_PK_OBJ_FNF_ERROR = "10706363";
	
	/**
	 * 获取签名证书私钥对象时发生错误。可能原因：文件没找到！
	 */
	public static final String CSS_SC_GET_PK_OBJ_FNF_DESC = "获取签名证书私钥对象时发生错误。可能原因：文件没找到！";
	
	/**
	 * 获取签名证书私钥对象时发生错误。可能原因：IO异常！
	 */
	public static final String CSS_SC_GET_PK_OBJ_IO_ERROR = "10706364";
	
	/**
	 * 获取签名证书私钥对象时发生错误。可能原因：IO异常！
	 */
	public static final String CSS_SC_GET_PK_OBJ_IO_DESC = "获取签名证书私钥对象时发生错误。可能原因：IO异常！";
	
	/**
	 * 获取签名证书私钥对象时发生错误。可能原因：类没有找到！
	 */
	public static final String CSS_SC_GET_PK_OBJ_CNF_ERROR = "10706365";
	
	/**
	 * 获取签名证书私钥对象时发生错误。可能原因：类没有找到！
	 */
	public static final String CSS_SC_GET_PK_OBJ_CNF_DESC = "获取签名证书私钥对象时发生错误。可能原因：类没有找到！";
	
	/**
	 * 从磁盘获取签名证书实体文件时发生错误。可能原因：文件没找到！
	 */
	public static final String CSS_SC_GET_SC_FROMDIS_ERROR = "10706366";
	
	/**
	 * 从磁盘获取签名证书实体文件时发生错误。可能原因：文件没找到！
	 */
	public static final String CSS_SC_GET_SC_FROMDIS_DESC = "从磁盘获取签名证书实体文件时发生错误。可能原因：文件没找到！";
	
	/**
	 * 从签名证书容器获取签名证书时发生错误。可能原因：加载签名证书时解析XML文件出现异常！
	 */
	public static final String CSS_SC_LOAD_SC_APPID_ERROR = "10706367";
	
	/**
	 * 从签名证书容器获取签名证书时发生错误。可能原因：加载签名证书时解析XML文件出现异常！
	 */
	public static final String CSS_SC_LOAD_SC_APPID_DESC = "从签名证书容器获取签名证书时发生错误。可能原因：加载签名证书时解析XML文件出现异常！";
	
	/**
	 * 从签名证书容器获取签名证书时发生错误。可能原因：加载签名证书时解析XML文件出现异常！
	 */
	public static final String CSS_SC_LOAD_SC_DN_ERROR = "10706368";
	
	/**
	 * 从签名证书容器获取签名证书时发生错误。可能原因：加载签名证书时解析XML文件出现异常！
	 */
	public static final String CSS_SC_LOAD_SC_DN_DESC = "从签名证书容器获取签名证书时发生错误。可能原因：加载签名证书时解析XML文件出现异常！";
	
	/**
	 * 获取签名证书集合时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_GET_SC_INFOS_ERROR = "10706369";
	
	/**
	 * 获取签名证书集合时发生错误。可能原因：解析XML文件出现异常！
	 */
	public static final String CSS_SC_GET_SC_INFOS_DESC = "获取签名证书集合时发生错误。可能原因：解析XML文件出现异常！";
	
	/**
	 * 获取签名证书集合时发生错误。可能原因：参数非法！
	 */
	public static final String CSS_SC_GET_SC_INFOS_UNVAILAUF_ERROR = "10706370";
	
	/**
	 * 获取签名证书集合时发生错误。可能原因：参数非法！
	 */
	public static final String CSS_SC_GET_SC_INFOS_UNVAILAUF_DESC = "获取签名证书集合时发生错误。可能原因：参数非法！";
	
	/**
	 * 保存签名证书到物理磁盘失败！
	 */
	public static final String CSS_SC_SAVESCFAIL_ERROR = "10706371";
	
	/**
	 * 保存签名证书到物理磁盘失败！
	 */
	public static final String CSS_SC_SAVESCFAIL_DESC = "保存签名证书到物理磁盘失败！";
	
	/**
	 * 保存签名证书到物理磁盘时发生错误。可能原因：提取文件字节数据出现异常！
	 */
	public static final String CSS_SC_SAVESC_enc_ERROR = "10706372";
	
	/**
	 * 保存签名证书到物理磁盘时发生错误。可能原因：提取文件字节数据出现异常！
	 */
	public static final String CSS_SC_SAVESC_enc_DESC = "保存签名证书到物理磁盘时发生错误。可能原因：提取文件字节数据出现异常！";

	/**
	 * 请先为当前应用导入签名根证书！
	 */
	public static final String CSS_SC_NOT_IMPORT_RC_ERROR = "10706373";
	
	/**
	 * 请先为当前应用导入签名根证书！
	 */
	public static final String CSS_SC_NOT_IMPORT_RC_DESC = "请先为当前应用导入签名根证书！";
	
	/**
	 * 导入的签名证书不是当前应用的根证所签发！
	 */
	public static final String CSS_SC_NOT_RC_ISSUER_ERROR = "10706374";
	
	/**
	 * 导入的签名证书不是当前应用的根证所签发！
	 */
	public static final String CSS_SC_NOT_RC_ISSUER_DESC = "导入的签名证书不是当前应用的根证所签发！";
	
	/**
	 * 创建X509证书出现异常！
	 */
	public static final String CSS_CREATE_X509CERT_ERROR = "10706375";
	
	/**
	 * 创建X509证书出现异常！
	 */
	public static final String CSS_CREATE_X509CERT_DESC = "创建X509证书出现异常！";
	
	/**
	 * 签名根证书或根证集合不容许为空！
	 */
	public static final String CSS_RCORRCS_NOUNULL_ERROR = "10706376";
	
	/**
	 * 签名根证书或根证集合不容许为空！
	 */
	public static final String CSS_RCORRCS_NOUNULL_DESC = "签名根证书或根证集合不容许为空！";
	
	/**
	 * 拷贝属性出现异常！
	 */
	public static final String CSS_COPY_PROPERTY_ERROR = "10706377";
	
	/**
	 * 拷贝属性出现异常！
	 */
	public static final String CSS_COPY_PROPERTY_DESC = "拷贝属性出现异常！";
	
	/**
	 * 写文件出现异常，文件没有找到！
	 */
	public static final String CSS_WRITEFILE_FNF_ERROR = "10706378";
	
	/**
	 * 写文件出现异常，文件没有找到！
	 */
	public static final String CSS_WRITEFILE_FNF_DESC = "写文件出现异常，文件没有找到！";
	
	/**
	 * 写文件出现IO异常！
	 */
	public static final String CSS_WRITEFILE_IO_ERROR = "10706379";
	
	/**
	 * 写文件出现IO异常！
	 */
	public static final String CSS_WRITEFILE_IO_DESC = "写文件出现IO异常！";
	
	/**
	 * 导入的根证书已经存在！
	 */
	public static final String CSS_ROOTCERT_EXIST_ERROR = "10706380";
	
	/**
	 * 导入的根证书已经存在！
	 */
	public static final String CSS_ROOTCERT_EXIST_DESC = "导入的根证书已经存在！";
	
	/**
	 * 更新站点证书出现异常！
	 */
	public static final String CSS_UPDATE_KEYSTORE_ERROR = "10706381";
	
	/**
	 * 更新站点证书出现异常！
	 */
	public static final String CSS_UPDATE_KEYSTORE_DESC = "更新站点证书出现异常！";
	
	/**
	 * 更新站点证书失败，公钥不匹配！
	 */
	public static final String CSS_UPDATE_KEYSTORE_PUBKEY_ERROR = "10706382";
	
	/**
	 * 更新站点证书失败，公钥不匹配！
	 */
	public static final String CSS_UPDATE_KEYSTORE_PUBKEY_DESC = "更新站点证书失败，公钥不匹配！";
	
	/**
	 * 更新站点证书失败，私钥不匹配！
	 */
	public static final String CSS_UPDATE_KEYSTORE_PRIVKEY_ERROR = "10706383";
	
	/**
	 * 更新站点证书失败，私钥不匹配！
	 */
	public static final String CSS_UPDATE_KEYSTORE_PRIVKEY_DESC = "更新站点证书失败，私钥不匹配！";

	/**
	 * 更新站点证书失败，密码与申请书密码不匹配！
	 */
	public static final String CSS_UPDATE_KEYSTORE_PASSWORD_ERROR = "10706384";
	
	/**
	 * 更新站点证书失败，密码与申请书密码不匹配！
	 */
	public static final String CSS_UPDATE_KEYSTORE_PASSWORD_DESC = "更新站点证书失败，密码与申请书密码不匹配！";

	/**
	 * 未指定对称加密秘钥 ID
	 */
	public static final String CSS_SYMMETRICAL_MISS_ENCRYPT_KEYID_ERROR = "10706385";

	/**
	 * 未指定对称加密秘钥 ID
	 */
	public static final String CSS_SYMMETRICAL_MISS_ENCRYPT_KEYID_DESC = "未指定对称加密秘钥 ID";

    /**
     * 对称加密秘钥未找到或秘钥未启用
     */
    public static final String CSS_SYMMETRICAL_NOT_FOUND_ENCRYPT_KEY_ERROR =
            "10706386";
    /**
     * 10706386 covers both a key that cannot be found and a key that exists but is not enabled.
     * Callers reporting this code cannot tell the two apart.
     */
    public static final String CSS_SYMMETRICAL_NOT_FOUND_ENCRYPT_KEY_DESC =
            "对称加密秘钥未找到或秘钥未启用";

    /**
     * 未提供对称加密原文
     */
    public static final String CSS_SYMMETRICAL_SOURCE_DATA_EMPTY_ERROR =
            "10706387";
    /**
     * 10706387 reports empty plaintext for symmetric encryption. 10706388 below reports empty data
     * for symmetric decryption, so the direction of the operation decides which one applies.
     */
    public static final String CSS_SYMMETRICAL_SOURCE_DATA_EMPTY_DESC =
            "未提供对称加密原文";

    /**
     * 未提供对称解密数据
     */
    public static final String CSS_SYMMETRICAL_ENCRYPTED_DATA_EMPTY_ERROR =
            "10706388";
    /**
     * 10706388 is the decryption counterpart of 10706387. The key identifier codes follow the same
     * split: 10706385 for encryption and 10706389 for decryption.
     */
    public static final String CSS_SYMMETRICAL_ENCRYPTED_DATA_EMPTY_DESC =
            "未提供对称解密数据";

    /**
     * 未指定对称解密秘钥 ID
     */
    public static final String CSS_SYMMETRICAL_MISS_DECRYPT_KEYID_ERROR =
            "10706389";
    /**
     * 10706389 mirrors 10706385 for decryption, reporting that no key identifier was given.
     */
    public static final String CSS_SYMMETRICAL_MISS_DECRYPT_KEYID_DESC =
            "未指定对称解密秘钥 ID";

    /**
     * 对称解密秘钥未找到或秘钥未启用
     */
    public static final String CSS_SYMMETRICAL_NOT_FOUND_DECRYPT_KEY_ERROR =
            "10706390";
    /**
     * 10706390 mirrors 10706386 for decryption and likewise merges "not found" with "not enabled".
     * It is the last code of the 10706 sequence before 10706391 and 10706392, which are declared
     * earlier.
     */
    public static final String CSS_SYMMETRICAL_NOT_FOUND_DECRYPT_KEY_DESC =
            "对称解密秘钥未找到或秘钥未启用";
    
	// 模块号
    public static final int ERROR_MODULE_THREAD = 10705000;
    
    /**
     * The ERRORINFO_ texts have no String code partners. Each pairs by number with an int code
     * further down, because the suffix equals that int's value in decimal: ERRORINFO_11 is the
     * input/output text, and ERROR_IOEXCEPTION is 0x000B, which is 11. The int module number
     * declared just above is also an int, so comparing it with the String codes earlier in the
     * class needs a conversion.
     */
    public static final String ERRORINFO_11 = "DownLoad 系统内部发生输入输出错误";
    
    /**
     * ERRORINFO_12 pairs with ERROR_CRLCONFIGEXCEPTION, 0x000C = 12. This text speaks of a
     * configuration file error in general, while the int's own comment names CRL configuration.
     */
    public static final String ERRORINFO_12 = "DownLoad 配置文件错误";
    
    /**
     * Pairs with ERROR_INTERRUPTEDEXCEPTION, 0x000D = 13.
     */
    public static final String ERRORINFO_13 = "DownLoad 系统内部程序中断错误";
    
    /**
     * Pairs with ERROR_CLASSNOTFOUNDEXCEPTION, 0x000E = 14. The next entry pairs with
     * ERROR_INSTANTIATIONEXCEPTION, 0x000F = 15, which separates a missing class from one that
     * exists but cannot be instantiated.
     */
    public static final String ERRORINFO_14 = "DownLoad 系统内部类不存在或没找到错误";
    
    public static final String ERRORINFO_15 = "DownLoad 系统内部类实例化错误";
    
    /**
     * Pairs with ERROR_ILLEGALACCESSEXCEPTION, 0x0010. In hex that reads 10 but its value is 16,
     * matching this suffix, so go by the decimal value when pairing.
     */
    public static final String ERRORINFO_16 = "DownLoad 系统内部类无效的访问错误";
    
    /**
     * Pairs with ERROR_FILENOTFOUNDEXCEPTION, 0x0011 = 17.
     */
    public static final String ERRORINFO_17 = "DownLoad 指定文件不存在错误";
    
    /**
     * Pairs with ERROR_MALFORMEDURLEXCEPTION, 0x0012 = 18. It is for a request address in the
     * wrong format.
     */
    public static final String ERRORINFO_18 = "DownLoad WEB方式请求的地址格式错误";
    
    /**
     * Pairs with ERROR_GENERALSECURITYEXCEPTION, 0x0013 = 19.
     */
    public static final String ERRORINFO_19 = "DownLoad 系统内部安全相关错误";
    
    /**
     * Pairs with ERROR_NULLPOINTEREXCEPTION, 0x0014 = 20.
     */
    public static final String ERRORINFO_20 = "DownLoad 系统运行时空指针错误";
    
    /**
     * Pairs with ERROR_NAMINGEXCEPTION, 0x0015 = 21. The text ties naming failures to connecting
     * to or working with an LDAP server.
     */
    public static final String ERRORINFO_21 = "DownLoad 连接或者操作LDAP服务器时出现错误";
    
    /**
     * Pairs with ERROR_CERTIFICATEEXCEPTION, 0x0016 = 22.
     */
    public static final String ERRORINFO_22 = "DownLoad 证书错误";
    
    /**
     * Pairs with ERROR_UNSUPPORTEDENCODINGEXCEPTION, 0x0017 = 23.
     */
    public static final String ERRORINFO_23 = "DownLoad 编码不被系统所支持错误";
    
    /**
     * ERRORINFO_24, the PKI text, is the last entry and pairs with ERROR_PKIEXCEPTION, 0x0018 =
     * 24.
     */
    public static final String ERRORINFO_24 = "DownLoad PKI错误";

    /**
     * IO异常 分辨码 = 0x000B
     */
    public static final int ERROR_IOEXCEPTION = 0x000B;

    /**
     * CRL配置异常 分辨码 = 0x000C
     */
    public static final int ERROR_CRLCONFIGEXCEPTION = 0x000C;

    /**
     * 线程中断异常 分辨码 = 0x000D
     */
    public static final int ERROR_INTERRUPTEDEXCEPTION = 0x000D;

    /**
     * 类没找到异常 分辨码 = 0x000E
     */
    public static final int ERROR_CLASSNOTFOUNDEXCEPTION = 0x000E;

    /**
     * 实例化异常 分辨码 = 0x000F
     */
    public static final int ERROR_INSTANTIATIONEXCEPTION = 0x000F;

    /**
     * 访问失败异常 分辨码 = 0x0010
     */
    public static final int ERROR_ILLEGALACCESSEXCEPTION = 0x0010;

    /**
     *  文件找不到异常 分辨码 = 0x0011
     */
    public static final int ERROR_FILENOTFOUNDEXCEPTION = 0x0011;
    
    /**
     * 地址格式错误异常 分辨码 = 0x0012
     */
    public static final int ERROR_MALFORMEDURLEXCEPTION = 0x0012;
    
    /**
     * 安全异常 分辨码 = 0x0013
     */
    public static final int ERROR_GENERALSECURITYEXCEPTION = 0x0013;
    
    /**
     * From here on the ints have no comment of their own, so their meaning comes from the
     * ERRORINFO_ text with the matching number: 0x0014 is 20, so ERRORINFO_20, the runtime null
     * pointer text, describes it.
     */
    public static final int ERROR_NULLPOINTEREXCEPTION = 0x0014;
    
    /**
     * 0x0015 is 21, which gives its meaning through ERRORINFO_21, the LDAP text.
     */
    public static final int ERROR_NAMINGEXCEPTION = 0x0015;
    
    /**
     * 0x0016 is 22, which gives its meaning through ERRORINFO_22, the certificate text.
     */
    public static final int ERROR_CERTIFICATEEXCEPTION = 0x0016;
    
    /**
     * 0x0017 is 23, which gives its meaning through ERRORINFO_23, the unsupported encoding text.
     */
    public static final int ERROR_UNSUPPORTEDENCODINGEXCEPTION = 0x0017;
    
    /**
     * 0x0018 is 24 and is the highest value in this run. A new entry would take 0x0019, which is
     * 25, together with a text named ERRORINFO_25, so that the number pairing still holds.
     */
    public static final int ERROR_PKIEXCEPTION = 0x0018;
}
