/*
 * Lists the signature packaging modes, each paired with a numeric code.
 */
package cn.com.talvevo.sirius.request;

public enum DSignMode
{
  SUBSEQUENT_VERIFY(4), 
  INCLUDE_CERT_AND_SOURCE(3), 
  INCLUDE_SOURCE(2), 
  INCLUDE_CERT(1), 
  SIMPLE(0);
  
  private int value = 0;
  
  private DSignMode(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
  
  /**
   * Unknown codes fall back to SIMPLE instead of failing. For example, valueOf(7) returns SIMPLE.
   */
  public static DSignMode valueOf(int value)
  {
    for (DSignMode s : values()) {
      if (s.getValue() == value) {
        return s;
      }
    }
    return SIMPLE;
  }
}
