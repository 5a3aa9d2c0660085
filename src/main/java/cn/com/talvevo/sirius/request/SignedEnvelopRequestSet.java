/*
 * Carries a signed-envelope request whose service type is chosen by the caller. It holds the
 * plaintext and the envelope data as strings, plus algorithm and certificate settings. Three key
 * lists name the signature and certificate fields a caller asks for, and a group of boolean return
 * and contain flags goes with them. setReqDSBaseKeys derives return flags from its list, and
 * destroy empties all three lists and drops them.
 */
package cn.com.talvevo.sirius.request;

import java.io.Serializable;
import java.util.List;

public class SignedEnvelopRequestSet
  extends AbstractRequestSet
  implements RequestSet, Serializable
{
  private static final long serialVersionUID = -5331422586257552233L;
  private String plainData;
  private String digestAlg;
  private String encAlg;
  private String certAlias;
  private String signedEnvelopData;
  /**
   * Its entries decide which return flags setReqDSBaseKeys switches on.
   */
  private List<String> dsBaseParaInfoList;
  private List<String> dsCertBaseParaInfoList;
  private List<String> dsCertExtParaInfoList;
  private int sid = 0;
  /**
   * These three default to empty strings rather than null, unlike the other string fields.
   */
  private String dsCert = "";
  private String dsAlg = "";
  private String applyId = "";
  private boolean returnPlainData = false;
  private boolean returnDsCert = false;
  private boolean returnDsAlg = false;
  private boolean returnDigestAlg = false;
  private boolean returnDigestData = false;
  /**
   * containPlainData and containDsCert have getters only, so they stay false for the life of the
   * object.
   */
  private boolean containPlainData = false;
  private boolean containDsCert = false;
  /**
   * Set only through its own setter, never derived from a key list.
   */
  private boolean returnDefCertInfo = false;
  
  /**
   * This class does not fix the service type; the caller passes it in.
   */
  public SignedEnvelopRequestSet(int svcType)
  {
    super(svcType);
  }
  
  public void setReturnPlainData(boolean _value)
  {
    this.returnPlainData = _value;
  }
  
  public boolean isReturnPlainData()
  {
    return this.returnPlainData;
  }
  
  public void setReturnDigestData(boolean _value)
  {
    this.returnDigestData = _value;
  }
  
  public boolean isReturnDigestData()
  {
    return this.returnDigestData;
  }
  
  public void setReturnDigestAlg(boolean _value)
  {
    this.returnDigestAlg = _value;
  }
  
  public boolean isReturnDigestAlg()
  {
    return this.returnDigestAlg;
  }
  
  public void setReturnDsCert(boolean _value)
  {
    this.returnDsCert = _value;
  }
  
  public boolean isReturnDsCert()
  {
    return this.returnDsCert;
  }
  
  public boolean isContainDsCert()
  {
    return this.containDsCert;
  }
  
  public boolean isContainPlainData()
  {
    return this.containPlainData;
  }
  
  public void setReturnDsAlg(boolean _value)
  {
    this.returnDsAlg = _value;
  }
  
  public boolean isReturnDsAlg()
  {
    return this.returnDsAlg;
  }
  
  public void setSignedEnvelopData(String _data)
  {
    this.signedEnvelopData = _data;
  }
  
  public String getSignedEnvelopData()
  {
    return this.signedEnvelopData;
  }
  
  public void setPlainData(String _data)
  {
    this.plainData = _data;
  }
  
  public String getPlainData()
  {
    return this.plainData;
  }
  
  public void setSid(int _sid)
  {
    this.sid = _sid;
  }
  
  public int getSid()
  {
    return this.sid;
  }
  
  public void setDsAlg(String _alg)
  {
    this.dsAlg = _alg;
  }
  
  public String getDsAlg()
  {
    return this.dsAlg;
  }
  
  public void setDsCert(String _cert)
  {
    this.dsCert = _cert;
  }
  
  public String getDsCert()
  {
    return this.dsCert;
  }
  
  /**
   * Unlike setReqDSBaseKeys, the two certificate key lists are stored without deriving any flags.
   */
  public void setReqCertBaseKeys(List<String> _list)
  {
    this.dsCertBaseParaInfoList = _list;
  }
  
  public List<String> getReqCertBaseKeys()
  {
    return this.dsCertBaseParaInfoList;
  }
  
  public void setReqCertExtKeys(List<String> _list)
  {
    this.dsCertExtParaInfoList = _list;
  }
  
  public List<String> getReqCertExtKeys()
  {
    return this.dsCertExtParaInfoList;
  }
  
  /**
   * Flags are only ever switched on here: a present key sets its flag true, and a missing key
   * leaves an earlier true in place. For example, the list [plaindata, dsalg] sets returnPlainData
   * and returnDsAlg and touches no other flag. A null list stores null and changes no flag. Keys
   * match by exact, case-sensitive equals.
   */
  public void setReqDSBaseKeys(List<String> _list)
  {
    this.dsBaseParaInfoList = _list;
    if (_list != null)
    {
      this.dsBaseParaInfoList = _list;
      if (_list.contains("plaindata")) {
        this.returnPlainData = true;
      }
      if (_list.contains("dscert")) {
        this.returnDsCert = true;
      }
      if (_list.contains("dsalg")) {
        this.returnDsAlg = true;
      }
      if (_list.contains("digestalg")) {
        this.returnDigestAlg = true;
      }
      if (_list.contains("digestdata")) {
        this.returnDigestData = true;
      }
    }
  }
  
  public List<String> getReqDSBaseKeys()
  {
    return this.dsBaseParaInfoList;
  }
  
  /**
   * Clears each list in place, so any other holder of the same list object sees it emptied. An
   * unmodifiable list throws UnsupportedOperationException here. Afterwards the three getters
   * return null. A second call does nothing, because each list is null-checked first.
   */
  public void destroy()
  {
    if (this.dsCertBaseParaInfoList != null)
    {
      this.dsCertBaseParaInfoList.clear();
      this.dsCertBaseParaInfoList = null;
    }
    if (this.dsCertExtParaInfoList != null)
    {
      this.dsCertExtParaInfoList.clear();
      this.dsCertExtParaInfoList = null;
    }
    if (this.dsBaseParaInfoList != null)
    {
      this.dsBaseParaInfoList.clear();
      this.dsBaseParaInfoList = null;
    }
  }
  
  public String getDigestAlg()
  {
    return this.digestAlg;
  }
  
  public void setDigestAlg(String digestAlg)
  {
    this.digestAlg = digestAlg;
  }
  
  public String getCertAlias()
  {
    return this.certAlias;
  }
  
  public void setCertAlias(String certAlias)
  {
    this.certAlias = certAlias;
  }
  
  public String getEncAlg()
  {
    return this.encAlg;
  }
  
  public void setEncAlg(String encAlg)
  {
    this.encAlg = encAlg;
  }
  
  public boolean isReturnDefCertInfo()
  {
    return this.returnDefCertInfo;
  }
  
  public void setReturnDefCertInfo(boolean returnDefCertInfo)
  {
    this.returnDefCertInfo = returnDefCertInfo;
  }
  
  public String getApplyId()
  {
    return this.applyId;
  }
  
  public void setApplyId(String applyId)
  {
    this.applyId = applyId;
  }
}
