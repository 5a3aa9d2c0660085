/*
 * Defines the error codes and Chinese message texts reported by the digital signature and digital
 * envelope code, together with the exception type that carries them. Each code is a string formed
 * by putting the prefix "-1" before a seven-digit number, and each code has a matching `_DESC`
 * constant holding its message. The middle digits group the codes: 0000xxx covers file reading,
 * 0001xxx covers certificate lookup and validity, key usage, file writing and key or digest
 * limits, and 0002xxx covers missing parameters and the signing, envelope and XML steps. The four
 * constructors pass their arguments straight to `ASSPException`.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.assp.exception.ASSPException;

/**
 * Thrown with one of the codes below. It declares no instance fields, so the code, the description
 * and any cause are held only by `ASSPException`.
 */
public class DSignException extends ASSPException {

	/**
	 * Prefix shared by most codes. For example, `SYS_CDE + "0001003"` yields "-10001003", so every
	 * code built this way begins with "-1" followed by seven digits.
	 */
	private static final String SYS_CDE = "-1";
	
	/**
	 * File reading errors. `_10000000` is for a file that cannot be found and `_10000001` is for
	 * an IO failure. Both descriptions end in a full-width colon, so a file name can follow the
	 * text.
	 */
	public static final String _10000000 = SYS_CDE + "0000000";
	public static final String _10000000_DESC = "读文件错误，文件名不存在；文件名：";	
	public static final String _10000001 = SYS_CDE + "0000001";
	public static final String _10000001_DESC = "读文件错误，IO错误；文件名：";	
	
	/**
	 * Certificate errors. These cover checking key usage, finding a certificate by subject (none
	 * found, or more than one), and a key usage that lacks signing or encryption.
	 */
	public static final String _10001000 = SYS_CDE + "0001000";
	public static final String _10001000_DESC = "检查证书密钥用法异常";	
	public static final String _10001001 = SYS_CDE + "0001001";
	public static final String _10001001_DESC = "根据主题未获取相应证书，或密钥用法错误";	
	public static final String _10001002 = SYS_CDE + "0001002";
	public static final String _10001002_DESC = "根据证书主题获取的证书不唯一";	
	public static final String _10001003 = SYS_CDE + "0001003";
	public static final String _10001003_DESC = "证书密钥用法中无签名功能";	
	public static final String _10001004 = SYS_CDE + "0001004";
	public static final String _10001004_DESC = "证书密钥用法中无加密功能";	
	/**
	 * Codes 10001005 to 10001007 and 10001021 mean the signature itself verified but the signer's
	 * certificate failed a check. The checks are: not issued by a trusted root, expired, revoked,
	 * or not yet valid. Codes 10001008 to 10001010 and 10001022 report the same four outcomes
	 * after envelope verification.
	 */
	public static final String _10001005 = SYS_CDE + "0001005";
	public static final String _10001005_DESC = "验签名通过，证书非信任根证签发";	
	public static final String _10001006 = SYS_CDE + "0001006";
	public static final String _10001006_DESC = "验签名通过，证书已过期";	
	public static final String _10001007 = SYS_CDE + "0001007";
	public static final String _10001007_DESC = "验签名通过，证书已废弃";
	public static final String _10001008 = SYS_CDE + "0001008";
	public static final String _10001008_DESC = "验信封通过，证书非信任根证签发";	
	public static final String _10001009 = SYS_CDE + "0001009";
	public static final String _10001009_DESC = "验信封通过，证书已过期";	
	public static final String _10001010 = SYS_CDE + "0001010";
	public static final String _10001010_DESC = "验信封通过，证书已废弃";	
	public static final String _10001011 = SYS_CDE + "0001011";
	public static final String _10001011_DESC = "未设置证书主题";	
	/**
	 * Certificate types are limited to the four names in this text: SC, VS, EC and DC. The same
	 * list appears again in 10002036 and 10002039.
	 */
	public static final String _10001012 = SYS_CDE + "0001012";
	public static final String _10001012_DESC = "证书类型只支持：SC，VS，EC，DC";	
	/**
	 * The CRL text and the two write-file texts (10001014 and 10001015) end in a colon, so a file
	 * or CRL name can follow.
	 */
	public static final String _10001013 = SYS_CDE + "0001013";
	public static final String _10001013_DESC = "未发现指定的CRL文件：";	
	public static final String _10001014 = SYS_CDE + "0001014";
	public static final String _10001014_DESC = "写文件错误，文件名不存在：";
	public static final String _10001015 = SYS_CDE + "0001015";
	public static final String _10001015_DESC = "写文件错误，IO错误：";
	public static final String _10001016 = SYS_CDE + "0001016";
	public static final String _10001016_DESC = "获取PFX证书错误";
	/**
	 * Limits for the DSign V20 path: private keys must be RSA or ECC, and only the named digest
	 * algorithms are accepted.
	 */
	public static final String _10001017 = SYS_CDE + "0001017";
	public static final String _10001017_DESC = "DSign V20只支持RSA或ECC类型私钥";
	public static final String _10001018 = SYS_CDE + "0001018";
	public static final String _10001018_DESC = "DSign V20文摘算法只支持MD5,MD2,MD5和SHA1";
	public static final String _10001019 = SYS_CDE + "0001019";
	public static final String _10001019_DESC = "读文件错误，文件名不存在；文件名：";	
	public static final String _10001020 = SYS_CDE + "0001020";
	public static final String _10001020_DESC = "读文件错误，IO错误；文件名：";	
	public static final String _10001021 = SYS_CDE + "0001021";
	public static final String _10001021_DESC = "验签名通过，证书未生效";	
	public static final String _10001022 = SYS_CDE + "0001022";
	public static final String _10001022_DESC = "验信封通过，证书未生效";	
		
