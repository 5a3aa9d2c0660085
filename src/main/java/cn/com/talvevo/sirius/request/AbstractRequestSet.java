/*
 * Holds the fields that every request shares: a service type code fixed at construction, an
 * optional version, a creation time, client information and a concurrent map of per-request
 * context attributes. Subclasses choose their service type code through one of the protected
 * constructors.
 */
package cn.com.talvevo.sirius.request;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractRequestSet
  implements RequestSet
{
  private int svcType;
  private String version;
  /**
   * Set when the object is constructed, so it records construction time rather than any later
   * submission time.
   */
  private Date createdTime = new Date(); 
  private ClientInfo clientInfo = new ClientInfo();
  /**
   * ConcurrentHashMap rejects null keys and values, so passing null to setContextAttribute or
   * getContextAttribute throws NullPointerException.
   */
  private Map<String, Object> contextAttributes = new ConcurrentHashMap<String, Object>(); 
  
  private AbstractRequestSet() {}
  
  protected AbstractRequestSet(int svcType)
  {
    this();
    this.svcType = svcType;
  }
  
  protected AbstractRequestSet(int svcType, String ver)
  {
    this();
    this.svcType = svcType;
    this.version = ver;
  }
  
  protected AbstractRequestSet(int svcType, String ver, ClientInfo clientInfo)
  {
    this();
    this.svcType = svcType;
    this.version = ver;
    // A null clientInfo here replaces the default instance, so getClientInfo then returns null.
    this.clientInfo = clientInfo;
  }
  
  public int getSvcType()
  {
    return this.svcType;
  }
  
  public String getVersion()
  {
    return this.version;
  }
  
  public void setVersion(String version)
  {
    this.version = version;
  }
  
  public ClientInfo getClientInfo()
  {
    return this.clientInfo;
  }
  
  public Date getCreatedTime()
  {
    return this.createdTime;
  }
  
  public void setContextAttribute(String key, Object obj)
  {
    this.contextAttributes.put(key, obj);
  }
  
  public Object getContextAttribute(String key)
  {
    return this.contextAttributes.get(key);
  }
}
