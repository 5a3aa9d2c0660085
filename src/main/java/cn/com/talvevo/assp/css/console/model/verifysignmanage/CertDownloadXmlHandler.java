/*
 * Loads an XML configuration file into a JDOM document once and keeps it in memory. Callers can
 * add or remove ca entries under the config root, or change one entry's verifycert value, and the
 * whole file is rewritten after each change. One shared instance comes from getInstance, whose
 * first call fixes the file path, so every later edit works on the same document and changes build
 * up between writes. Parse, XPath and write failures are rethrown as CSSException with a code from
 * Errors and its text from the bundle. Separately, a download mode for a certificate name is
 * looked up in SysInit's root-certificate list and kept in intDownloadMode.
 */
package cn.com.talvevo.assp.css.console.model.verifysignmanage;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo;
import cn.com.talvevo.assp.css.config.SysInit;
import cn.com.talvevo.assp.css.constants.Errors;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.tools.util.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

public class CertDownloadXmlHandler {
	
	/**
	 * log
	 */
	private static final Logger log = Logger.getLogger(CertDownloadXmlHandler.class);
	
	/**
	 * bundle
	 */
	private static final TextBundle bundle = TextBundle.getInstance(Errors.CLASSPATH);
	
	/**
	 * Shared instance; null until the first getInstance call creates it.
	 */
	private static CertDownloadXmlHandler certDownloadXmlHandler = null;
	
	/**
	 * Relative XPath step that, evaluated against the document, matches a root element named
	 * config.
	 */
	private final String CONFIG_XPATH = "config"; 
	
	/**
	 * Stays 0 until getSignCertDownloadMode finds a matching certificate name or
	 * setIntDownloadMode is called.
	 */
	private int intDownloadMode = 0; //获取证书的模式
	
	/**
	 * Class name used as the prefix of the location string passed to each CSSException built with
	 * it.
	 */
	private final String LOCATION = getClass().getName();
	
	/**
	 * config path
	 */
	private String configPath = null;
	/**
	 * document
	 */
	private Document certConfigDocument = null;

	/**
	 * 
	 * @throws CSSException CSSException
	 */
	private CertDownloadXmlHandler() throws CSSException {
	    // Delegates so the default path goes through the same parsing and error mapping as an
	    // explicit path.
	    this(CSSConstants.XMLFILE);
	}
	/**
	 * 
	 * @return CertDownloadXmlHandler
	 * @throws CSSException CSSException
	 */
	public static CertDownloadXmlHandler getInstance() throws CSSException {
	    return getInstance(CSSConstants.XMLFILE);
	}
	
	/**
	 * 
	 * @param configPath String
	 * @return CertDownloadXmlHandler
	 * @throws CSSException CSSException
	 */
	public static CertDownloadXmlHandler getInstance(String configPath) throws CSSException {
	    // Only the first call parses a file; later calls return that instance even when they pass
	    // a different configPath.
	    if (certDownloadXmlHandler == null) {
	        certDownloadXmlHandler = new CertDownloadXmlHandler(configPath);
		}
	    return certDownloadXmlHandler;
	}
	
	/**
	 * CertDownloadXmlHandler的构造函数
	 * @param configPath
	 * @throws CSSException
	 */
	private CertDownloadXmlHandler(String configPath) throws CSSException {
		super();
		try {
			SAXBuilder builder = new SAXBuilder();
			// The path is kept because doWriteConfig and setVerifyCert write back to this same
			// file.
			this.configPath = configPath;
			File xmlFile = new File(this.configPath);
			certConfigDocument = builder.build(xmlFile);
		} catch (JDOMException e) {
			// A malformed document maps to E10706032, while an unreadable file maps to E10706033
			// below.
			throw new CSSException(Errors.E10706032, bundle.getText(Errors.E10706032), LOCATION + ".CertDownloadXmlHandler(String)", e);
		} catch (IOException e) {
			throw new CSSException(Errors.E10706033, bundle.getText(Errors.E10706033), LOCATION + ".CertDownloadXmlHandler(String)", e);
		}
	}
	
