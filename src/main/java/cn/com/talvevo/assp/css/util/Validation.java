/*
 * Static checks on X509Cert certificates: the validity window against the current clock,
 * self-signature by comparing issuer and subject names, and revocation and chain checks handed to
 * the CRL and root certificate containers passed in. main is a manual run that prints a clock
 * comparison and the date and self-signed results for a certificate read from a fixed file path.
 */
package cn.com.talvevo.assp.css.util;

import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.container.crl.CRLContainerInterface;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.FileInputStream;
import java.util.Date;

public final class Validation {

	/**
	 * 通过日期验证证书有效性
	 * 
	 * @param cert
	 * @return 0：证书在有效期内
	 * @return 1：证书尚未生效
	 * @return -1：证书过期
	 * @throws IllegalArgumentException 证书为空
	 */

	public static int certValidity4Data(X509Cert cert) {

		// Stays Integer.MIN_VALUE only when the current time equals notBefore or notAfter exactly,
		// since before and after are both strict comparisons.
		int result = Integer.MIN_VALUE;

		if (cert == null) {

			throw new IllegalArgumentException();

		}

		Date curDate = new Date();

		Date beforeDate = cert.getNotBefore();

		Date afterDate = cert.getNotAfter();

		if (curDate.before(afterDate) && curDate.after(beforeDate)) {

			result = 0;

		} else if (curDate.before(beforeDate)) {

			result = 1;

		} else if (curDate.after(afterDate)) {

			result = -1;

		}

		return result;

	}

	/**
	 * 证书是否自签名 true为自签名，false为非自签名
	 * 
	 * @param cert
	 * @return 是否自签名
	 */

	public static boolean signedBySelf(X509Cert cert) {

		boolean result = false;

		String issuer = cert.getIssuer();

		String subject = cert.getSubject();

		issuer = issuer.trim();

		subject = subject.trim();
		
		// Names are compared after trimming and ignoring case, so issuer "CN=Demo " and subject
		// "cn=demo" count as self-signed.
		return subject.equalsIgnoreCase(issuer);

	}

	/**
	 * 使用CRL验证证书有效性,传入的证书属于安全域 调用CSS内部方法
	 * 
	 * @param cert 待验证的证书
	 * @return 证书是否已被吊销
	 */

	public static boolean certValidity4CRL(CRLContainerInterface CRLContainer, X509Cert cert) {

		// True means the certificate is revoked, so true here marks it invalid.
		return CRLContainer.isRevokedCert(cert);

	}

	/**
	 * 使用根证书验证证书签名链 传入的证书属于安全域 调用CSS内部方法
	 * 
	 * @param cert 待验证的证书
	 * @return 验证结果
	 */

	public static boolean certValidity4RootCert(RootCertContainer rootContainer, X509Cert cert) {

		return rootContainer.verfiy(cert);

	}

	public static void main(String[] args) throws Exception {

		Date start = new Date();

		Thread.sleep(1000);

		Date end = new Date();

		System.out.println(end.before(start));

		X509Cert rootCert1 = new X509Cert(new FileInputStream("C:/rootCert/DemoCA.cer"));

		System.out.println(Validation.certValidity4Data(rootCert1));

		System.out.println(Validation.signedBySelf(rootCert1));

	}

}
