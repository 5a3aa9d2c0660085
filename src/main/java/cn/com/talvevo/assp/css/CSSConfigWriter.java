/*
 * Reads and edits the certificate verification service's XML configuration, working on a JDOM
 * document held in memory. A writer takes its file from a CSSConfig, and its document from
 * CSSConfig's static document. Each method that changes something finds a node by an XPath built
 * from a certificate's name attribute, changes it, and then writes the whole document back to that
 * file. The nodes it edits are CSCA root certificates (with check status, download mode, sub-cert
 * link and path-verification flag), PUB CA issuer certificates, and the host address and port for
 * automatic certificate requests. Reading methods return sub-cert markers, certificate file paths,
 * loaded X509Cert objects and check status, taken from the document, the parsed CSCA list or
 * SysInit's root-cert list.
 */
package cn.com.talvevo.assp.css;

import cn.com.talvevo.assp.css.config.SysInit;
import cn.com.talvevo.assp.css.config.info.CSCAInfo;
import cn.com.talvevo.assp.css.config.parse.CSCAParse;
import cn.com.talvevo.assp.css.config.parse.CommonParse;
import cn.com.talvevo.assp.css.config.parse.ParseFactory;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

/**
 * 证书验证服务的配置类。负责从配置文件中读取、写入相关的配置信息。
 * 
 */
public class CSSConfigWriter {

    private static final Log log = LogFactory.getLog(CSSConfigWriter.class);

    // 证书状态对象
    public class CertCheckStatus implements Serializable {

        private static final long serialVersionUID = -5206632225150901036L;

        /**
         * The defaults false and 0 are the same isCheckStatus and CheckMode values that
         * addCSCACert writes for a new root.
         */
        private boolean isChecked = false; // 证书状态
        private int checkMode = 0; // 验证模式

        public CertCheckStatus() {
        }

        public CertCheckStatus(boolean isChecked, int checkMode) {
            this.isChecked = isChecked;
            this.checkMode = checkMode;
        }

        public int getCheckMode() {
            return checkMode;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public void setCheckMode(int checkMode) {
            this.checkMode = checkMode;
        }
    }

    private final String SIGN_CERT_XPATH = "/ServicesConfig/verifyDSignServiceConfig/CSCARootCerts"; // 签名证书列表节点路径

    /**
     * Turns error codes such as 1070602F into message text for the CSSExceptions thrown below.
     */
    private static final TextBundle bundle = TextBundle
            .getInstance("cn.com.talvevo.assp.css.constants.Errors");

    /**
     * Holds the reference that CSSConfig.configDocument had when this writer was built. If that
     * static field is replaced later, this writer keeps editing and saving the earlier document.
     */
    private Document configDocument; // 配置文档对象
    private File configFile; // 配置文件对象
    private CSSConfig cssConfig; // 证书验证服务配置对象

    /**
     * 不对外公开的构造方法。
     */
    private CSSConfigWriter() {
    }

    /**
     * 证书验证服务的配置类的构造方法
     * 
     * @param cssConfig 证书验证服务配置对象
     * @throws CSSException 异常对象
     */
    public CSSConfigWriter(CSSConfig cssConfig) throws CSSException {
        // Chains to the private constructor, which does nothing. cssConfig must not be null, or
        // the next statement throws NullPointerException.
        this();
        this.cssConfig = cssConfig;
        configFile = this.cssConfig.getConfigFile();
        // Every writer works on CSSConfig's one in-memory document, and each setter writes the whole
        // document back over configFile.
        configDocument = CSSConfig.configDocument;
    }

    /**
     * 签名证书配置中的查询路径
     * 
     * @param cscaName 根证书名称
     * @return 该根证书的查询路径
     */
    private String getSignPath(String cscaName) {
        // The sub-cert markers belong to the CSCA roots that addCSCACert writes and that
        // getFirstCertFlag, getSecCertFlag and delSubName read. The name is pasted into the
        // predicate as is, so a name containing a single quote changes the expression.
        return "verifyDSignServiceConfig/CSCARootCerts/RootCert[@name='" + cscaName
                + "']";
    }

