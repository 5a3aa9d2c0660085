/*
 * Reads an XML file that lists trusted root certificates and CRL refresh settings, keeps it in
 * memory as a JDOM Document, and passes the result to InitCert and InitCrl. getHandle(String) sets
 * the static config and certificate paths once, creates the single instance and calls load().
 * load() parses the file, builds per-certificate maps by opening each listed certificate, reads
 * the CRL settings, then gives the certificate files to InitCert and the resulting root map and
 * refresh interval to InitCrl. Every mutator edits mDoc and calls saveChange(), which writes the
 * file and runs load() again, so each edit rebuilds all lists and pushes the configuration to
 * InitCrl again.
 */
package cn.com.talvevo.assp.pub.rootcert;

import cn.com.talvevo.assp.exception.ASSPException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.certificate.InitCert;
import cn.com.talvevo.assp.tools.certificate.InitCrl;
import cn.com.talvevo.assp.tools.crldownload.util.Constants;
import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

public class CinasRootCertConfig
{
	
    private static final Logger log = Logger.getLogger(CinasRootCertConfig.class);
    //单立类
    private static CinasRootCertConfig m_CinasRootCertConfig = null;

	/**
	 * Holds only the certificate most recently parsed by loadRootCertConfig; each loop pass
	 * overwrites it.
	 */
	private X509Cert x509Cert = null;

    // 配置文件路径
    public static String mStrConfigPath = ".";

    /*
     * 配置文件名
     */
    private static String mStrIASXMLfile = "CinasRootCertConfig.xml";

    /** xml结构 */
    public Document mDoc = null;
    
    //根证书路径
    private static String mRootCertPath = "resource/rootcacert";

    /**
     * Base XPath for the WriteKeyStore attribute and the RootCertUnit entries; RootCertUnit XPaths
     * with a [n] predicate count from 1.
     */
    private final String CERT_VERIFY_CONFIG_XPATH = "/ServicesConfig/Service/CertVerifyConfig"; //证书验证配置
    /**
     * These three collections are replaced with new objects on every loadRootCertConfig call, so a
     * reload replaces their contents rather than adding to them.
     */
    private ArrayList mRootCertList = null; // 根证书列表
    private HashMap mRootCertHash = null; // 根证书HASH
    private ArrayList mRootCertFileNameList = null; // 根证书文件名列表

    /**
     * Base XPath for the CRLUpdateTime and CRLUpdateUnit elements that loadCrlConfig reads and
     * setCrlUpdatePeriod and setCrlUpdateUnit write.
     */
    private final String mStrAuthenCRLConfigXPath = "/ServicesConfig/Service/CRLConfig"; //CRL配配置
    private int mIntCRLUpdatePeriod = 0; // CRL更新周期
    private int mIntCRLUpdateUnit = 0;// 更新周期单位
    private String mCrlDirectory = null;
    /**
     * Value of the WriteKeyStore attribute on the CertVerifyConfig element, read on each load.
     */
    private boolean mBlnIsKeyStore;
    private String isCheckStatus;//根证书启用状态

    //保存根证书文件名
    HashMap hmSrcCertFile = new HashMap();
    
    /** 初始化证书对象 */
    private InitCert m_initcert = null;
    /** 初始化CRL读取线程对象 */
    public static InitCrl m_initcrl = null;

    
    /**
     * getHandle
     * 
     * @return CinasRootCertConfig
     */
    public static CinasRootCertConfig getHandle()
    {
        // Returns null until getHandle(String) has created the instance.
        return m_CinasRootCertConfig;
    }

