/*
 * Carries an envelope request under service type 5. It holds the plaintext bytes, an encryption
 * algorithm name and a certificate alias, all null until set.
 */
package cn.com.talvevo.sirius.request;

import java.io.Serializable;

public class DoEnvelopRequest
  extends AbstractRequestSet
  implements RequestSet, Serializable
{
  private static final long serialVersionUID = -8232206017129305135L;
  private byte[] plainData;
  private String encAlg;
  private String certAlias;
  
  public DoEnvelopRequest()
  {
    super(5);
  }
  
  /**
   * Keeps the caller's array by reference without copying it.
   */
  public void setPlainData(byte[] _data)
  {
    this.plainData = _data;
  }
  
  public byte[] getPlainData()
  {
    return this.plainData;
  }
  
  public String getCertAlias()
  {
    return this.certAlias;
  }
  
  public void setCertAlias(String certAlias)
  {
    this.certAlias = certAlias;
  }
  
  public String getEncAlg()
  {
    return this.encAlg;
  }
  
  public void setEncAlg(String encAlg)
  {
    this.encAlg = encAlg;
  }
}