    /**
     * 获得该根证书在配置文件中的查询路径
     * 
     * @param cscaName 根证书名称
     * @return 该根证书的查询路径
     */
    private String getXpath(String cscaName) {
        // Builds the same expression as getSignPath. For example, the name ab12 gives
        // verifyDSignServiceConfig/CSCARootCerts/RootCert[@name='ab12'].
        return "verifyDSignServiceConfig/CSCARootCerts/RootCert[@name='"
                + cscaName + "']";
    }

    /**
     * 签名证书配置中的查询路径
     * 
     * @param cscaName 签名证书颁发者名称
     * @return 颁发者证书的查询路径
     */
    private String getPubSignPath(String cscaName) {
        // Points into PUBCACerts rather than CSCARootCerts, so a PUB CA entry and a CSCA entry
        // with the same name are kept apart.
        return "verifyDSignServiceConfig/PUBCACerts/PUBCert[@name='" + cscaName
                + "']";
    }

    /**
     * 获得该对象中配置文件对应的document对象
     * 
     * @return document对象
     */
    public Document getDocument() {
        // Returns the shared document itself. A caller's edits on it stay in memory until any
        // writing method here saves the whole document.
        return configDocument;
    }

    /**
     * 在配置文件中添加CSCA根证书的配置节点信息
     * 
     * @param cscainfo 根证书对象
     * @throws CinasException 异常对象
     */
    public void addCSCACert(CSCAInfo cscainfo) throws CinasException {

        // A missing hash key leaves both the document and the file unchanged and raises no error,
        // because the key becomes the name attribute that every later lookup matches on.
        if (cscainfo.getHashKey() == null) {
            return;
        }

        String xPath = "verifyDSignServiceConfig/CSCARootCerts";
        Element element = XmlUtil.getElement(configDocument, xPath, 0);

        // Nothing checks for an existing RootCert with this name. Calling twice appends two nodes,
        // and lookups by name that take the first match then reach the earlier one.
        Element rootCert = new Element("RootCert");
        rootCert.setAttribute("name", cscainfo.getHashKey());
        rootCert.setAttribute("isCheckStatus", "false");

        Element childElement = new Element("name");
        childElement.setText(cscainfo.getName());
        rootCert.addContent(childElement);

        childElement = new Element("dn");
        childElement.setText(cscainfo.getDn());
        rootCert.addContent(childElement);

        childElement = new Element("sn");
        childElement.setText(cscainfo.getSn());
        rootCert.addContent(childElement);

        childElement = new Element("issuer");
        childElement.setText(cscainfo.getIssuer());
        rootCert.addContent(childElement);

        childElement = new Element("srcfile");
        childElement.setText(cscainfo.getSrcfile());
        rootCert.addContent(childElement);

        // 添加证书检查模式
        childElement = new Element("CheckStatus");
        // setRootCertCheckMode later changes this attribute, and setRootCertState changes the
        // isCheckStatus attribute set above.
        childElement.setAttribute("CheckMode", "0");
        rootCert.addContent(childElement);

        // 添加证书下载读取项
        childElement = new Element("CertDownloadMode");
        // setSignCertDownloadMode later replaces this text.
        childElement.setText("0");
        rootCert.addContent(childElement);

        element.addContent(rootCert);
        // The node is attached before saving, and the save writes the whole document, including
        // any other edits still pending in memory.
        XmlUtil.writeXmlFile(configDocument, configFile);
    }