    /**
     * getHandle
     * 
     * @param configpath
     *  配置文件路径，为空时使用当前路径
     * @return CinasRootCertConfig
     * @throws ASSPException
     */
    public static synchronized CinasRootCertConfig getHandle(String configpath) throws ASSPException
    {
       

        // The method is static synchronized, so it already holds the class lock; the inner block
        // takes the same lock again. The paths below are set only on the first successful call,
        // and a later call with a different path returns the existing instance unchanged.
        if (m_CinasRootCertConfig == null )
        {
            synchronized(CinasRootCertConfig.class)
            {
                // A null or blank argument selects the current directory with a separator
                // appended. Any other value goes through GlobalMethod.formatFilePath.
                if (configpath == null || configpath.trim().length() == 0)
                    mStrConfigPath = "." + GlobalMethod.getFileSeparator();
                else
                    mStrConfigPath = GlobalMethod.formatFilePath(configpath);

                // The instance is stored before load() runs. If load() throws, the field stays
                // set, and later calls return that instance without loading again.
                m_CinasRootCertConfig = new CinasRootCertConfig();
                // Runs only once, because of the null check above. With an empty argument and a
                // separator of /, the name becomes ./CinasRootCertConfig.xml.
                mStrIASXMLfile = mStrConfigPath + mStrIASXMLfile;
                //根据配置文件路径获取证书存放目录
                mRootCertPath = GlobalMethod.formatFilePath(mStrConfigPath + mRootCertPath);
                                
                //如果证书存放目录不存在，则创建目录
                File f = new File(mRootCertPath);
                // Creates any missing parent directories. The return value is ignored, so an
                // existing directory is not an error.
                f.mkdirs();
                m_CinasRootCertConfig.load();
            }
        }
       
        return m_CinasRootCertConfig;
    }

    /**
     * The order matters. initRootCert obtains m_initcrl, and initCrlConfig calls methods on it, so
     * on the first load the two CRL steps cannot be swapped.
     */
    public void load() throws ASSPException
    {
        mDoc = loadDocument(mStrIASXMLfile);
        this.loadRootCertConfig(mDoc);
        this.loadCrlConfig(mDoc);
        initRootCert();
        initCrlConfig();
    }

    /**
     * loadDocument 加载XML配置文件，并取得XML Document对象
     * 
     * @param _file
     *            配置文件访问路径与文件名
     * @return XML Document对象
     * @throws ASSPException
     */
    private Document loadDocument(String _file) throws ASSPException
    {
        //检查文件名是否合法
        if (_file == null || _file.trim().length() == 0)
            throw new ASSPException("11100000", "初始化Console，配置文件名不能为空",
                    "CinasLogConfig.loadDocument()", null);
        //获取XML文档
        try
        {
            // Any failure to read or parse the file is rewrapped with code 11100001.
            return XmlUtil.getDocument(_file);
        }
        catch (ASSPException asspe)
        {
            throw new ASSPException("11100001", "初始化Console，获取XML Document对象错误",
                    "CinasLogConfig.loadDocument()", asspe);
        }

    }
	
