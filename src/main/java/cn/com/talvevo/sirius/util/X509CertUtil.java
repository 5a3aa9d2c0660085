package cn.com.talvevo.sirius.util;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.KeyUsageExt;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.sirius.store.StoreException;

import java.io.InputStream;
import java.security.Key;
import java.util.Date;

/**
 * X509证书的工具类
 * 一般可以提供证书校验/验证功能
 * 
 *
 */
public abstract class X509CertUtil {	
	/**
	 * 私有构造
	 */
	private X509CertUtil() {
	}
	/**
	 * 判断证书的有效期间
	 * 
	 * @param _date 判断时间点
	 * @param _cert 签名者证书
	 * @ return int 签名时间点相对于证书有效期间的位置, '0'表示在有效期间内 '-1'表示未生效 '1'表示证书过期
	 */
	public static int isValidPeriod(Date _date, X509Cert _cert) {
		// 判断签名时间是否位于证书的有效期内
		if (_date.before(_cert.getNotBefore())) { // 验证该时间是否滞于证书的生效期
			// Both bounds are inclusive: a date equal to notBefore or notAfter returns 0.
			return -1;
		}
		if (_date.after(_cert.getNotAfter())) { // 验证该时间是否超于生于证书的生效期
			return 1;
		}
		return 0;
	}
	
	/**
	 * 判断是否为自签名的根证书
	 */
	public static boolean isSelfSignedRootCert(X509Cert cert) {
		// Only the issuer and subject text are compared, ignoring case and surrounding spaces. No
		// signature is checked.
		return cert.getIssuer().trim().equalsIgnoreCase(cert.getSubject().trim());
	}
	
	/**
	 * 判断签名者的证书用法<br>
	 * @param _signCert 签名者证书
	 * @return boolean 是否允许签名的标识, true表示允许签名, false表示不允许签名。
	 * @throws CSSException 证书为空或对签名证书的密钥用法检查抛错
	 */
	public static boolean isAllowSign(X509Cert _signCert)
			throws CSSException {
		KeyUsageExt keyUseageExt = null;
		// 如果证书为空,抛出异常
		if (_signCert == null) {
			throw new CSSException("10703003", "输入的证书参数为空！",
					"DSignModel.isAllowSign()", null);
		}
		try {
			// 获得证书的密钥用法
			keyUseageExt = _signCert.getKeyUsage();
			// 如果没有密钥用法的扩展项，返回true
			if (keyUseageExt == null) {
				// A certificate without a key usage extension is treated as allowed to sign.
				return true;
			} else { // 存在密钥用法扩展项，检查是否定义了签名用法
				return (keyUseageExt.getKeyUsageByName("digitalSignature"));
			}
		} catch (PKIException _ex) {
			throw new CSSException("10702029", "获取签名证书的密钥用法出错！",
					"DSignModel.isAllowSign()", _ex);
		}
	}

	/**
	 * 将Key转为JKey
	 * @param key 原来的Key
	 * @param keyType Key类型
	 * @return JKey
	 */
	public static JKey convertKey2JKey(Key key, int keyType) {
		JKey jKey = null;
		// keyType 0 means private and any other value means public. The encoded form is used as
		// is, and the label is always RSA.
		if (keyType == 0) {
			jKey = new JKey("RSA_Private", key.getEncoded());
		} else {
			jKey = new JKey("RSA_Public", key.getEncoded());
		}
		return jKey;				
	}

	/**
	 * 验证证书,返回验证结果
	 * 
	 * @param session
	 *            连接会话
	 * @param rootCert
	 *            认证根证书
	 * @param cert
	 *            待验证证书
	 * @return 验证结果
	 */
	public static boolean verify(Session session, X509Cert rootCert, X509Cert cert) {
		// Returns false rather than throwing for a null certificate, a null root or any
		// PKIException.
		boolean result = false;
		try {
			if (cert == null) {
				return result;
			}
			if (rootCert != null) {
				JKey ivkPublicKey = rootCert.getPublicKey(); // 获取验证证书的公钥
				result = cert.verify(ivkPublicKey, session);
			} else {
				result = false;
			}
		} catch (PKIException e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * isValidDigAlg 是否是正确的摘要输入处理
	 * @param _algid 摘要
	 * @return boolean
	 */
	public static boolean isValidDigAlg(String _algid) {
        // 再对算法ID进行检验
        if (_algid==null || _algid.trim().length()==0) {
        	return false;
        }
        // SHA1, MD5 and MD2 match after trimming and ignoring case, but "SHA-1" must match
        // exactly. For example, " sha1 " gives true and "sha-1" gives false.
        if (_algid.trim().equalsIgnoreCase("SHA1") ||
        	_algid.equals("SHA-1")) {
        	return true;
        } else if (_algid.trim().equalsIgnoreCase("MD5")) {
        	return true;
        } else if (_algid.trim().equalsIgnoreCase("MD2")) {
        	return true;
        } else {
        	return false;
        }
	}

	/**
	 * 验证 X509 证书的有效期
	 * 
	 * @param cert 证书
	 * @throws StoreException 证书未生效或已过期 
	 */
	public static void validateCertPeriod(X509Cert cert) throws StoreException {
		// Checks against the current system time.
		int vf = isValidPeriod(new Date(), cert);
		switch(vf) {
		case 0 :
			break;
		case 1:
			throw new StoreException("10480006", "证书已过期");
		case -1 :
			throw new StoreException("10480022", "证书未生效");
		// isValidPeriod returns only -1, 0 or 1, so this branch is not reached.
		default:
			break;
		}
	}
	
	/**
	 * 验证 X509 证书的有效性
	 * 
	 * @param pfxCert pfx 形式的证书
	 * @param password 口令
	 * @throws StoreException 证书格式错误或过期 
	 */
	public static void validatePFXCertPeriod(InputStream pfxCert, char[] password) throws StoreException {
		PKCS12 p12 = new PKCS12();
		X509Cert cert = null;
		try {
			// The file must be loaded and decrypted with the password before the certificate can
			// be read. PKI error codes pass through unchanged.
			p12.load(pfxCert);
			p12.decrypt(password);
			cert = p12.getCertificate();
		} catch (PKIException e) {
			throw new StoreException(e.getErrCode(), e.getErrDesc(), e);
		}
		validateCertPeriod(cert);
	}

	/**
	 * 验证 X509 证书主题的有效性
	 * 
	 * @param subject 证书主题
	 * @return X509Name
	 * @throws StoreException 证书主题非法 
	 */
	public static X509Name validateCertSubject(String subject) throws StoreException {
		try {
			return new X509Name(subject);
		} catch (Exception ex) {
			// Any parse failure maps to one error code, and the cause is not kept.
			throw new StoreException("10480031", "非法证书主题");
		}
	}

}
