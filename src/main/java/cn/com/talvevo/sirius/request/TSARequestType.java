/*
 * Names three timestamp request formats. toString returns each one's label, so SOURCE prints as
 * CMS.
 */
package cn.com.talvevo.sirius.request;

public enum TSARequestType
{
  SOURCE("CMS"),  MSSignCode("SignCode"),  RFC3161("RFC3161");
  
  private String value = null;
  
  private TSARequestType(String value)
  {
    this.value = value;
  }
  
  public String toString()
  {
    return this.value;
  }
}
