/*
 * Provides a shared revocation check for certificate repositories. Subclasses supply a map from
 * issuer string to revoked serial numbers through getCRLs, and isRevoked reads it on each call.
 * Key and certificate lookup stay abstract.
 */
package cn.com.talvevo.sirius.repository;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.math.BigInteger;
import java.util.Map;
import java.util.Set;

public abstract class AbstractCertificateRepository implements
		CertificateRepository {

	protected AbstractCertificateRepository() {
	}

	public boolean isRevoked(X509Cert cert) throws CSSException {

		Map<String, Set<BigInteger>> crlSet = this.getCRLs();
		// A null map is reported as a CRL loading failure, not treated as an empty revocation
		// list.
		if (crlSet == null) {
			throw new CSSException("10702007", "CRL加载服务异常, CRL集合为NULL.");
		}

		// The issuer string must equal a map key exactly. An issuer with no entry, or with an
		// empty set, counts as not revoked.
		Set<BigInteger> set = crlSet.get(cert.getIssuer());
		if (set == null || set.isEmpty()) {
			return false;
		}

		BigInteger sn = cert.getSerialNumber();
		if (sn != null && set.contains(sn)) {
			return true;
		}

		return false;
	}

	protected abstract Map<String, Set<BigInteger>> getCRLs();

	public abstract JKey getPrivateKey(String id, X509Cert cert)
			throws CSSException;

	public abstract X509Cert getX509Cert(String id) throws CSSException;
}