	/**
	 * 删除Element元素。
	 * @param caName
	 * @return
	 * @throws CSSException
	 */
	public boolean deleteCAElementByCaName(String caName) throws CSSException {
		boolean result = false;
		try {
			// For caName CA1 the expression is config/ca[@id='CA1'], so the first ca whose id
			// equals the name exactly is selected.
			XPath caXPath = XPath.newInstance(getCAXpath(caName));
			Object obj = caXPath.selectSingleNode(certConfigDocument);
			if(obj instanceof Element){
				Element aCaElement = (Element) obj;
				Element configElement = aCaElement.getParentElement();
				// removeContent reports whether the element was removed from config, and that flag
				// becomes the return value.
				result = configElement.removeContent(aCaElement);
			}else{
				// With no match the method returns false, yet the document is still written below.
				log.error(getClass().getName() + "  [ " + caName + " ]" + " is not Element or don't exist");
			}
		} catch (JDOMException e) {
			throw new CSSException(Errors.E10706034, bundle.getText(Errors.E10706034), LOCATION + ".deleteCAElementByCaName(String)", e);
		}
		// Runs whether or not anything was removed, so every call that gets past the XPath step
		// rewrites the file.
		doWriteConfig(certConfigDocument);
		return result;
	}
	
	
	/**
	 * 将文档写回配置文件
	 * @param document
	 * @return
	 * @throws CSSException
	 */
	protected synchronized boolean doWriteConfig(Document document) throws CSSException{
		boolean operationResult = false;	
		// Pretty format re-indents the whole file on every write, and the declaration names
		// GB2312.
		Format format = Format.getPrettyFormat();
		format.setEncoding("GB2312");
		XMLOutputter outputter = new XMLOutputter(format);
		try {
			// Written through the stream, the text is encoded in the GB2312 the declaration names.
			OutputStream out = new FileOutputStream(this.configPath);
			outputter.output(document, out);
			out.close();
			// The method either returns true or throws.
			operationResult = true;
		} catch (IOException e) {
			operationResult = false;
			throw new CSSException(Errors.E10706035, bundle.getText(Errors.E10706035), LOCATION + ".doWriteConfig(Document)", e);
		}
		return operationResult;
	}
	
	/**
	 * 
	 * @param certDownloadInfo CertDownloadInfo
	 * @return boolean
	 * @throws CSSException CSSException
	 */
	public boolean addCAElement(CertDownloadInfo certDownloadInfo) throws CSSException {
		try {
			// Same root selection as CONFIG_XPATH; the new ca element is appended as the last
			// child of config.
			XPath caXPath = XPath.newInstance("config");
			Object objetct = caXPath.selectSingleNode(certConfigDocument);
			if(objetct instanceof Element){
				Element configElement = (Element) objetct;
				createSubElement(configElement, certDownloadInfo);
			}else{
				log.error(this.getClass().getName() + objetct + " is not Element or don't exist");
			}
		} catch (JDOMException e) {
			throw new CSSException(Errors.E10706036, bundle.getText(Errors.E10706036), LOCATION + ".addCAElement(CertDownloadInfo)", e);
		}
		
		// Returns true whether or not a config root was found, since the missing-root case is only
		// logged.
		doWriteConfig(certConfigDocument);
		return true;
	}

	/**
	 * 创建父子类节点
	 * @param parentConfig
	 * @param certDownloadInfo
	 */
	protected void createSubElement(Element parentConfig, CertDownloadInfo certDownloadInfo) {
		// Each non-null field becomes a child element holding the field in its value attribute,
		// and null fields are left out. Without a name the ca element gets no id, so getCAXpath
		// and setVerifyCert cannot match it later.
		Element caElement = new Element("ca");
		if(certDownloadInfo.getName() != null) {
			// The name doubles as the id that getCAXpath and setVerifyCert match on.
			caElement.setAttribute("id", certDownloadInfo.getName());
			Element nameElement = new Element("name");
			nameElement.setAttribute("value", certDownloadInfo.getName());
			caElement.addContent(nameElement);
		}
		if(certDownloadInfo.getMode() != null) {
			Element modeElement = new Element("mode");
			modeElement.setAttribute("value", certDownloadInfo.getMode());
			caElement.addContent(modeElement);
			
		}
		if(certDownloadInfo.getHost() != null) {
			Element hostElement = new Element("host");
			hostElement.setAttribute("value", certDownloadInfo.getHost());
			caElement.addContent(hostElement);		
		}
		if(certDownloadInfo.getPort() != null) {
			Element portElement = new Element("port");
			portElement.setAttribute("value", certDownloadInfo.getPort());
			caElement.addContent(portElement);		
		}
		if(certDownloadInfo.getBackuphost() != null) {
			Element backupHostElement = new Element("backuphost");
			backupHostElement.setAttribute("value", certDownloadInfo.getBackuphost());
			caElement.addContent(backupHostElement);		
		}
		if(certDownloadInfo.getBackupport() != null) {
			Element backupPortElement = new Element("backupport");
			backupPortElement.setAttribute("value", certDownloadInfo.getBackupport());
			caElement.addContent(backupPortElement);
			
		}
		if(certDownloadInfo.getTimespace() != null) {
			Element timespaceElement = new Element("timespace");
			timespaceElement.setAttribute("value", certDownloadInfo.getTimespace());
			caElement.addContent(timespaceElement);
		}
		
		if(certDownloadInfo.getVerifycert() != null){
			Element verifycertElement = new Element("verifycert");
			verifycertElement.setAttribute("value", certDownloadInfo.getVerifycert());
			caElement.addContent(verifycertElement);
		}
		if(certDownloadInfo.getSavedir() != null){
			Element savedirElement = new Element("savedir");
			savedirElement.setAttribute("value", certDownloadInfo.getSavedir());
			caElement.addContent(savedirElement);
		}
		if(certDownloadInfo.getBasedn() != null){
			Element basednElement = new Element("basedn");
			basednElement.setAttribute("value", certDownloadInfo.getBasedn());
			caElement.addContent(basednElement);
		}
		if(certDownloadInfo.getFilter() != null) {
			Element filterElement = new Element("filter");
			filterElement.setAttribute("value", certDownloadInfo.getFilter());
			caElement.addContent(filterElement);
		}
		if(certDownloadInfo.getUsername() != null) {
			Element usernameElement = new Element("username");
			usernameElement.setAttribute("value", certDownloadInfo.getUsername());
			caElement.addContent(usernameElement);
		}
		if(certDownloadInfo.getPassword() != null) {
			Element passwordElement = new Element("password");
			passwordElement.setAttribute("value", certDownloadInfo.getPassword());
			caElement.addContent(passwordElement);
		}
		// The ca element is attached after all its children are added, in a fixed order from name
		// through password.
		parentConfig.addContent(caElement);
	}
	
