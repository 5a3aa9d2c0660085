/*
 * Carries a symmetric encryption request under service type 20, the counterpart of the decryption
 * request at 21. It holds a key identifier and the source bytes, both null until set.
 */
package cn.com.talvevo.sirius.request;

public class SymmetricalEncryptRequest
  extends AbstractRequestSet
{
  private String keyID = null;
  private byte[] sourceData = null;
  
  public SymmetricalEncryptRequest()
  {
    super(20);
  }
  
  public SymmetricalEncryptRequest(String version)
  {
    super(20, version);
  }
  
  public SymmetricalEncryptRequest(String version, ClientInfo cinfo)
  {
    super(20, version, cinfo);
  }
  
  public String getKeyID()
  {
    return this.keyID;
  }
  
  public void setKeyID(String keyID)
  {
    this.keyID = keyID;
  }
  
  public byte[] getSourceData()
  {
    return this.sourceData;
  }
  
  /**
   * The array is kept by reference, not copied.
   */
  public void setSourceData(byte[] sourceData)
  {
    this.sourceData = sourceData;
  }
}
