/*
 * Reads and edits an XML file that maps CA entries (name, dn and sn attributes plus a ServerUrl
 * child) to OCSP server URLs. A single instance parses the file once, keeps the JDOM Document in
 * memory, and answers every lookup from it, so changes made to the file by other code after
 * loading are not seen. Each editing method changes the in-memory Document and then calls
 * doWriteConfig, which rewrites the whole file at the path it was loaded from. URLs can be looked
 * up by CA name, by name checked against SysInit's root certificate list, or by the dn and sn
 * pair.
 */
package cn.com.talvevo.assp.ocsp.config;

import cn.com.talvevo.assp.css.config.SysInit;
import cn.com.talvevo.assp.pub.rootcert.CinasRootCertConfig;
import cn.com.talvevo.assp.tools.crldownload.config.CRLConfigException;
import cn.com.talvevo.assp.tools.crldownload.config.CommonConfigModel;
import cn.com.talvevo.assp.tools.crldownload.config.ConfigFactory;
import cn.com.talvevo.assp.tools.crldownload.info.CAInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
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

public class OCSPXmlHandler {
	private static final Logger log = Logger.getLogger(OCSPXmlHandler.class);
	
	/**
	 * Created by the first getInstance call and then returned to every later caller.
	 */
	private static OCSPXmlHandler ocspXmlHandler = null;
	
	/**
	 * Kept so that doWriteConfig overwrites the same file the Document was parsed from.
	 */
	private String ocspconfigPath = null;
	
	private Document ocspConfigDocument = null;
	
	private OCSPXmlHandler() throws OCSPConfigException{
		this(OCSPConstants.OCSP_CONFIG_PATH);
	}
	
	/**
	 * Any failure while parsing, including a missing file, becomes an OCSPConfigException that
	 * carries the original message.
	 */
	private OCSPXmlHandler(String configPath) throws OCSPConfigException{
		try {
			SAXBuilder builder = new SAXBuilder();
			// 禁止解析外部实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			ocspconfigPath = configPath;
			File xmlFile = new File(ocspconfigPath);
			ocspConfigDocument = builder.build(xmlFile);
		} catch (Exception e) {
			throw new OCSPConfigException(e);
		}
	}
	
	public String getServerUrl(String caName) throws IOException,JDOMException{
		// The CA name is pasted into the XPath unescaped, so a name containing a quote breaks the
		// query; a missing CA returns null.
		Element ServerUrlElement = (Element) XPath.selectSingleNode(ocspConfigDocument, "/OCSPConfig/CAs/CA[@name='" + caName + "']/ServerUrl");
		if (ServerUrlElement == null) {
			return null;
		}
		// createSubElement writes the URL as the element's text.
		return ServerUrlElement.getText();
	}
	
	/**
	 * The path has no leading slash, so it is relative to the Document node and still matches a
	 * root element named OCSPConfig.
	 */
	private String getOcspCAXpath(String caName) {
		return "OCSPConfig" + "/CAs/CA[@name='" + caName + "' ]";
	}
	private String getConfigXpath(){
		return "OCSPConfig" + "/CAs";
	}
	
	public static OCSPXmlHandler getInstance() throws OCSPConfigException{
		return getInstance(OCSPConstants.OCSP_CONFIG_PATH);
	}
	
