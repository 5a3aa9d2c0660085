/*
 * Parses certificate bytes with the JDK X.509 CertificateFactory and returns the result typed as
 * X509Certificate.
 */
package cn.com.talvevo.assp.ocsp.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * OCSP证书工具：把证书数据（DER或PEM）转成X509证书对象。
 */
public class OCSPManager {

	public OCSPManager() {
	}

	public X509Certificate getX509Certificate(byte[] cert) throws IOException, CertificateException {
		ByteArrayInputStream in = new ByteArrayInputStream(cert);
		try {
			// Only the first certificate in the bytes is read; malformed input raises
			// CertificateException.
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
		} finally {
			in.close();
		}
	}
}
