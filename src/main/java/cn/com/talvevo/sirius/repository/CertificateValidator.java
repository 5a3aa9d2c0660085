/*
 * Declares a single step that checks a certificate against its issuer certificate, with an online
 * flag, and returns the resulting chain.
 */
package cn.com.talvevo.sirius.repository;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.util.List;

public abstract interface CertificateValidator
{
  public abstract List<X509Cert> validate(X509Cert cert, X509Cert issuerCert, boolean isOnline)
    throws CSSException;
}