    /**
     * 在配置文件中添加签名证书颁发者根证书的配置节点信息
     * 
     * @param cscainfo 签名证书根证书对象
     * @throws CinasException 异常对象
     */
    public void addPUBCACert(CSCAInfo cscainfo) throws CinasException {

        // As in addCSCACert, a null hash key returns quietly without touching the document or the
        // file.
        if (cscainfo.getHashKey() == null) {
            return;
        }

        String xPath = "verifyDSignServiceConfig/PUBCACerts";
        Element element = XmlUtil.getElement(configDocument, xPath, 0);

        // PUB CA entries carry no check status, download mode or sub-cert children, only the five
        // descriptive children.
        Element pubCert = new Element("PUBCert");
        pubCert.setAttribute("name", cscainfo.getHashKey());

        Element childElement = new Element("name");
        childElement.setText(cscainfo.getName());
        pubCert.addContent(childElement);

        childElement = new Element("dn");
        childElement.setText(cscainfo.getDn());
        pubCert.addContent(childElement);

        childElement = new Element("sn");
        childElement.setText(cscainfo.getSn());
        pubCert.addContent(childElement);

        childElement = new Element("issuer");
        childElement.setText(cscainfo.getIssuer());
        pubCert.addContent(childElement);

        childElement = new Element("srcfile");
        childElement.setText(cscainfo.getSrcfile());
        pubCert.addContent(childElement);

        element.addContent(pubCert);
        XmlUtil.writeXmlFile(configDocument, configFile);
    }

    /**
     * 在签名证书子节点中添加一个isVerifyCertPath节点
     * 
     * @param hm 包含childName子节点名称的键值对对象
     * @throws CinasException 异常对象
     */
    public void addSignChildFlagToChild(Map<String, String> hm)
            throws CinasException {
        // A null map is ignored. A map without a childName key puts the literal text null inside
        // the predicate, through string concatenation.
        if (hm == null) {
            return;
        }
        String childName = hm.get("childName");
        String xPath = this.getSignPath(childName);
        Element element = XmlUtil.getElement(configDocument, xPath, 0);
        // Each call appends a new flag and leaves any earlier one in place. getSecCertFlag and
        // getSignSecCertFlag read only the first isVerifyCertPath child, through getChild.
        Element flagElement = new Element("isVerifyCertPath");
        flagElement.setText("true");
        element.addContent(flagElement);
        XmlUtil.writeXmlFile(configDocument, configFile);
    }
    
    
    /**
     * 在父签名证书节点中添加包含子证书名称的subcerts节点
     * 
     * @param hm 包含childName及parentName值的键值对对象
     * @throws CinasException 异常对象
     */
    public void addSignChildNameToParent(Map<String,String> hm) throws CinasException {
        // A null map is ignored. A missing parentName or childName turns into the text null
        // through concatenation.
        if(hm == null) {
            return;
        }
        String parentName = hm.get("parentName");
        String childName = hm.get("childName");
        String xPath = this.getSignPath(parentName);
        Element element = XmlUtil.getElement(configDocument, xPath, 0);
        // Each call adds another subcerts element. getFirstCertFlag, getSignFirstCertFlag and
        // delSubName look only at the first subcerts element and its first name.
        Element subcertsElement = new Element("subcerts");
        Element nameElement = new Element("name");
        nameElement.setText(childName);
        subcertsElement.addContent(nameElement);
        element.addContent(subcertsElement);
        XmlUtil.writeXmlFile(configDocument, configFile);
    }

    /**
     * 从配置文件中删除指定的CSCA根证书节点
     * 
     * @param name 根证书名称
     * @return 删除成功返回true，失败返回false
     * @throws CinasException 异常对象
     */
    public boolean deleteCSCACert(String name) throws CinasException {
        // The node is removed from whatever parent it actually has. The file is rewritten even
        // when removeContent reports false.
        String xPath = getXpath(name);
        Element element = XmlUtil.getElement(configDocument, xPath, 0);
        Element parentElement = element.getParentElement();
        boolean result = parentElement.removeContent(element);
        XmlUtil.writeXmlFile(configDocument, configFile);
        return result;
    }