	/**
	 * configPath is used only when no instance exists yet; later calls get the first instance
	 * whatever path they pass.
	 */
	public static OCSPXmlHandler getInstance(String configPath) throws OCSPConfigException{
		if (ocspXmlHandler == null) {
			ocspXmlHandler = new OCSPXmlHandler(configPath);
		}
		return ocspXmlHandler;
	}
	/**
	 * Removes only the first CA element with that name, and returns false if none matched. The
	 * file is rewritten even when nothing was removed, and a failed write does not change the
	 * return value.
	 */
	public boolean deleteCAElementByCaName(String caName) throws CRLConfigException{
		boolean result = false;
		try {
			XPath caXPath = XPath.newInstance(getOcspCAXpath(caName));
			Object obj = caXPath.selectSingleNode(ocspConfigDocument);
			if(obj instanceof Element){
				Element aCaElement = (Element)obj;
				Element configElement = aCaElement.getParentElement();
				result = configElement.removeContent(aCaElement);
			}
		} catch (JDOMException e) {
			throw new CRLConfigException(e);
		}
		doWriteConfig(ocspConfigDocument);
		return result;
	}
	public boolean deleteCAElement(CAInfo caInfo) throws CRLConfigException{
		return deleteCAElementByCaName(caInfo.getName());
	}
	/**
	 * Appends under the first CAs element without checking for an existing CA with the same name.
	 * A duplicate name makes name lookups return the earlier element. Returns true even when no
	 * CAs element exists or the write fails.
	 */
	public boolean addOCSPElement(CAInfo caInfo) throws OCSPConfigException,CRLConfigException{
		try {
			XPath caXPath = XPath.newInstance(getConfigXpath());
			Object obj = caXPath.selectSingleNode(ocspConfigDocument);
			if(obj instanceof Element){
				Element configElement = (Element)obj;
				createSubElement(configElement, caInfo);
			}
		} catch (JDOMException e) {
			throw new CRLConfigException(e);
		}
		doWriteConfig(ocspConfigDocument);
		return true;
	}
	/**
	 * The name, dn and sn attributes are all set only when the name is non-null. A ServerUrl child
	 * is added only when the URL is non-null, so a CA without a URL has no ServerUrl element and
	 * URL lookups for it return null.
	 */
	protected void createSubElement(Element parentConfig, CAInfo caInfo){
 		Element caElement = new Element("CA");
		if (caInfo.getName() != null) {
			caElement.setAttribute("name", caInfo.getName());
			caElement.setAttribute("dn", caInfo.getDN());
			caElement.setAttribute("sn", caInfo.getSN());
		}
		if (caInfo.getOcspserverurl() != null) {
			Element serverurlElement = new Element("ServerUrl");
			serverurlElement.setText(caInfo.getOcspserverurl());
			caElement.addContent(serverurlElement);
		}
		parentConfig.addContent(caElement);
	}
	
	/**
	 * The file is written only when the CA was found. A JDOMException is printed, not thrown, so
	 * callers cannot tell whether the update happened.
	 */
	public void modifyCertInfo(String caName,String certDN,String certSN){
		String xpath = "/OCSPConfig/CAs/CA[@name='" + caName + "']";
		try{
			XPath caXPath = XPath.newInstance(xpath); 
			Object obj = caXPath.selectSingleNode(ocspConfigDocument);
			if(obj instanceof Element){
				Element aCaElement = (Element)obj;
				aCaElement.setAttribute("dn", certDN);
				aCaElement.setAttribute("sn", certSN);
				doWriteConfig(ocspConfigDocument);
			}
		} catch (JDOMException ex) {  
            ex.printStackTrace();  
        }
	}
	
	/**
	 * The CA is read through ConfigFactory from OCSPConstants.OCSP_CONFIG_PATH, not from the path
	 * this instance loaded. If getProperty returns null, setVerifycert throws a
	 * NullPointerException before any change is made. Because the entry is deleted and then
	 * appended again, the updated CA moves to the end of the CAs list.
	 */
	public boolean modifyVerifyRootCert(String caName,String verifyCertPath) throws OCSPConfigException, CRLConfigException{
		// 创建CRLConfigModel实例
		CommonConfigModel ConfigModle = ConfigFactory.createConfigModel(OCSPConstants.OCSP_CONFIG_PATH, "cn.com.talvevo.assp.tools.crldownload.config.CRLConfigModel");
		// 解析config/ca的所有ca元素并保存到CRLConfigModel实例中
		ConfigModle.parser("config/ca", "cn.com.talvevo.assp.tools.crldownload.info.CAInfo");
		// 通过CRLConfigModel的getProperty方法根据ca元素的name属性获取已存储的CAInfo对象
		CAInfo caInfo = (CAInfo)ConfigModle.getProperty(caName);
		caInfo.setVerifycert(verifyCertPath);
		// 删除配置文件中原有的ca元素
		deleteCAElementByCaName(caName);
		// 将修改后的CAInfo对象写入配置文件
		return addOCSPElement(caInfo);
	}
	
