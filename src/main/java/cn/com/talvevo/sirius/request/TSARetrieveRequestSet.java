/*
 * Carries a timestamp retrieval request under service type 9, identified only by the string
 * tsaSid.
 */
package cn.com.talvevo.sirius.request;

import java.io.Serializable;

public class TSARetrieveRequestSet
  extends AbstractRequestSet
  implements RequestSet, Serializable
{
  private static final long serialVersionUID = -2093367125204157866L;
  private String tsaSid;
  
  public TSARetrieveRequestSet()
  {
    super(9);
  }
  
  public String getTsaSid()
  {
    return this.tsaSid;
  }
  
  public void setTsaSid(String tsaSid)
  {
    this.tsaSid = tsaSid;
  }
  
  /**
   * Returns an empty string when tsaSid is null. Otherwise it returns one labelled line that ends
   * in a newline.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(50);
    if (this.tsaSid != null) {
      sb.append("tsaSid:").append(this.tsaSid).append("\n");
    }
    return sb.toString();
  }
}