	/**
	 * loadRootCertConfig
	 * 
	 * @param _doc
	 *            Document
	 * @throws ASSPException
	 */
    public void loadRootCertConfig(Document _doc) throws ASSPException
    {
        // A null document is rejected with code 11100002 before any field is touched.
        if (_doc == null)
            throw new ASSPException("11100002",
                    "初始化Console,参数不合法,XML文档对象为空", "CinasLogConfig.loadLocalLogConfig()", null);

		List tlist = null;

        try
        {
            // Read before the RootCertUnit list, so this flag is refreshed even if a later
            // certificate fails.
            mBlnIsKeyStore = XmlUtil.getBoolAttributeValue(_doc, CERT_VERIFY_CONFIG_XPATH
                    + "/@WriteKeyStore");
            tlist = XmlUtil.getElements(_doc, CERT_VERIFY_CONFIG_XPATH + "/RootCertUnit");
            mRootCertList = new ArrayList();
            mRootCertHash = new HashMap();
            mRootCertFileNameList = new ArrayList();
            HashMap tMap = null;
            String tCertDN = "";
            //保存原根证书文件名
            hmSrcCertFile = new HashMap();
            
            // Each RootCertUnit is turned into a map by getRootCertMap. The entry's certificate
            // file is then opened from the root certificate directory, and its subject, issuer and
            // serial number are added to the map.
            for (int i = 0; i < tlist.size(); i++)
            {
                tMap = getRootCertMap((Element) tlist.get(i));
                if (tMap == null || tMap.size() == 0)
                    continue;
                
                //注册BC provider
                Security.insertProviderAt(new BouncyCastleProvider(), 2);
                FileInputStream inStream =null;
                // A missing file raises FileNotFoundException, which ends the whole load with code
                // 11100006. Entries after the missing one are not read.
                inStream = new FileInputStream(mRootCertPath + (String) tMap.get("FileName"));
                //HashMap存放根证书文件名
                hmSrcCertFile.put((String)tMap.get("FileName") , "true");
                
                // The FileName was recorded in hmSrcCertFile just above, before parsing. A
                // certificate with an empty subject is therefore still protected from
                // delRootCert's file cleanup, even though it is left out of the three lists.
                x509Cert = new X509Cert(inStream);
                tCertDN = x509Cert.getSubject();
                if (tCertDN == null || tCertDN.trim().length() <= 0)
                    continue;
                // The subject and issuer read from the certificate replace any DN and Issuer text
                // copied from the XML by getRootCertMap.
                tMap.put("DN", tCertDN);
                tMap.put("Issuer", x509Cert.getIssuer());
                //保存根证书序列号
                tMap.put("SN", x509Cert.getSerialNumber().toString());
                mRootCertList.add(tMap);
                //按DN保存根证书配置
                mRootCertHash.put(tCertDN, tMap);
                mRootCertFileNameList.add(mRootCertPath + (String) tMap.get("FileName"));
            }
        }
        catch (ASSPException asspe)
        {
            // XML errors and missing files both map to code 11100006. Certificate parse errors map
            // to 11100003.
            throw new ASSPException("11100006", "初始化Console,获取根证书设置错误"
                    + asspe.getMessage(), "IASConsoleConfig.loadRootCertConfig()", asspe);
        }
        catch (FileNotFoundException fnfe)
        {
            throw new ASSPException("11100006", "初始化Console,获取根证书设置错误"
                    + fnfe.getMessage(), "IASConsoleConfig.loadRootCertConfig()", fnfe);
        }
        catch(PKIException ex)
        {
            throw new ASSPException("11100003", "初始化Console,获取根证信息错误" + ex.getMessage(), "IASConsoleConfig.loadRootCertConfig()",ex);
        }
    }

    /**
     * initCrlConfig
     */
    public void initCrlConfig()
    {
        // A blank or null directory calls the one-argument setCrlPath with null instead of the
        // two-argument form.
        if (mCrlDirectory != null && mCrlDirectory.trim().length() > 0)
            m_initcrl.setCrlPath(mCrlDirectory, 3); // 设置CRL目录
        else
            m_initcrl.setCrlPath(null);

        // Scales the configured period by its unit code. Unit 0 keeps the value, unit 1 multiplies
        // by 60, and unit 2 multiplies by 1440. Any other code is treated like 1. For example,
        // period 10 gives 10, 600 or 14400. Large periods with unit 2 can overflow int.
        int tIntTemp = mIntCRLUpdatePeriod;
        switch (mIntCRLUpdateUnit)
        {
        case 0:
            break;
        case 1:
            tIntTemp *= 60;
            break;
        case 2:
            tIntTemp *= 60 * 24;
            break;
        default:
            tIntTemp *= 60;
            break;
        }

        // A result of 0 falls back to 1800. This happens when the period is 0, whatever the unit.
        // Negative results are passed on as they are.
        tIntTemp = (tIntTemp == 0 ? 1800 : tIntTemp);
        m_initcrl.setRefashTime(tIntTemp);
    }