    /**
     * 从配置文件中删除指定的签名证书颁发者根证书节点
     * 
     * @param name 根证书名称
     * @return 删除成功返回true，失败返回false
     * @throws CinasException 异常对象
     */
    public boolean deletePubCACert(String name) throws CinasException {
        // Same steps as deleteCSCACert, but the lookup goes into PUBCACerts.
        String xPath = getPubSignPath(name);
        Element element = XmlUtil.getElement(configDocument, xPath, 0);
        Element parentElement = element.getParentElement();
        boolean result = parentElement.removeContent(element);
        XmlUtil.writeXmlFile(configDocument, configFile);
        return result;
    }

    /**
     * 在配置文件中删除值为subName的subcerts节点中的name节点。
     * 
     * @param subName 节点name的值
     * @return 删除结果
     * @throws CinasException 异常对象
     */
    public boolean delSubName(String subName) throws CinasException {
        Element element = null;
        Element rootCert = null;
        String tValue = "";
        boolean result = false;

        // Scans every CSCA root in document order for a first subcerts/name whose text equals
        // subName.
        List<Element> list = XmlUtil.getElements(this.configDocument,
                "/ServicesConfig/verifyDSignServiceConfig/CSCARootCerts"
                        + "/RootCert");
        for (int i = 0; i < list.size(); i++) {
            element = list.get(i);
            tValue = element.getAttributeValue("name");
            // A root without a name attribute is given an empty name, which gives the path
            // ...RootCert[@name='']/subcerts/name for the lookup below.
            if (tValue == null) {
                tValue = "";
            }
            String path = this.getXpath(tValue) + "/subcerts/name";
            rootCert = list.get(i);
            Element subcertsElement = null;
            Element nameElement = null;
            subcertsElement = rootCert.getChild("subcerts");
            if (subcertsElement != null) {
                nameElement = subcertsElement.getChild("name");
                if (nameElement != null) {
                    String subcertsName = nameElement.getText();
                    // getText returns empty text when the element has no content. A null subName
                    // never equals that text, so nothing is removed and false is returned.
                    if (subcertsName
                            .equals(subName)) {
                        // The element is fetched again by XPath, taking the first match in the
                        // document, instead of reusing nameElement. Only the name is removed and
                        // the now empty subcerts stays, so getFirstCertFlag then returns an empty
                        // string for that root.
                        Element element4 = XmlUtil.getElement(configDocument,
                                path, 0);
                        Element parentElement = element4.getParentElement();
                        // result keeps the outcome of the last removal. If two roots match, both
                        // names are removed and the second result is returned.
                        result = parentElement.removeContent(element4);
                    }
                }

            }
        }
        // The file is written on every call, even when no name matched.
        XmlUtil.writeXmlFile(configDocument, configFile);
        return result;
    }

    /**
     * 设置证书自动申请证书的主机的地址
     * 
     * @param _value 证书自动申请证书的主机的地址
     * @throws CSSException 异常对象
     */
    public synchronized void setCAApplyHostAddr(String _value)
            throws CSSException {
        Element telement = null;
        try {
            // The lock is only this writer object. It does not order this write against
            // unsynchronized methods such as addCSCACert, or against other writers that share the
            // same document.
            telement = XmlUtil.getElement(this.configDocument,
                    "/ServicesConfig/DSignServiceConfig/CertAutoApply/HostAddr",
                    0);
            // A null address is stored as empty text.
            if (_value == null) {
                _value = "";
            }
            telement.setText(_value);
            XmlUtil.writeXmlFile(this.configDocument, this.configFile);
        } catch (CinasException ex) {
            // Only a CinasException from the lookup or the write is wrapped. Runtime failures
            // propagate unchanged.
            throw new CSSException("10706500", "设置CA主机地址失败!",
                    "CSSConfig.setCAApplyHostAddr()", ex);
        }
    }

    /**
     * 设置证书自动申请证书的主机的端口
     * 
     * @param _value 证书自动申请证书的主机的端口
     * @throws CSSException 异常对象
     */
    public synchronized void setCAApplyHostPort(String _value)
            throws CSSException {
        Element telement = null;
        try {
            telement = XmlUtil.getElement(this.configDocument,
                    "/ServicesConfig/DSignServiceConfig/CertAutoApply/Port", 0);
            // As for the address, a null port is stored as empty text.
            if (_value == null) {
                _value = "";
            }
            telement.setText(_value);
            XmlUtil.writeXmlFile(this.configDocument, this.configFile);
        } catch (CinasException ex) {
            // The error code 10706501 tells this failure apart from the address setter's 10706500.
            throw new CSSException("10706501", "设置CA主机地址失败!",
                    "CSSConfig.setCAApplyHostPort()", ex);
        }
    }

