/*
 * Maps the codes 0 and 1 to the two kinds of signing input.
 */
package cn.com.talvevo.sirius.request;

public enum DSignPlainDataType
{
  PLAIN_DATA(0), 
  HASH_DATA(1);
  
  private int value = 0;
  
  private DSignPlainDataType(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
  
  /**
   * Unlike DSignMode.valueOf, an unknown code such as 5 returns null, so callers must check the
   * result.
   */
  public static DSignPlainDataType valueOf(int value)
  {
    for (DSignPlainDataType s : values()) {
      if (s.getValue() == value) {
        return s;
      }
    }
    return null;
  }
}