    /**
     * 初始化CRL 根证书
     */
    public void initRootCert() throws ASSPException
    {
        // Both loader singletons are fetched once and then reused on every reload.
        if (m_initcert == null)
        {
            m_initcert = InitCert.getInstance();
        }
        if (m_initcrl == null)
        {
            m_initcrl = InitCrl.getInstance();
        }
        //取得Console中配置的根证书文件路径
        ArrayList alCertFileName = new ArrayList();
		HashMap hmCert = null;		
        // Builds the same full paths that loadRootCertConfig put into mRootCertFileNameList. It
        // takes them from mRootCertList, so entries whose certificate had an empty subject are not
        // included.
        for (int i = 0; i < mRootCertList.size(); i++)
        {
            hmCert = (HashMap) mRootCertList.get(i);
            alCertFileName.add(mRootCertPath + (String) hmCert.get("FileName"));
        }
        HashMap mRootCertsMap = null;
        try
        {
            // If the certificate loader fails, its error is passed on and the CRL object is
            // neither given a root map nor started.
            mRootCertsMap = m_initcert.getHmRootCert(alCertFileName);
        }
        catch (CinasException ex)
        {
            throw ex;
        }
        //设置根证书
        m_initcrl.setHmRootCert(mRootCertsMap);
        //构建修改的证书撤销列表
        if (!m_initcrl.isValid())
        {
            m_initcrl.start();//开启构建CRL线程
        }           
    }

    
    /**
     * loadCrlConfig
     * 
     * @param _doc
     *            Document
     * @throws ASSPException
     */
    private void loadCrlConfig(Document _doc) throws ASSPException
    {
        if (_doc == null)
            throw new ASSPException("11100002",
                    "初始化Console,参数不合法,XML文档对象为空", "CinasRootCertConfig.loadCrlConfig()", null);

        String tStrTemp = "";
        try
        {
            // An unreadable value becomes 10, the fallback passed to convertStrToInt. The unit's
            // fallback below is 0.
            tStrTemp = XmlUtil.getElementText(_doc, mStrAuthenCRLConfigXPath + "/CRLUpdateTime");
            mIntCRLUpdatePeriod = GlobalMethod.convertStrToInt(tStrTemp, 10);

            tStrTemp = XmlUtil.getElementText(_doc, mStrAuthenCRLConfigXPath + "/CRLUpdateUnit");
            mIntCRLUpdateUnit = GlobalMethod.convertStrToInt(tStrTemp, 0);

            // CRL目录：CRL下载服务的保存目录(GlobalSaveDir/crl)，下载服务启动前先建好
            mCrlDirectory = XmlUtil.getElementText(XmlUtil.getDocument(Constants.XMLFILE), Constants.SAVE_PATH_NODE) + File.separator + "crl";
            // The directory is created on every load. Its result is not checked, so a directory
            // that already exists causes no error.
            new File(mCrlDirectory).mkdirs();
        }
        catch (ASSPException asspe)
        {
            // Errors reading either this file or the separate CRL download configuration are
            // reported with code 11100006.
            throw new ASSPException("11100006", "初始化Console,获取根证书设置错误"
                    + asspe.getMessage(), "IASConsoleConfig.loadCRLConfig()", asspe);
        }
    }


	/**
	 * getRootCertMap 取得一个根证书配置项
	 * 
	 * @param _element
	 *            Element
	 * @return HashMap
	 * @throws ASSPException
	 */
    protected HashMap getRootCertMap(Element _element) throws ASSPException
    {
        // Returns a map of string values for one RootCertUnit, or throws. For the caller in
        // loadRootCertConfig, the map is never empty when it returns.
        if (_element == null)
            throw new ASSPException("11100002",
                    "初始化Console,参数不合法,XML文档对象为空", "CinasLogConfig.loadLocalLogConfig()", null);
        HashMap tMap = new HashMap();
        String tStr = "";
        try
        {
            // A missing id becomes 0. All values are stored as strings, so booleans appear as
            // "true" or "false".
            tStr = String.valueOf(XmlUtil.getIntAttributeValue(_element, "@id", 0));
            tMap.put("id", tStr);
            tStr = String.valueOf(XmlUtil.getBoolAttributeValue(_element, "@isCheckCertPath"));
            tMap.put("isCheckCertPath", tStr);
            tStr = String.valueOf(XmlUtil.getBoolAttributeValue(_element, "@isCheckStatus"));
            tMap.put("isCheckStatus", tStr);
            // The CertCheck attribute is stored under the key CheckCert. Readers of the map must
            // use that key.
            tStr = String.valueOf(XmlUtil.getBoolAttributeValue(_element, "@CertCheck"));
            tMap.put("CheckCert", tStr);
            tStr = XmlUtil.getElementText(_element, "CAName");//根系统名称
            tMap.put("CAName", tStr);
            // Blank DN and Issuer keep the keys present. loadRootCertConfig later overwrites both
            // with the values read from the certificate.
            tStr = XmlUtil.getElementText(_element, "DN");
            if (tStr == null)
                tStr = "";
            tMap.put("DN", tStr);
            tStr = XmlUtil.getElementText(_element, "Issuer");
            if (tStr == null)
                tStr = "";
            tMap.put("Issuer", tStr);

            tStr = XmlUtil.getElementText(_element, "FileName");
            // FileName is the one required child. Its absence throws 10501020, which the catch
            // below rewraps as 11100006.
            if (tStr == null || tStr.trim().length() == 0)
                throw new ASSPException("10501020", "配置不合法,根证文件名为空",
                        "IASConsoleConfig.getRootCertMap()", null);
            tMap.put("FileName", tStr);
            
            tStr = XmlUtil.getElementText(_element, "SrcFileName");
            tMap.put("SrcFileName", tStr);
            
            // Each RootCertUnit needs a CheckStatus child. Without one, getChild returns null and
            // the next line throws a NullPointerException, which this catch does not turn into an
            // ASSPException.
            Element eCheckStatus = _element.getChild("CheckStatus");
            tStr = eCheckStatus.getAttributeValue("CheckMode");
            tMap.put("CheckMode", tStr);
            List urlList = null;
            if(tStr != null && tStr.trim().equals("1"))
            {
                tMap.put("OCSPURL", urlList);
            }
            else
            {
                tMap.put("OCSPURL", urlList);
            }
            
            return tMap;
        } catch (ASSPException asspe)
        {
            throw new ASSPException("11100006", "初始化Console,获取根证书设置错误"
                    + asspe.getMessage(), "ConsoleRootCertConfig.getRootCertMap()", asspe);
        }
    }