    /**
     * 在配置文件中修改CSCA根证书信息
     * 
     * @param cscainfo CSCA根证书信息对象
     * @throws CinasException 异常对象
     */
    public void setCSCACert(CSCAInfo cscainfo) throws CinasException {
        // The hash key both finds the node and is written back as its name, so the attribute keeps
        // its value and a node can't be renamed this way.
        String xPath = getXpath(cscainfo.getHashKey());
        Element element = XmlUtil.getElement(configDocument, xPath, 0);
        element.setAttribute("name", cscainfo.getHashKey());
        // Only the five descriptive children are rewritten. CheckStatus, CertDownloadMode,
        // subcerts and isVerifyCertPath keep their values, and a missing child is not created.
        List<Element> subElements = element.getChildren();
        for (int i = 0; i < subElements.size(); i++) {
            Element subElement = subElements.get(i);
            if (subElement.getName().equals("name")) {
                subElement.setText(cscainfo.getName());
            } else if (subElement.getName().equals("dn")) {
                subElement.setText(cscainfo.getDn());
            } else if (subElement.getName().equals("sn")) {
                subElement.setText(cscainfo.getSn());
            } else if (subElement.getName().equals("issuer")) {
                subElement.setText(cscainfo.getIssuer());
            } else if (subElement.getName().equals("srcfile")) {
                subElement.setText(cscainfo.getSrcfile());
            }
        }
        XmlUtil.writeXmlFile(configDocument, configFile);
    }

    /**
     * 设置指定CSCA根证书的检查模式。需要传递CSCA的名称作为参数
     * 
     * @param _strID CSCA根证书名称
     * @throws CSSException 异常对象
     */
    public synchronized void setRootCertCheckMode(String _strID, String CheckMode)
            throws CSSException {

        if (log.isDebugEnabled())
            log.debug("RootCert name : [" + _strID + "] change check mode : "
                    + CheckMode);

        try {
            // The path ends at the root's CheckStatus element, whose CheckMode attribute
            // addCSCACert created with the value 0.
            Element element = XmlUtil.getElement(this.configDocument,
                    "/ServicesConfig/verifyDSignServiceConfig/CSCARootCerts/"
                            + "RootCert[@name='" + _strID + "']/CheckStatus", 1);
            // Surrounding spaces are trimmed, so " 1 " is stored as 1. A null CheckMode throws
            // NullPointerException here, which the catch below turns into CSSException 1070602F.
            element.setAttribute("CheckMode", CheckMode.trim());
            XmlUtil.writeXmlFile(this.configDocument, this.configFile);
        } catch (Exception asspe) {
            // Because the catch takes any Exception, runtime failures are logged too and rethrown
            // as the one coded CSSException, with the original attached as cause.
            log.error(this.getClass().getName() + ".setRootCertCheckMode()",
                    asspe);
            throw new CSSException("1070602F", bundle.getText("1070602F"),
                    this.getClass().getName() + ".setRootCertCheckMode()", asspe);
        }
    }

    /**
     * 设置指定根证书的状态，true or false
     * 
     * @param _strID 根证书名称
     * @throws CSSException 异常对象
     */
    public synchronized void setRootCertState(String _strID, String isCheckStatus)
            throws CSSException {
        try {
            Element element = XmlUtil.getElement(this.configDocument,
                    "/ServicesConfig/verifyDSignServiceConfig/CSCARootCerts/"
                            + "RootCert[@name='" + _strID + "']", 1);
            // Stores the trimmed text as given; nothing here checks that it is true or false. A
            // null value fails here and is reported as 1070601B.
            element.setAttribute("isCheckStatus", isCheckStatus.trim());
            XmlUtil.writeXmlFile(this.configDocument, this.configFile);
        } catch (Exception asspe) {
            log.error(this.getClass().getName() + ".setRootCertState()", asspe);
            throw new CSSException("1070601B", bundle.getText("1070601B"),
                    this.getClass().getName() + ".setRootCertState()", asspe);
        }
    }

