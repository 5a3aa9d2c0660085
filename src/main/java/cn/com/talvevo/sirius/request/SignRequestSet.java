/*
 * Carries a signing request under service type 1. It holds the data, whether that data is plain or
 * a hash, a digest algorithm and an apply identifier. setDSignMode turns a DSignMode into three
 * contain flags, for the signer certificate, the plain data and the issuer chain. Those flags have
 * no setters of their own, so they start false and change only when a mode is chosen.
 */
package cn.com.talvevo.sirius.request;

import java.io.Serializable;

public class SignRequestSet
  extends AbstractRequestSet
  implements RequestSet, Serializable
{
  private static final long serialVersionUID = -2093367125204157866L;
  private byte[] plainData;
  private boolean containPlainData;
  private boolean containSignerCert;
  private boolean containIssuerCertChain;
  private String applyId;
  /**
   * Stays null until setPlainDataType is called.
   */
  private DSignPlainDataType plainDataType;
  private String digestAlg;
  
  public SignRequestSet()
  {
    super(1);
    this.applyId = null;
    this.containPlainData = false;
    this.containSignerCert = false;
    this.containIssuerCertChain = false;
  }
  
  public void setPlainData(byte[] data)
  {
    this.plainData = data;
  }
  
  public byte[] getPlainData()
  {
    return this.plainData;
  }
  
  /**
   * Each mode sets all three flags at once, so the last mode chosen fully replaces any earlier
   * one. For example, INCLUDE_CERT_AND_SOURCE gives signer cert true, plain data true and issuer
   * chain false. Only SUBSEQUENT_VERIFY sets all three true. A null mode throws
   * NullPointerException at the switch.
   */
  public void setDSignMode(DSignMode dsignMode)
  {
    switch (dsignMode)
    {
    case SIMPLE: 
      this.containSignerCert = false;
      this.containPlainData = false;
      this.containIssuerCertChain = false;
      break;
    case INCLUDE_CERT: 
      this.containSignerCert = true;
      this.containPlainData = false;
      this.containIssuerCertChain = false;
      break;
    case INCLUDE_SOURCE: 
      this.containSignerCert = false;
      this.containPlainData = true;
      this.containIssuerCertChain = false;
      break;
    case INCLUDE_CERT_AND_SOURCE: 
      this.containSignerCert = true;
      this.containPlainData = true;
      this.containIssuerCertChain = false;
      break;
    case SUBSEQUENT_VERIFY: 
      this.containSignerCert = true;
      this.containPlainData = true;
      this.containIssuerCertChain = true;
      break;
    // Every current constant has its own case, so this branch only matches SIMPLE's result.
    default: 
      this.containSignerCert = false;
      this.containPlainData = false;
      this.containIssuerCertChain = false;
    }
  }
  
  public void setPlainDataType(DSignPlainDataType _srctype)
  {
    this.plainDataType = _srctype;
  }
  
  public DSignPlainDataType getPlainDataType()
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
  
  public String getApplyId()
  {
    return this.applyId;
  }
  
  public void setApplyId(String applyId)
  {
    this.applyId = applyId;
  }
  
  public boolean isContainIssuerCertChain()
  {
    return this.containIssuerCertChain;
  }
  
  public boolean isContainSignerCert()
  {
    return this.containSignerCert;
  }
  
  public boolean isContainPlainData()
  {
    return this.containPlainData;
  }
  
  /**
   * Prints only plainData and digestAlg. plainData is appended as an array object, so the output
   * shows its identity text rather than its bytes.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(50);
    if (this.plainData != null) {
      sb.append("srcData:").append(this.plainData).append("\n");
    } else {
      sb.append("srcData:").append("\n");
    }
    if (this.digestAlg != null) {
      sb.append("dsDigestAlg:").append(this.digestAlg).append("\n");
    } else {
      sb.append("dsDigestAlg:").append("\n");
    }
    return sb.toString();
  }
}