    public String getRootCertPath()
    {
       return mRootCertPath;
    }
    
    /**
     * 删除根证书
     * 
     * @param _intID
     *            int
     * @param _strFlag
     *            为"edit"时不清理磁盘上的证书文件
     * @throws ASSPException
     */
    public void delRootCert(int _intID, String _strFlag) throws ASSPException
    {
    	List tlist = null;
    	Element tmpelement=null;
        try
        {
            // JDOM's getChildren returns a live list, so removing from it below removes the
            // element from mDoc itself.
            Element element = XmlUtil.getElement(mDoc, CERT_VERIFY_CONFIG_XPATH, 1);
            tlist = element.getChildren("RootCertUnit");//获取根证书节点
            
            if (tlist == null || tlist.size() == 0)
                return;

            // _intID counts from 1. Zero, negative values or values past the end return without
            // changing anything.
            if (tlist.size() < _intID || _intID <= 0)
                return;

            // Ids of the remaining entries are rewritten as 1..n in document order. For example,
            // removing entry 2 of 3 makes the old third entry id 2.
            tlist.remove(_intID - 1);
            for (int i = 0; i < tlist.size(); i++)
            {
                tmpelement = (Element) tlist.get(i);
                tmpelement.setAttribute("id", String.valueOf(i+1));
            }
            
            // Must run before the cleanup below. The reload inside it rebuilds hmSrcCertFile from
            // the remaining entries, which decides which files count as referenced.
            saveChange();
            // The comparison ignores case, so "EDIT" also skips cleanup. A null flag throws a
            // NullPointerException here, after the change has been saved.
            if(!_strFlag.toLowerCase().equals("edit"))
            {
            	//remove no mapping cert file from disk
                List<String> alOldCertFiles = GlobalMethod.getFiles(mRootCertPath);
                for(int i=0;i< alOldCertFiles.size();i++)
                {
                	String strFileName1 = new File(alOldCertFiles.get(i)).getName();
                	// Any file in the root certificate directory whose name is not a FileName of a
                	// remaining entry is deleted. The result of delete() is not checked.
                	if(hmSrcCertFile.get(strFileName1) == null)
                	{
                		new File(alOldCertFiles.get(i)).delete();	
                	}
                }
            }
        }catch(ASSPException asspe)
        {
            throw new ASSPException("11100006", "初始化Console,获取根证书设置错误"
                    + asspe.getMessage(), "ConsoleRootCertConfig.delRootCert()", asspe);
        }
    }
    
    
    