	/**
	 * Input errors. These are raised when data or file names are empty, or when the original
	 * content is missing while making or checking a signature or envelope. The signature forms
	 * include signatures with the content attached and detached signatures.
	 */
	public static final String _10002000 = SYS_CDE + "0002000";
	public static final String _10002000_DESC = "设置多数据，数据为空错误";	
	public static final String _10002001 = SYS_CDE + "0002001";
	public static final String _10002001_DESC = "设置多文件，文件名为空错误";
	public static final String _10002002 = SYS_CDE + "0002002";
	public static final String _10002002_DESC = "打带原文的数字签名，未输入原文数据";
	public static final String _10002003 = SYS_CDE + "0002003";
	public static final String _10002003_DESC = "打带原文的数字签名，未输入原文文件";
	public static final String _10002004 = SYS_CDE + "0002004";
	public static final String _10002004_DESC = "打不带原文的数字签名，未输入原文数据";	
	public static final String _10002005 = SYS_CDE + "0002005";
	public static final String _10002005_DESC = "验不带原文的数字签名，未输入原文数据";	
	public static final String _10002006 = "-" + "10002"  + "060";
	public static final String _10002006_DESC = "打不带签名的数字信封，未输入原文数据";	
	public static final String _10002007 = SYS_CDE + "0002007";
	public static final String _10002007_DESC = "打不带签名的数字信封，未输入原文文件";	
	public static final String _10002008 = SYS_CDE + "0002008";
	public static final String _10002008_DESC = "解不带签名的数字信封，未输入原文文件";	
	/**
	 * Signature verification errors. They cover too few arguments, a failure while reading the
	 * signature stream, and the verification itself failing.
	 */
	public static final String _10002009 = SYS_CDE + "0002009";
	public static final String _10002009_DESC = "验签名，参数不足";	
	public static final String _10002010 = SYS_CDE + "0002010";
	public static final String _10002010_DESC = "验签名，读取签名数据流异常";	
	public static final String _10002011 = SYS_CDE + "0002011";
	public static final String _10002011_DESC = "验数字签名失败";	
	public static final String _10002012 = SYS_CDE + "0002012";
	public static final String _10002012_DESC = "验数字签名，输入参数不够";
	
