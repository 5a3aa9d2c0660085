/*
 * Checks an X509Cert against the root certificate container given at construction; as a Filter,
 * matches returns the container's verfiy result.
 */
package cn.com.talvevo.assp.css.filter;

import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/**
 * <p>Title: JIT99</p>
 *
 * <p>Description:默认证书过滤器。</p>
 *
 */
public class DefaultCertFilter implements Filter {
	private RootCertContainer rootCertContainer = null;
	/**
	 * 构造器
	 * @param rootCertContainer RootCertContainer
	 */
	public DefaultCertFilter(RootCertContainer rootCertContainer) {
		super();
		// Null is rejected up front so matches can call the container without a check.
		if(rootCertContainer == null){
			throw new IllegalArgumentException("null filter not allowed");
		}
		this.rootCertContainer = rootCertContainer;	}

	/**
	 * 使用根证书校验证书
	 * @param cert Object
	 * @return boolean 根证书校验结果
	 */
	public boolean matches(Object cert) {
		// Null or any other type raises IllegalArgumentException rather than giving false.
		if(cert instanceof X509Cert){
			X509Cert x509Cert = (X509Cert)cert;
			return rootCertContainer.verfiy(x509Cert);
		}else{
			throw new IllegalArgumentException("CertFilter.matches()需要的参数是X509Cert类型");
		}
	}
	public static void main(String[] args) {
	}
}