	/**
	 * 设置根证书状态
	 * 
	 * @param _intID
	 * @param isCheckStatus
	 * @throws CinasException
	 */
    public synchronized void setRootCertState(int _intID, String isCheckStatus) throws CinasException
    {
        try
        {
            // The positional predicate selects the _intID-th RootCertUnit, counting from 1.
            Element element = XmlUtil.getElement(mDoc, CERT_VERIFY_CONFIG_XPATH+"/RootCertUnit" + "[" + _intID + "]", 1);
			element.setAttribute("isCheckStatus",isCheckStatus.trim());	
			saveChange();
        } catch (Exception asspe)
        {
            // Every failure, including a null value, a missing element or a saveChange error, is
            // reported as CinasException 11100007.
            throw new CinasException("11100007", "初始化Console,证书状态设定设置错误"
                    + asspe.getMessage(), "setRootCertState(int _intID,String isCheckStatus)", asspe);
        }
    }

	/**
	 * 设置根证书验证方式
	 * 
	 * @param _intID
	 * @param CheckMode
	 * @throws CinasException
	 */
    public synchronized void setRootCertCheckMode(int _intID, String CheckMode)
            throws CinasException
    {
        if(log.isDebugEnabled()) log.debug("RootCert index : [" + _intID + "] change check mode : " + CheckMode);
        try
        {
            // Targets the CheckStatus child of the _intID-th RootCertUnit, counting from 1, and
            // rewrites its CheckMode attribute.
            Element element = XmlUtil.getElement(mDoc, CERT_VERIFY_CONFIG_XPATH+"/RootCertUnit" + "[" + _intID + "]/CheckStatus", 1);
            element.setAttribute("CheckMode", CheckMode.trim());
            saveChange();
        }
        catch (Exception asspe)
        {
            log.error("",asspe);
            throw new CinasException("11100008", "初始化Console,证书验证方式设定设置错误"
                    + asspe.getMessage(), "ConsoleRootCertConfig.setRootCertCheckMode(int _intID,String CheckMode)", asspe);
        }
    }

