/*
 * Validator that accepts every certificate without checking it.
 */
package cn.com.talvevo.sirius.repository;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.util.ArrayList;
import java.util.List;

public class SimpleCertValidator
  implements CertificateValidator
{
  /**
   * Ignores cert and isOnline. The returned list always holds exactly one element, issuerCert,
   * even when issuerCert is null.
   */
  public List<X509Cert> validate(X509Cert cert, X509Cert issuerCert, boolean isOnline)
    throws CSSException
  {
    List<X509Cert> certChain = new ArrayList<X509Cert>();

    certChain.add(issuerCert);
    return certChain;
  }
}