    /**
     * 设置指定签名证书的下载模式。
     * 
     * @param _strID CSCA根证书名称
     * @param DownloadMode 证书下载模式
     * @throws CSSException 异常对象
     */
    public synchronized void setSignCertDownloadMode(String _strID,
            String DownloadMode) throws CSSException {

        if (log.isDebugEnabled())
            log.debug("SignCert name : [" + _strID
                    + "] change download mode : " + DownloadMode);

        try {
            Element element = XmlUtil
                    .getElement(
                            this.configDocument,
                            "/ServicesConfig/verifyDSignServiceConfig/CSCARootCerts/"
                                    + "RootCert[@name='" + _strID
                                    + "']/CertDownloadMode", 0);
            // Replaces the text of CertDownloadMode, which addCSCACert created as 0. The value is
            // trimmed, and a null mode fails here and is reported as 10706030.
            element.setText(DownloadMode.trim());
            XmlUtil.writeXmlFile(this.configDocument, this.configFile);
        } catch (Exception asspe) {
            log.error(this.getClass().getName()
                    + ".setSignCertDownloadMode()", asspe);
            throw new CSSException("10706030", bundle.getText("10706030"),
                    this.getClass().getName() + ".setSignCertDownloadMode()",
                    asspe);
        }
    }
    
    /**
     * 获取签名证书根证书下是否有二级证书节点信息
     * 
     * @return 如果有，则返回isVerifyCertPath节点的值，若没有节点，则返回空字符串
     * @throws CinasException 异常对象
     */
    public String getSignSecCertFlag(String cscaName) throws CinasException {
        // A null or empty name returns an empty string before any lookup.
        if (cscaName == null || cscaName.equals("")) {
            return "";
        }
        String path = this.getSignPath(cscaName) ;
        List list = XmlUtil.getElements(this.configDocument, path);
        Element element = null ;
        String result = "";
        // Takes the first RootCert with this name and ignores any later duplicates.
        element= (Element) list.get(0);
        Element telement = element.getChild("isVerifyCertPath");
    	if(telement==null){
    		return "";
    	}
    	// For a root marked by addSignChildFlagToChild, this returns true.
    	result = telement.getText();
        return result;
    }

    /**
     * Returns the display name of the CSCA root whose serial number equals certSn, or an empty
     * string when none matches.
     */
    public String getSignNoteName(String certSn) throws CSSException, CinasException {
        String result = "";
        try {
            CommonParse configParse = ParseFactory
                    .createConfigModel(CSCAParse.class.getCanonicalName());
            // The serial number lookup goes through the parsed CSCAInfo list of the CSCA roots, not
            // through configDocument. The first entry whose serial number matches wins.
            configParse.parser("verifyDSignServiceConfig.CSCARootCerts",
            "cn.com.talvevo.assp.css.config.info.CSCAInfo");
            for (int i = 0; i < configParse.propertiesOfSize(); i++) {
                CSCAInfo info = (CSCAInfo) configParse.getProperty(i);
                String sn = info.getSn();
                // certSn is the receiver of equals, so a null certSn throws NullPointerException,
                // which is not caught here. An entry with a null serial number simply does not
                // match.
                if (certSn.equals(sn)) {
                    result = info.getName();
                    return result;
                }
            }
        } catch (CSSException e) {
            // Any CSSException from parsing is replaced by this one with code 10600012, and the
            // original exception is not attached.
            throw new CSSException("10600012",
                    "cn.com.talvevo.assp.css.CSSConfig.getNoteName()",
                    "通过证书序列号获取名称时出错");
        }
        return result;
    }
    