	/**
	 * 增加根证书
	 * 
     * @param _strCAName 根证书系统名称
	 * @param _strNewName
	 *            根证书文件名称
     * @param _strOldName
     *            原根证书文件路径
     * @param _blnCheckStatus
     *            启用状态
	 * @throws ASSPException
	 */
    public synchronized void addRootCert(String _strCAName, String _strNewName,
            String _strOldName, boolean _blnCheckStatus) throws ASSPException
    {
		String tCertDN ="";
        String tIssuerDN = "";
		try {
		    // If CertVerifyConfig is absent, nothing is added and the method returns without
		    // error.
		    Element element = XmlUtil.getElement(mDoc, CERT_VERIFY_CONFIG_XPATH, 0);
			if(element != null){
			    Element tmpelement = null;
			    Element tmpelement2 = null;
			    Attribute tmpattribute = null;
			    tmpelement = new Element("RootCertUnit");
			    tmpattribute = new Attribute("isCheckStatus", XmlUtil.escapeSpecialCharacters(String.valueOf(_blnCheckStatus)));
			    tmpelement.setAttribute(tmpattribute);
			    tmpattribute = new Attribute("isCheckCertPath", XmlUtil.escapeSpecialCharacters(String.valueOf("false")));
			    tmpelement.setAttribute(tmpattribute);
			    
                //根系统名称
                tmpelement2 = new Element("CAName");
                tmpelement2.setText(_strCAName);
                tmpelement.addContent(tmpelement2);
			    
				try{
				    // The new certificate must already be in the root certificate directory under
				    // _strNewName. It is parsed only to copy its subject and issuer into the new
				    // entry.
				    X509Cert x509Cert = new X509Cert(new FileInputStream(mRootCertPath + _strNewName));
					tCertDN = x509Cert.getSubject();
					// DN and Issuer are added only when they are not blank. The children end up in
					// this order: CAName, DN, Issuer, FileName, SrcFileName, CheckStatus, and
					// getCAInfoDN depends on that order.
					if(tCertDN != null && tCertDN.trim().length() > 0)
					{
					    tmpelement2 = new Element("DN");
					    tmpelement2.setText(tCertDN);
					    tmpelement.addContent(tmpelement2);
					}
				    //get Issuer Name
                    tIssuerDN = x509Cert.getIssuer();
                    if(tIssuerDN != null && tIssuerDN.trim().length() > 0)
                    {
                        
                        tmpelement2 = new Element("Issuer");
                        tmpelement2.setText(tIssuerDN);
                        tmpelement.addContent(tmpelement2);
                    }
				}
				catch (FileNotFoundException fnfe)
                {
		            throw new ASSPException("11100006", "初始化Console,获取根证书设置错误"
                    + fnfe.getMessage(), "IASConsoleConfig.loadRootCertConfig()", fnfe);
                }
				catch (PKIException pkie)
				{
		            throw new ASSPException("11100006", "初始化Console,获取根证书设置错误"
			        + pkie.getMessage(), "IASConsoleConfig.addRootCert()", pkie);
				}
			    tmpelement2 = new Element("FileName");
			    tmpelement2.setText(_strNewName);
			    tmpelement.addContent(tmpelement2);
				
				//获取原根证书文件名
				File f = new File(_strOldName);
				tmpelement2 = new Element("SrcFileName");
			    tmpelement2.setText(f.getName());
			    tmpelement.addContent(tmpelement2);
				
			    tmpelement2 = new Element("CheckStatus");
			    // New entries start with CheckMode 0 and isCheckCertPath false.
			    tmpattribute = new Attribute("CheckMode", XmlUtil.escapeSpecialCharacters(String.valueOf("0")));
			    tmpelement2.setAttribute(tmpattribute);
			    tmpelement.addContent(tmpelement2);
			    
				element.addContent(tmpelement);
				List list = element.getChildren("RootCertUnit");
				// The entry is appended at the end, then every RootCertUnit is renumbered 1..n.
				// This keeps the ids matching the XPath positions used by the setters.
				for (int i = 0; i < list.size(); i++) {
				    tmpelement = (Element) list.get(i);
				    tmpelement.setAttribute("id", String.valueOf(i+1));
				}
				// saveChange already reloads everything. The following loadRootCertConfig call
				// builds the certificate lists once more from the reloaded document.
				saveChange();
				loadRootCertConfig(mDoc);
			}
		}catch(ASSPException aue){
		// Every ASSPException from this method, including the inner file and parse errors, is
		// wrapped again with code 10300029.
		throw new ASSPException("10300029","添加根证发生错误！","IASConsoleConfig.addRootCert()",aue);
		}
    }


    /**
     * @return Returns the mBlnIsKeyStore.
     */
    public boolean isMBlnIsKeyStore()
    {
        return mBlnIsKeyStore;
    }

    /**
     * Returns the current list object. A reload creates a new list, so a reference kept by a
     * caller still shows the older contents afterwards.
     */
    public ArrayList getRootCertList()
    {
        return mRootCertList;
    }

    public HashMap getRootCertHash()
    {
        return mRootCertHash;
    }

    public ArrayList getRootCertFileNameList()
    {
        return mRootCertFileNameList;
    }

    
    public String getCrlDirectory()
    {
        return mCrlDirectory;
    }


	/**
	 * 返回根证书的启用状态
	 * 
	 * @return String
	 */
    public String getIsCheckStatus()
    {
        return isCheckStatus;
    }


    public int getCrlUpdatePeriod()
    {
        return mIntCRLUpdatePeriod;
    }

    /**
     * 取得更新周期的单位
     * 
     * @return int
     */
    public int getCrlUpdateUnit()
    {
        return mIntCRLUpdateUnit;
    }

    
    public synchronized void setCrlDirectory(String _strCrlPath) throws ASSPException
    {
    }

