/*
 * Carries a digest request under service type 0: an algorithm name and the bytes to hash.
 */
package cn.com.talvevo.sirius.request;

import java.io.Serializable;

public class DigestRequestSet
  extends AbstractRequestSet
  implements RequestSet, Serializable
{
  private static final long serialVersionUID = 1L;
  private String digestAlg = null;
  private byte[] plainText = null;
  
  /**
   * Leaves the algorithm and the data null until their setters are called.
   */
  public DigestRequestSet()
  {
    super(0);
  }
  
  public DigestRequestSet(String algm, byte[] plainBytes)
  {
    super(0);
    this.digestAlg = algm;
    // The array is stored by reference, not copied, so later changes the caller makes to it show
    // through here.
    this.plainText = plainBytes;
  }
  
  public String getDigestAlg()
  {
    return this.digestAlg;
  }
  
  public void setDigestAlg(String digestAlg)
  {
    this.digestAlg = digestAlg;
  }
  
  public byte[] getPlainText()
  {
    return this.plainText;
  }
  
  public void setPlainText(byte[] plainText)
  {
    this.plainText = plainText;
  }
}
