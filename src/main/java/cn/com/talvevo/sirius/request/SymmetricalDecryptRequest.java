/*
 * Carries a symmetric decryption request under service type 21: a key identifier and the
 * ciphertext bytes, both null until set.
 */
package cn.com.talvevo.sirius.request;

public class SymmetricalDecryptRequest
  extends AbstractRequestSet
{
  private String keyID = null;
  private byte[] encryptedData = null;
  
  public SymmetricalDecryptRequest()
  {
    super(21);
  }
  
  public SymmetricalDecryptRequest(String version)
  {
    super(21, version);
  }
  
  /**
   * A null cinfo replaces the default client info, so getClientInfo then returns null.
   */
  public SymmetricalDecryptRequest(String version, ClientInfo cinfo)
  {
    super(21, version, cinfo);
  }
  
  public String getKeyID()
  {
    return this.keyID;
  }
  
  public void setKeyID(String keyID)
  {
    this.keyID = keyID;
  }
  
  public byte[] getEncryptedData()
  {
    return this.encryptedData;
  }
  
  public void setEncryptedData(byte[] encryptedData)
  {
    this.encryptedData = encryptedData;
  }
}
