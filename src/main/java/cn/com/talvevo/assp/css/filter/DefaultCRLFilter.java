/*
 * Checks a CRL against the root certificate container given at construction; as a Filter, matches
 * returns whatever the container's verfiy gives for that CRL.
 */
package cn.com.talvevo.assp.css.filter;

import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;

/**
 * <p>
 * Title: JIT99
 * </p>
 * <p>
 * Description:
 * 
 * 校验被过滤CRL是否是有效的（使用根证书管理类中的签名证书校验）。
 * </p>
 */
public class DefaultCRLFilter implements Filter {
	private RootCertContainer rootCertContainer = null;

	/**
	 * 
	 * 构造器
	 * 
	 * @param rootCertContainer
	 *            存储有效根证书管理信息。
	 */
	public DefaultCRLFilter(RootCertContainer rootCertContainer) {
		super();
		// A container is required, so null is rejected here and matches never has to check for it.
		if (rootCertContainer == null) {
			throw new IllegalArgumentException("null filter not allowed");
		}
		this.rootCertContainer = rootCertContainer;
	}

	/* (non-Javadoc)
	 * @see cn.com.talvevo.assp.css.filter.Filter#matches(java.lang.Object)
	 */
	public boolean matches(Object crl) {
		// Null and any non-X509CRL object fail this test and raise IllegalArgumentException
		// instead of returning false.
		if (crl instanceof X509CRL) {
			X509CRL cert = (X509CRL) crl;
			return rootCertContainer.verfiy(cert);
		}
		else {
			throw new IllegalArgumentException("CRLFilter.matches()需要的参数是X509CRL类型");
		}
	}
}