	private String getCAXpath(String caName) {
		return CONFIG_XPATH + "/ca" +  "[@id='" + caName + "']";
	}

	public void getSignCertDownloadMode(String certName) {
    	List<Map<String, String>> rootCertList = null;
    	// Entries are read as maps holding name and CertDownloadMode; an entry whose name is null
    	// makes the equals call below throw NullPointerException.
    	rootCertList = SysInit.getVSignRootCertList();
    	
    	Iterator iter = rootCertList.iterator();
    	String tempCAName = "";
    	HashMap tempHashMap = null;
    	while (iter.hasNext()) {
    		tempHashMap = (HashMap) iter.next();
    		tempCAName = (String)tempHashMap.get("name");
    		// The first entry whose name equals certName wins; with no match intDownloadMode keeps
    		// its previous value.
    		if (tempCAName.equals(certName)) {
    			// The mode is parsed from its text, so a value of "2" sets intDownloadMode to 2,
    			// and a non-numeric value throws NumberFormatException.
    			this.setIntDownloadMode(Integer.parseInt(tempHashMap.get("CertDownloadMode").toString()));
    			break;
    		}
    		
    	}
    }
	
	/**
	 * Metod setVerifyCert
	 * @param _strID String
	 * @param verifyCert String
	 * @throws CSSException CSSException
	 */
	@SuppressWarnings("static-access")
	public synchronized void setVerifyCert(String _strID, String verifyCert) throws CSSException{
		if(log.isDebugEnabled()){
			log.debug("SignCert name : [" + _strID + "] change verifycert : " + verifyCert);
		}
		try {
			// Targets the verifycert child of the ca whose id is _strID, for example
			// /config/ca[@id='CA1']/verifycert for id CA1.
			Element element = XmlUtil.getElement(certConfigDocument, "/config" + "/ca" +  "[@id='" + _strID + "']" + "/verifycert" , 0);
			element.setAttribute("value", verifyCert);
			// The write goes through XmlUtil rather than doWriteConfig, so the format and encoding
			// are whatever XmlUtil applies.
			XmlUtil.writeXmlFile(certConfigDocument, this.configPath);
		}catch(Exception asspe){
			log.error(getClass().getName() + ".setVerifyCert()", asspe);
			throw new CSSException(Errors.E10706041, bundle.getText(Errors.E10706041), getClass().getName() + ".setVerifyCert()",asspe);
		}
	}
	
	public int getIntDownloadMode() {
		return intDownloadMode;
	}
	
	public void setIntDownloadMode(int intDownloadMode) {
		this.intDownloadMode = intDownloadMode;
	}
	
	/**
	 * Manual run that edits a file at a fixed local path with a sample id and value.
	 */
	public static void main(String[] args) {
		try {
			CertDownloadXmlHandler certDownloadXmlHandler = CertDownloadXmlHandler.getInstance("c:/CertDownloadConfig.xml");
			certDownloadXmlHandler.setVerifyCert("测试ll", "c:/test.cert");
		} catch (CSSException e) {
			e.printStackTrace();
		}
		
	}
	
}