    /**
     * 获取证书根证书下是否有用户证书的节点信息
     * 
     * @return 如果有，则返回name节点的值，若没有节点，则返回空字符串
     * @throws CinasException 异常对象
     */
    public String getFirstCertFlag(String cscaName) throws CinasException {
        if (cscaName == null || cscaName.equals("")) {
            return "";
        }
        // Uses the same path as getSignFirstCertFlag, so both methods give the same answer for the
        // same name.
        String path = this.getXpath(cscaName) ;
        List list = XmlUtil.getElements(this.configDocument, path);
        Element rootCert = null;
        String result = "";
        rootCert = (Element) list.get(0);
        Element subcertsElement = rootCert.getChild("subcerts");
        if(subcertsElement==null) {
        	return "";
        }
        Element nameElement = subcertsElement.getChild("name") ;
        if(nameElement == null){
        	return "";
        }
        // Returns the child name that addSignChildNameToParent stored under this root, or empty
        // text after delSubName has removed it.
        result = nameElement.getText();
        return result;
    }
    
    /**
     * 获取证书根证书下是否有二级证书节点信息
     * 
     * @return 如果有，则返回isVerifyCertPath节点的值，若没有节点，则返回空字符串
     * @throws CinasException 异常对象
     */
    public String getSecCertFlag(String cscaName) throws CinasException {
        if (cscaName == null || cscaName.equals("")) {
            return "";
        }
        // getXpath and getSignPath build the same path, so this method always agrees with
        // getSignSecCertFlag.
        String path = this.getXpath(cscaName) ;
        List list = XmlUtil.getElements(this.configDocument, path);
        Element element = null ;
        String result = "";
        element= (Element) list.get(0);
        Element telement = element.getChild("isVerifyCertPath");
    	if(telement==null){
    		return "";
    	}
    	result = telement.getText();
        return result;
    }

    /**
     * 获得签名证书颁发者根证书的文件路径，需要传递该根证书的简称作为参数
     * 
     * @param name 根证书简称
     * @return 返回签名证书颁发者根证书的文件路径
     * @throws CinasException 异常对象
     */
    public String getPubCACertFile(String name) throws CinasException {
        String xPath = this.getPubSignPath(name);
        Element element = XmlUtil.getElement(this.configDocument, xPath, 0);
        // A PUBCert without a srcfile child makes getTextTrim throw NullPointerException.
        Element srcFile = element.getChild("srcfile");
        // getPubCACertsPath already ends with a separator, so the returned string has the
        // separator twice before the file name, as in .../pubcert//a.cer.
        return getPubCACertsPath() + File.separator + srcFile.getTextTrim();
    }

    /**
     * 获得签名证书颁发者根证书存放的路径位置
     * 
     * @return 路径位置
     */
    public String getPubCACertsPath() {
        // The PUB CA certificates live in a pubcert folder under the configuration directory,
        // as the CSCA root files live in its csca folder (see getCSCACertFile).
        return cssConfig.getConfigFilePath() + File.separator + "pubcert"
                + File.separator;
    }

    /**
     * 获得签名证书颁发者根证书的X509Cert对象，需要传递该根证书的简称作为参数
     * 
     * @param name 根证书简称
     * @return X509Cert对象
     * @throws CSSException 异常对象
     */
    public X509Cert getPubCAX509Cert(String name) throws CSSException {
        String xPath = getPubSignPath(name);
        InputStream certFileStream = null;
        try {
            Element element = XmlUtil.getElement(this.configDocument, xPath, 0);
            Element srcFile = element.getChild("srcfile");
            // java.io.File normalizes the path it is given, which collapses the doubled separator
            // from getPubCACertsPath.
            File cert = new File((getPubCACertsPath() + File.separator + srcFile
                    .getTextTrim()));
            certFileStream = new FileInputStream(cert);
            X509Cert x509 = new X509Cert(certFileStream);
            return x509;
        } catch (FileNotFoundException ex) {
        } catch (PKIException ex3) {
        } catch (CinasException ex) {
            throw new CSSException(ex.getErrCode(), ex.getErrPosition(), ex
                    .getErrDesc());
        } finally {
            // Runs on every path, including the successful return once the X509Cert has been
            // built. A failure while closing is ignored.
            try {
                if (certFileStream != null) {
                    certFileStream.close();
                    certFileStream = null;
                }
            } catch (Exception ex) {
            }
        }
        // Reached when the certificate file is missing or X509Cert cannot parse it, so callers
        // must handle null.
        return null;
    }