    /**
     * 设置证书更新周期
     * 
     * @param _intValue
     *            新的更新周期
     * @throws ASSPException
     */
    public synchronized void setCrlUpdatePeriod(int _intValue) throws ASSPException
    {
        try
        {
            // If CRLUpdateTime is absent, the field is not updated, but the document is still
            // saved and reloaded.
            Element element = XmlUtil.getElement(mDoc, mStrAuthenCRLConfigXPath + "/CRLUpdateTime", 0);
            if (element != null)
            {
                element.setText(String.valueOf(_intValue));

                mIntCRLUpdatePeriod = _intValue;
            }

            // The reload inside saveChange runs initCrlConfig, so the new period reaches InitCrl
            // right away.
            saveChange();
        }
        catch (ASSPException ae)
        {
            throw new ASSPException("11100006", "初始化Console,获取根证书设置错误"
                    + ae.getMessage(), "IASConsoleConfig.setCrlPath()", ae);
        }
    }
    
    
    /**
     * 设置CRL更新周期的单位
     * 
     * @param _intValue
     *            新的CRL更新单位
     * @throws ASSPException
     */
    public synchronized void setCrlUpdateUnit(int _intValue) throws ASSPException
    {
        try
        {
            // Same pattern as setCrlUpdatePeriod. A missing CRLUpdateUnit element leaves the field
            // unchanged, and the document is still saved and reloaded.
            Element element = XmlUtil.getElement(mDoc, mStrAuthenCRLConfigXPath + "/CRLUpdateUnit", 0);
            if (element != null)
            {
                element.setText(String.valueOf(_intValue));

                mIntCRLUpdateUnit = _intValue;
            }

            saveChange();
        }
        catch (ASSPException ae)
        {
            throw new ASSPException("11100006", "初始化Console,获取根证书设置错误"
                    + ae.getMessage(), "IASConsoleConfig.setCrlUpdateUnit()", ae);
        }
    }


	/**
	 * 保存配置文件
	 * 
	 * @throws ASSPException
	 */
    public synchronized void saveChange() throws ASSPException
    {
        try
        {
		    //写入文件
			XmlUtil.writeXmlFile(mDoc, mStrIASXMLfile);
			//重载配置文件
			load();
        }
        catch (Exception aue)
        {
            // Any failure, from either the write or the reload, becomes 10300009. The cause is
            // passed as null, so the underlying message is not carried in this exception.
            throw new ASSPException("10300009", "保存当前XML配置对象到XML文件错误！", "IASConsoleConfig.saveChange()", null);
        }
    }
	
    public String getCANameById(int id) throws ASSPException
    {
        String caName = null;
        List rootCertList = getRootCertList();
        int rootCertCount = rootCertList.size();
        Iterator iter = rootCertList.iterator();
        // The range check uses the list size, not the largest id. An id up to that size that is
        // missing from the list, for example because its certificate had an empty subject, returns
        // null.
        if(id >=1 && id <= rootCertCount)
        {
            while(iter.hasNext())
            {
                HashMap tempHashMap = (HashMap)iter.next();
                String tempID = (String)tempHashMap.get("id");
                int intID = Integer.parseInt(tempID);
                if(intID == id)
                {
                    caName = (String)tempHashMap.get("CAName");
                    break;
                }
            }
            return caName;
        }
        else
        {
            // An id outside 1..size, such as 3 when two entries are loaded, throws an
            // ASSPException with no code or message.
            throw new ASSPException();
        }
    }
    
	/**
	 * 根据根系统名称返回根证书DN
	 * 
	 * @param caName
	 *            根系统名称
	 * @return 根证书DN
	 */
    public String getCAInfoDN(String caName)
    {
        String result = null;
        boolean flag = false;
        List rootCertList = null;
        try
        {
            //查找根配置
            rootCertList = XPath.selectNodes(mDoc, "//RootCertUnit");
        }
        catch (JDOMException ex)
        {
            log.error("",ex);
        }
        if (rootCertList == null)
        {
            return null;
        }

        for (int i = 0; i < rootCertList.size(); i++)
        {
            Element rootCert = (Element) rootCertList.get(i);
            //遍历当前根配置下的配置元素
            List caInfos = rootCert.getChildren();
            for (int j = 0; j < caInfos.size(); j++)
            {
                Element caInfo = (Element) caInfos.get(j);
                // Matches any child whose text equals caName, not only CAName. A null caName never
                // matches, so the result is null.
                if (caInfo.getText().equals(caName))
                {
                    // 返回下一个元素的文本
                    result = ((Element) caInfos.get(j + 1)).getText();
                    
                    flag = true;
                    break;
                }
            }
            // The first matching entry in document order wins.
            if (flag)
            {
                return result;
            }
        }
        return result;
    }

}