	/**
	 * synchronized on this instance, so two writes through it cannot interleave. FileOutputStream
	 * truncates the file first, and the GB2312 encoding set on both the Format and the writer
	 * keeps the XML declaration consistent with the bytes written. Returns false when opening or
	 * writing throws an IOException, after logging it.
	 */
	protected synchronized boolean doWriteConfig(Document document){
		boolean operationResult = false;
		Format format = Format.getPrettyFormat();
		format.setEncoding("GB2312");
		XMLOutputter outputter = new XMLOutputter(format);
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(ocspconfigPath), "GB2312");
			outputter.output(document, writer);
			operationResult = true;
		} catch (IOException e) {
			log.error("更新OCSP配置文件失败",e);
			operationResult = false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					log.error("更新OCSP配置文件失败",e);
				}
			}
		}
		return operationResult;
	}
	
	/**
	 * Returns the id of the first entry whose CAName equals caName, or -1 if none does. An id that
	 * is not numeric throws NumberFormatException from parseInt.
	 */
	private int getRootCertConfigID(String caName){
		int id = -1;
		CinasRootCertConfig rootCertConfig  = CinasRootCertConfig.getHandle();
		ArrayList rootCertList = rootCertConfig.getRootCertList();
		Iterator iter = rootCertList.iterator();
		while(iter.hasNext()){
			HashMap tempHashMap = (HashMap)iter.next();
			String tempCAName = (String)tempHashMap.get("CAName");
			if(tempCAName.equals(caName)){
				String tempId = (String)tempHashMap.get("id");
				id = Integer.parseInt(tempId);
				break;
			}
		}
		return id;
	}
	
	/**
	 * When no root certificate list entry matches caName the XPath uses an empty name, finds
	 * nothing and an OCSPConfigException is thrown.
	 */
	public String getSingleOCSPServerUrl(String caName) throws OCSPConfigException{
		String result = null;
		String strCaName = "";
		List<Map<String,String>> rootCertList = SysInit.getVSignRootCertList();	
		Iterator iter = rootCertList.iterator();
		// strCaName is set to caName only when caName appears under the "name" key of SysInit's
		// root certificate list, so that list decides whether a configured URL can be returned.
		while(iter.hasNext()){
			HashMap tempHashMap = (HashMap)iter.next();
			String tempCAName = (String)tempHashMap.get("name");
			if(tempCAName.equals(caName)){
				strCaName = tempCAName;
				break;
			}
		}
		String xpath = "/OCSPConfig/CAs/CA[@name='" + strCaName + "']/ServerUrl";
		Element root = ocspConfigDocument.getRootElement();
		try{
			// The XPath is absolute, so evaluating it from the root element still starts at the
			// Document root.
			Element caInfo = (Element)XPath.selectSingleNode(root, xpath);
			if (caInfo == null) {
				throw new OCSPConfigException(new Exception("No OCSP server URL configured for CA " + caName));
			}
			result = caInfo.getText();
		}catch (JDOMException ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Both the dn and sn attributes must match the same CA element. Returns null when none matches
	 * or when the XPath cannot be built or evaluated.
	 */
	public String getOCSPServerUrl(String DN,String SN){
		String result = null;
		String xpath = "/OCSPConfig/CAs/CA[@dn='" + DN + "'][@sn='"+SN+"']/ServerUrl";
		try{
			XPath caXPath = XPath.newInstance(xpath); 
			Object obj = caXPath.selectSingleNode(ocspConfigDocument);
			if(obj instanceof Element){
				Element aCaElement = (Element)obj;
				result = aCaElement.getText();
			}
		} catch (JDOMException ex) {  
            ex.printStackTrace();  
        }
		return result;
	}
	
	/**
	 * Parses a separate file with external entities disabled, runs the same dn and sn query as
	 * getOCSPServerUrl, and prints the matching ServerUrl text. A JDOMException is silently
	 * ignored.
	 */
	public static void main(String[] args){
		SAXBuilder  builder = new  SAXBuilder(); 
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		String dn = "CN=DemoCA,O=JIT,C=CN";
		String sn = "535dd74e2bc3df75";
		String xpath = "/OCSPConfig/CAs/CA[@dn='" + dn + "'][@sn='"+sn+"']/ServerUrl";
        try {  
        	Document crlConfigDocument = builder.build("c:/OCSPConfig.xml");  
        	XPath caXPath = XPath.newInstance(xpath); 
	        Object obj = caXPath.selectSingleNode(crlConfigDocument);
	        if(obj instanceof Element){
	        	Element aCaElement = (Element)obj;
	        	System.out.println(aCaElement.getText());
            }  
        } catch (JDOMException e) {
        } catch (IOException e) {
            e.printStackTrace();  
        }  
	}
}