    /**
     * 获取CSCA根证书的文件路径，需要传递该根证书的简称作为参数
     * 
     * @param name 根证书简称
     * @return 返回该根证书的文件路径
     * @throws CinasException 异常对象
     */
    public String getCSCACertFile(String name) throws CinasException {
        String xPath = this.getXpath(name);
        Element element = XmlUtil.getElement(this.configDocument, xPath, 0);
        // srcfile holds only the file name. For example, srcfile a.cer gives the configuration
        // path, then csca, then a.cer.
        Element srcFile = element.getChild("srcfile");
        // RootCertContainer loads the CSCA root files from the csca folder.
        return cssConfig.getConfigFilePath() + File.separator + "csca"
                + File.separator + srcFile.getTextTrim();
    }

    /**
     * 获取所有根证书信息
     * 
     * @return 返回根证书Map
     */
    public Map<String, Map<String, X509Cert>> getAllOfRootCerts() {
        // Returns null, not an empty map, when CSSConstants holds no root certificate container.
        if (CSSConstants.rootCertContainer != null) {
            return CSSConstants.rootCertContainer.getRootCerts();
        }
        return null;
    }
    
    /**
     * 获取根证书的验证状态，true or false
     * 
     * @param _strName CSCA根证书名称
     * @return 返回根证书的验证状态的CertCheckStatus对象
     */
    public CertCheckStatus getRootCertInfo(String _strName) {
        // 设置默认状态，为false 不开启，验证方式为0
        CertCheckStatus checkStatus = new CertCheckStatus();

        /** 获取所有根证书信息 **/
        List<Map<String, String>> arrRootCertInfo = SysInit.getVSignRootCertList();

        // Names are compared ignoring case, and the loop does not stop at a match, so when two
        // entries match, the later one's values are returned. With no match, the defaults false
        // and 0 stay.
        for (int i = 0; i < arrRootCertInfo.size(); i++) {
            Map<String, String> hmp = (HashMap) arrRootCertInfo.get(i);

            String certName = hmp.get("name").toString().toLowerCase();
            if (certName != null && certName.equals(_strName.toLowerCase())) {
                // parseBoolean gives true only for the text true in any case, so TRUE becomes true
                // and yes becomes false.
                checkStatus.setChecked(Boolean.parseBoolean(hmp.get(
                        "isCheckStatus").toString()));
                // A CheckMode that is not a decimal integer throws NumberFormatException out of
                // this method.
                checkStatus.setCheckMode(Integer.parseInt(hmp.get("CheckMode")
                        .toString()));
            }
        }
        return checkStatus;
    }
    
    /**
     * Works exactly like getFirstCertFlag: it returns the first subcerts/name text of the named
     * CSCA root. It returns an empty string when the name is null or empty, or when the subcerts
     * or name element is missing.
     */
    public String getSignFirstCertFlag(String cscaName) throws CinasException {
        if (cscaName == null || cscaName.equals("")) {
            return "";
        }
        String path = this.getSignPath(cscaName) ;
        List list = XmlUtil.getElements(this.configDocument, path);
        Element rootCert = null;
        String result = "";
        rootCert = (Element) list.get(0);
        Element subcertsElement = rootCert.getChild("subcerts");
        if(subcertsElement==null) {
        	return "";
        }
        Element nameElement = subcertsElement.getChild("name") ;
        if(nameElement == null){
        	return "";
        }
        result = nameElement.getText();
        return result;
    }

}
