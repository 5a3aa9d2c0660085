/*
 * Declares the one query a CRL container must answer: whether a given certificate is revoked.
 */
package cn.com.talvevo.assp.css.container.crl;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

public interface CRLContainerInterface {
	
	/**
	 * 根据给定的证书判断该证书是否是被吊销了,若吊销返回true,否则返回false
	 * 
	 * @param cert
	 *            证书对象
	 * @return
	 */
	public boolean isRevokedCert(X509Cert cert);
}