	/**
	 * Errors raised while building the envelope structures `EnvelopedData`, `RecipientInfo` and
	 * `EncryptedContentInfo`. They cover null inputs, a missing issuer or serial number, and
	 * algorithms outside the supported set. The supported encryption types are symmetric, PBE
	 * password, RSA and ECC.
	 */
	public static final String _10002013 = SYS_CDE + "0002013";
	public static final String _10002013_DESC = "构建EnvelopedData参数不能为null";
	public static final String _10002014 = SYS_CDE + "0002014";
	public static final String _10002014_DESC = "构建信封RecipientInfo时，密钥加密算法标识不能未null";
	public static final String _10002015 = SYS_CDE + "0002015";
	public static final String _10002015_DESC = "构建信封RecipientInfo时，证书颁发者和证书序列号不能未null";
	public static final String _10002016 = SYS_CDE + "0002016";
	public static final String _10002016_DESC = "构建信封RecipientInfo时，使用非指定加密机制";
	public static final String _10002017 = SYS_CDE + "0002017";
	public static final String _10002017_DESC = "构建EncryptedContentInfo时，使用非指定密钥算法";
	public static final String _10002018 = SYS_CDE + "0002018";
	public static final String _10002018_DESC = "构建EncryptedContentInfo时，使用非指定加密算法";
	public static final String _10002019 = SYS_CDE + "0002019";
	public static final String _10002019_DESC = "非支持的加密类型，对称加密、PBE口令加密、RSA加密、ECC加密";
	/**
	 * Errors while building XML data: no source data was given, the file was not found (the text
	 * ends with a colon for the file name), or reading the file failed.
	 */
	public static final String _10002020 = SYS_CDE + "0002020";
	public static final String _10002020_DESC = "构建XML数据，未输入原始数据";
	public static final String _10002021 = SYS_CDE + "0002021";
	public static final String _10002021_DESC = "构建XML数据，未发现文件：";
	public static final String _10002022 = SYS_CDE + "0002022";
	public static final String _10002022_DESC = "构建XML数据，读取文件IO错误";
	/**
	 * Errors while making or opening envelopes. They cover signed envelopes, a recipient that does
	 * not match the envelope, an unsupported algorithm or private key type, missing PBE arguments,
	 * stream read failures, and a bad `ContentInfo`.
	 */
	public static final String _10002023 = SYS_CDE + "0002023";
	public static final String _10002023_DESC = "打带签名数字信封，参数不足错误";
	public static final String _10002024 = SYS_CDE + "0002024";
	public static final String _10002024_DESC = "接受方非数字信封指定接受方";
	public static final String _10002025 = SYS_CDE + "0002025";
	public static final String _10002025_DESC = "解信封，非支持的机密算法";
	public static final String _10002026 = SYS_CDE + "0002026";
	public static final String _10002026_DESC = "解信封，非支持的私钥类型";
	public static final String _10002027 = SYS_CDE + "0002027";
	public static final String _10002027_DESC = "解密PBE口令加密方式加密的密文，参数不足";
	public static final String _10002028 = SYS_CDE + "0002028";
	public static final String _10002028_DESC = "解信封，读数据流错误";
	public static final String _10002029 = SYS_CDE + "0002029";
	public static final String _10002029_DESC = "解带签名的数字信封，参数不足";
	public static final String _10002030 = SYS_CDE + "0002030";
	public static final String _10002030_DESC = "解带签名的数字信封，ContentInfo错误";
	public static final String _10002031 = SYS_CDE + "0002031";
	public static final String _10002031_DESC = "构建带签名的数字信封，ContentInfo错误";
	public static final String _10002032 = SYS_CDE + "0002032";
	public static final String _10002032_DESC = "解带签名的数字信封，非支持密钥算法";
	public static final String _10002033 = SYS_CDE + "0002033";
	public static final String _10002033_DESC = "解带签名的数字信封，非支持的密钥算法标识";
	/**
	 * Configuration errors: an unsupported encryption or signature algorithm, an invalid
	 * certificate type, or certificate settings that match no certificate or more than one.
	 */
	public static final String _10002034 = SYS_CDE + "0002034";
	public static final String _10002034_DESC = "设置的加密算法不支持";
	public static final String _10002035 = SYS_CDE + "0002035";
	public static final String _10002035_DESC = "设置的签名算法不支持";	
	public static final String _10002036 = SYS_CDE + "0002036";
	public static final String _10002036_DESC = "设置证书类型不合法，只支持：SC，VS，EC，DC";	
	public static final String _10002037 = SYS_CDE + "0002037";
	public static final String _10002037_DESC = "设置证书，与参数有关的证书不唯一";	
	public static final String _10002038 = SYS_CDE + "0002038";
	public static final String _10002038_DESC = "设置证书，根据设置条件未发现证书或发现的证书不合法，请检查设置条件";
	public static final String _10002039 = SYS_CDE + "0002039";
	public static final String _10002039_DESC = "获取证书信息类型不合法，只支持：SC，VS，EC，DC";	
	public static final String _10002040 = SYS_CDE + "0002040";
	public static final String _10002040_DESC = "获取证书扩展域信息错误";
	public static final String _10002041 = SYS_CDE + "0002041";
	public static final String _10002041_DESC = "Base64编码密文格式错误";
	/**
	 * When an envelope is made, the encryption certificate is checked. Codes 10002042 to 10002045
	 * report that it is not issued by a trusted root, has expired, has been revoked, or is not yet
	 * valid. These follow the same order as the verification codes in the 0001 group.
	 */
	public static final String _10002042 = SYS_CDE + "0002042";
	public static final String _10002042_DESC = "制作信封，加密证书非信任根证签发";
	public static final String _10002043 = SYS_CDE + "0002043";
	public static final String _10002043_DESC = "制作信封，加密证书已过期";
	public static final String _10002044 = SYS_CDE + "0002044";
	public static final String _10002044_DESC = "制作信封，加密证书已废弃";
	public static final String _10002045 = SYS_CDE + "0002045";
	public static final String _10002045_DESC = "制作信封，加密证书未生效";
	public static final String _10002046 = SYS_CDE + "0002046";
	public static final String _10002046_DESC = "证书主题未设置";
	/**
	 * Rules for setting a certificate. The type argument must be given. When a Base64 certificate
	 * argument is non-null, every other argument must be null and the type must be EC, the
	 * encryption certificate. A malformed Base64 certificate is reported as 10002056.
	 */
	public static final String _10002047 = SYS_CDE + "0002047";
	public static final String _10002047_DESC = "设置证书，类型参数不能为空";
	public static final String _10002048 = SYS_CDE + "0002048";
	public static final String _10002048_DESC = "设置证书时，Base64证书参数不为null是其他参数必须为null";
	public static final String _10002049 = SYS_CDE + "0002049";
	public static final String _10002049_DESC = "设置证书时，Base64证书参数只能对应EC（加密证书）证书类型";
	public static final String _10002050 = SYS_CDE + "0002050";
	public static final String _10002050_DESC = "验数字信封，读取数据流错误，请确认信封文件";
	/**
	 * Codes 10002051 to 10002054 report that the certificate needed for an operation has not been
	 * set. The four operations are signing, verifying, encrypting and decrypting.
	 */
	public static final String _10002051 = SYS_CDE + "0002051";
	public static final String _10002051_DESC = "未设置签名证书";
	public static final String _10002052 = SYS_CDE + "0002052";
	public static final String _10002052_DESC = "未设置验签名证书";
	public static final String _10002053 = SYS_CDE + "0002053";
	public static final String _10002053_DESC = "未设置加密签名证书";
	public static final String _10002054 = SYS_CDE + "0002054";
	public static final String _10002054_DESC = "未设置解密签名证书";
	public static final String _10002055 = SYS_CDE + "0002055";
	public static final String _10002055_DESC = "参数未输入";	
	public static final String _10002056 = SYS_CDE + "0002056";
	public static final String _10002056_DESC = "设置证书，Base64格式证书码错误";
	/**
	 * Errors during envelope verification: no encryption algorithm identifier was found, or no
	 * private key was obtained.
	 */
	public static final String _10002057 = SYS_CDE + "0002057";
	public static final String _10002057_DESC = "验数字信封，未取到加密算法标识";
	public static final String _10002058 = SYS_CDE + "0002058";
	public static final String _10002058_DESC = "验数字信封，未取私钥";		

	/**
	 * Code only. Any description or cause is left to `ASSPException`.
	 */
	public DSignException(String errCode) {
		super(errCode);
	}

	/**
	 * Code with a description. A caller can pair a code with its `_DESC` text, or with that text
	 * plus a detail such as a file name.
	 */
	public DSignException(String errCode, String errDesc) {
		super(errCode, errDesc);
	}

	/**
	 * Code with the underlying exception kept as the cause.
	 */
	public DSignException(String errCode, Exception history) {
		super(errCode, history);
	}

	/**
	 * Code, description and cause, all passed to `ASSPException` in the same order.
	 */
	public DSignException(String errCode, String errDesc, Exception history) {
		super(errCode, errDesc, history);
	}

}
