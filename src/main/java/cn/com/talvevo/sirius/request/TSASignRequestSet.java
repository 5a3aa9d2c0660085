/*
 * Carries a timestamp signing request under service type 7. It holds the data, its request format,
 * a digest algorithm, a nonce, a certificate request flag and a policy string. Defaults are the
 * SOURCE format, a zero nonce and certReq false; the remaining fields start null.
 */
package cn.com.talvevo.sirius.request;

import java.io.Serializable;
import java.math.BigInteger;

public class TSASignRequestSet
  extends AbstractRequestSet
  implements RequestSet, Serializable
{
  private static final long serialVersionUID = -2413070286647106602L;
  private byte[] plainData = null;
  private TSARequestType plainDataType = TSARequestType.SOURCE;
  private String digestAlg = null;
  /**
   * Starts at zero rather than null, so getNonce returns a value even if setNonce is never called.
   * setNonce(null) still stores null.
   */
  private BigInteger nonce = new BigInteger("0");
  private boolean certReq = false;
  private String reqPolicy = null;
  
  public TSASignRequestSet()
  {
    super(7);
  }
  
  public void setPlainData(byte[] bytes)
  {
    this.plainData = bytes;
  }
  
  public void setPlainDataType(TSARequestType type)
  {
    this.plainDataType = type;
  }
  
  public byte[] getPlainData()
  {
    return this.plainData;
  }
  
  public TSARequestType getPlainDataType()
  {
    return this.plainDataType;
  }
  
  public String getDigestAlg()
  {
    return this.digestAlg;
  }
  
  public void setDigestAlg(String digestAlg)
  {
    this.digestAlg = digestAlg;
  }
  
  public BigInteger getNonce()
  {
    return this.nonce;
  }
  
  public void setNonce(BigInteger nonce)
  {
    this.nonce = nonce;
  }
  
  public boolean isCertReq()
  {
    return this.certReq;
  }
  
  public void setCertReq(boolean certReq)
  {
    this.certReq = certReq;
  }
  
  public String getReqPolicy()
  {
    return this.reqPolicy;
  }
  
  public void setReqPolicy(String reqPolicy)
  {
    this.reqPolicy = reqPolicy;
  }
}
