/*
 * Common view of a request, implemented by every request class here through AbstractRequestSet:
 * service type, version, client info, creation time and key-value context.
 */
package cn.com.talvevo.sirius.request;

import java.util.Date;

public abstract interface RequestSet
{
  public abstract int getSvcType();
  
  public abstract void setVersion(String version);
  
  public abstract String getVersion();
  
  public abstract ClientInfo getClientInfo();
  
  public abstract Date getCreatedTime();
  
  public abstract void setContextAttribute(String key, Object obj);
  
  public abstract Object getContextAttribute(String key);
}
