/*
 * Keeps the CRL XML config in memory as a JDOM document and edits its ca entries. Each edit writes
 * the whole document back to configPath. A CA is found through an XPath on its id attribute, with
 * the name quoted by toXpathLiteral. The single instance is built on the first getInstance call,
 * and later calls ignore their path. modifyVerifyRootCert re-reads the CA from Constants.XMLFILE
 * through ConfigFactory and CRLConfigModel, then deletes and re-adds its element.
 */
package cn.com.talvevo.assp.tools.crldownload.config;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.tools.crldownload.info.CAInfo;
import cn.com.talvevo.assp.tools.crldownload.info.URLInfo;
import cn.com.talvevo.assp.tools.crldownload.util.Constants;
import cn.com.talvevo.assp.tools.util.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * time-space crl xml 配置文件修改器
 * <p>
 */
public class CRLXmlHandler {

	private static final Logger log = Logger.getLogger(CRLXmlHandler.class);

	/**
	 * 国际化处理
	 */
	private static final TextBundle bundle = TextBundle
			.getInstance("cn.com.talvevo.assp.css.constants.Errors");

	/**
	 * 单件实例
	 */
	private static CRLXmlHandler crlXmlHandler = null;

	/**
	 * ca xml configuration file path
	 */
	private String configPath = null;
	
	/**
	 * ca config document instance
	 */
	private Document crlConfigDocument = null;

	private CRLXmlHandler() throws CRLConfigException {
		this( Constants.XMLFILE );
	}
	
	/**
	 * 构造函数
	 * @param configPath xml path
	 * @throws CRLConfigException
	 */
	private CRLXmlHandler(String configPath) throws CRLConfigException {
		// Any read or parse failure is wrapped as CRLConfigException, so no instance is kept.
		try {
			SAXBuilder builder = new SAXBuilder();
			this.configPath = configPath;
			File xmlFile = new File( this.configPath  );
			this.crlConfigDocument = builder.build( xmlFile );
		}catch (Exception e) {
			throw new CRLConfigException( e );
		}
	}
	
	/**
	 * 将字符串转换为安全的XPath字符串字面量
	 * @param value 原始值
	 * @return XPath字面量
	 */
	private static String toXpathLiteral( String value ){
		// The quote style depends on the value. With no single quote, it is wrapped in single
		// quotes. With a single quote but no double quote, it is wrapped in double quotes. With
		// both, it is split into concat parts, so a'b"c becomes concat('a', "'", 'b"c'). A null
		// becomes 'null' through string concatenation.
		if( value == null || value.indexOf('\'') < 0 ){
			return "'" + value + "'";
		}
		if( value.indexOf('"') < 0 ){
			return "\"" + value + "\"";
		}
		return "concat('" + value.replace("'", "', \"'\", '") + "')";
	}
	
	/**
	 * 得到指定CA的xpath
	 * @param caName ca name
	 * @return xpath
	 */
	private String getCAXpath( String caName ){
		// The path is relative and is evaluated against the document, e.g. "CA1" gives
		// config/ca[@id='CA1'].
		return "config/ca[@id=" + toXpathLiteral( caName ) + "]";
	}
	
	/**
	 * 得到所有CA配置选项路径
	 * @return
	 */
	private String getCASXpath() {
		return "config/ca";
	}
	
	/**
	 * 得到crl config xpath
	 * @return
	 */
	private String getConfigXpath(){
		return "config";
	}
	
	/**
	 * 得到单件实例
	 * @return
	 * @throws CRLConfigException
	 */
	public static CRLXmlHandler getInstance() throws CRLConfigException{
		return getInstance( Constants.XMLFILE );
	}
	
	/**
	 * 得到单件实例
	 * @param configPath the ca xml config file path
	 * @return
	 * @throws CRLConfigException
	 */
	public static CRLXmlHandler getInstance(String configPath) throws CRLConfigException {
		// Only the first call's configPath is used; after that the same instance is returned
		// whatever path is passed.
		if( crlXmlHandler == null ) {
			crlXmlHandler = new CRLXmlHandler( configPath );
		}
		return crlXmlHandler;
	}

	/**
	 * 删除name ca配置
	 * @param caName ca name
	 * @return
	 * @throws CRLConfigException
	 */
	public boolean deleteCAElementByCaName(String caName) throws CRLConfigException {
		boolean result = false;
		try {
			XPath caXPath = XPath.newInstance( getCAXpath ( caName ) );
			// selectSingleNode gives the first match or null, so if ids repeat only the first ca
			// is removed.
			Object obj = caXPath.selectSingleNode( this.crlConfigDocument );
			if( obj instanceof Element ){
				Element aCaElement = (Element)obj;
				Element configElement = aCaElement.getParentElement();
				result = configElement.removeContent( aCaElement );
			}
		}catch( JDOMException e ){
			throw new CRLConfigException( e );
		}
		// The document is written even when nothing was removed, and the write result is ignored,
		// so the return only tells whether an element was removed.
		this.doWriteConfig( crlConfigDocument );
		return result;
	}
	
	/**
	 * 删除一个CA配置选项
	 * @param caInfo ca信息
	 * @return
	 * @throws CRLConfigException
	 */
	public boolean deleteCAElement( CAInfo caInfo ) throws CRLConfigException{
			return deleteCAElementByCaName( caInfo.getName() );
	}
	
	/**
	 * 增加一个CA配置
	 * @param caInfo ca信息实例
	 * @return
	 * @throws CRLConfigException
	 */
	public boolean addCAElement( CAInfo caInfo ) throws CRLConfigException{
		try {
			XPath caXPath = XPath.newInstance( getConfigXpath() );
			Object obj = caXPath.selectSingleNode( crlConfigDocument );
			// If no config element is found nothing is added, but the document is still written
			// and true is returned.
			if( obj instanceof Element ){
				Element configElement = (Element)obj;
				createSubElement( configElement ,caInfo );
			}
		}catch( JDOMException e ){
			throw new CRLConfigException( e );
		}
		this.doWriteConfig( crlConfigDocument );
		return true;
	}
	
	/**
	 * 修改所有CA的更新时间间隔
	 * @param updatePeriod 升级时间
	 * @param updateUnit 升级时间单位
	 * @return
	 */
	public boolean modifyTimespace( int updatePeriod ,int updateUnit ){

		// Every ca gets the same timespace value. Any exception is printed and gives false.
		boolean result = false;
		
		try{
			XPath caXPath = XPath.newInstance( getCASXpath() );
			List nodes = caXPath.selectNodes( this.crlConfigDocument );
			if( nodes.size() <= 0 ){
				result = false;
			}else{
				for( int i=0 ;i<nodes.size() ;i++ ){
					
					Object obj = nodes.get(i);
					
					if( obj instanceof Element ){
						Element aCaElement = (Element)obj;
						Element aTimespaceElement = aCaElement.getChild( "timespace" );
						// A ca with no timespace child gets a new one.
						if( aTimespaceElement == null ){
							aTimespaceElement = new Element( "timespace" );
							aCaElement.addContent( aTimespaceElement );
						}
						aTimespaceElement.setAttribute( "value" ,computeUpdate( updatePeriod ,updateUnit) );
					}else{
						continue;
					}
					
					
				}
			}
			result = this.doWriteConfig( this.crlConfigDocument ); 
			
		}catch( Exception e ){
			e.printStackTrace();			
		}
		
		return result;
		
	}
	
	/**
	 * 创建一个XML节点
	 * @param parentConfig 父节点
	 * @param caInfo CA信息实例
	 */
	protected void createSubElement(Element parentConfig, CAInfo caInfo) {

		// Only non-null CAInfo fields become child elements, each with a value attribute, in a
		// fixed order ending with url.
		Element caElement = new Element("ca");

		if (caInfo.getName() != null) {
			caElement.setAttribute("id", caInfo.getName());
			Element nameElement = new Element("name");
			nameElement.setAttribute("value", caInfo.getName());
			caElement.addContent(nameElement);
		}

		if (caInfo.getMode() != null) {
			Element modeElement = new Element("mode");
			modeElement.setAttribute("value", caInfo.getMode());
			caElement.addContent(modeElement);
		}

		if (caInfo.getHost() != null) {
			Element hostElement = new Element("host");
			StringBuffer sb = new StringBuffer();
			sb.append(caInfo.getHost());
			// The host value is built from getHost, then ';' plus getHost for each true
			// nextServer. resetToInitial runs after each loop, so the port loop below starts its
			// own walk.
			while (caInfo.nextServer()) {
				sb.append(";");
				sb.append(caInfo.getHost());
			}
			caInfo.resetToInitial();
			hostElement.setAttribute("value", sb.toString());
			caElement.addContent(hostElement);
		}

		if (caInfo.getPort() != null) {
			Element portElement = new Element("port");
			StringBuffer sb = new StringBuffer();
			sb.append(caInfo.getPort());
			while (caInfo.nextServer()) {
				sb.append(";");
				sb.append(caInfo.getPort());
			}
			caInfo.resetToInitial();
			portElement.setAttribute("value", sb.toString());
			caElement.addContent(portElement);
		}

		if (caInfo.getTimespace() != null) {
			Element timespaceElement = new Element("timespace");
			timespaceElement.setAttribute("value", caInfo.getTimespace());
			caElement.addContent(timespaceElement);
		}

		if (caInfo.getVerifycert() != null) {
			Element verifycertElement = new Element("verifycert");
			verifycertElement.setAttribute("value", caInfo.getVerifycert());
			caElement.addContent(verifycertElement);
		}

		if (caInfo.getSavedir() != null) {
			Element savedirElement = new Element("savedir");
			savedirElement.setAttribute("value", caInfo.getSavedir());
			caElement.addContent(savedirElement);
		}
		
		if (caInfo.getLoadtowindows() != null) {
			Element loadtowindowsElement = new Element("loadtowindows");
			loadtowindowsElement.setAttribute("value", caInfo.getLoadtowindows());
			caElement.addContent(loadtowindowsElement);
		}
		
		if (caInfo.getBasedn() != null) {
			Element basednElement = new Element("basedn");
			basednElement.setAttribute("value", caInfo.getBasedn());
			caElement.addContent(basednElement);
		}
		
		if (caInfo.getFilter() != null) {
			Element filterElement = new Element("filter");
			filterElement.setAttribute("value", caInfo.getFilter());
			caElement.addContent(filterElement);
		}
		
		if (caInfo.getUsername() != null) {
			Element usernameElement = new Element("username");
			usernameElement.setAttribute("value", caInfo.getUsername());
			caElement.addContent(usernameElement);
		}
			
		if (caInfo.getPassword() != null) {
			Element passwordElement = new Element("password");
			passwordElement.setAttribute("value", caInfo.getPassword());
			caElement.addContent(passwordElement);
		}
		
		if (caInfo.getUrl() != null) {
			List urlList = caInfo.getUrl();
			for (int i = 0; i < urlList.size(); i++) {
				Element urlElement = new Element("url");
				URLInfo urlInfo = (URLInfo) urlList.get(i);
				String urlPath = urlInfo.getUrl();
				String crlName = urlInfo.getCrlname();
				// Null or empty url and crlname values are left out as attributes, but the url
				// element is still added.
				if(urlPath != null && !urlPath.equalsIgnoreCase("")){
					urlElement.setAttribute("value", urlPath);
				}
				if(crlName != null && !crlName.equalsIgnoreCase("")){
					urlElement.setAttribute("crlname", crlName);
				}
				caElement.addContent(urlElement);
			}
		}
		// The new ca is appended as the last child of config.
		parentConfig.addContent(caElement);
	}

	
	/** 
	 * 修改verifyRootCert值
	 * @param caName CA名称
	 * @param verifyCertPath 验证证书路径
	 * @return 修改结果
	 * @throws CRLConfigException
	 */
	public boolean modifyVerifyRootCert(String caName, String verifyCertPath)
			throws CRLConfigException {
		// This reads Constants.XMLFILE, not this handler's configPath. getProperty lowercases
		// caName, and an unknown name gives null, which fails at the next line.
		CommonConfigModel ConfigModle = ConfigFactory
			.createConfigModel(Constants.XMLFILE,
				"cn.com.talvevo.assp.tools.crldownload.config.CRLConfigModel");
		ConfigModle.parser("config/ca", "cn.com.talvevo.assp.tools.crldownload.info.CAInfo");
		CAInfo caInfo = (CAInfo)ConfigModle.getProperty(caName);
		caInfo.setVerifycert(verifyCertPath);
		
		// Delete-then-add rebuilds the ca from CAInfo fields, moves it to the end of config and
		// writes the file twice.
		deleteCAElementByCaName(caName);
		
		return addCAElement(caInfo);
	}
	
 	/**
 	 * 根据参数计算时间值
 	 * @param updatePeriod 更新周期
 	 * @param updateUnit 时间单位
 	 * @return 计算后的时间数值根据时间单位确定
 	 */	
	private String computeUpdate(int updatePeriod, int updateUnit){
		
		long radices = 0;
		
		// Unit 0 means minutes, 1 hours and 2 days, converted to seconds; e.g. period 2 with unit
		// 1 gives 2*3600 = "7200". Any other unit leaves radices at 0 and gives "0".
		switch(updateUnit){
			case 0:
				radices = 60;
				break;
			case 1: 
				radices = 60*60;
				break;
			case 2: 
				radices = 60*60*24;
				break;
		}
		
		return String.valueOf(updatePeriod * radices);
		
	}
	
	/**
	 * 写配置文件.
	 * <p>
	 * 
	 * @param document
	 *             document对象
	 * @return 成功返回true,反之返回false
	 */
	protected synchronized boolean doWriteConfig(Document document) {

		boolean operationResult = false;
		// Pretty printing adds indentation and line breaks, and the declaration names GB2312.
		Format format = Format.getPrettyFormat();
		format.setEncoding("GB2312");
		XMLOutputter outputter = new XMLOutputter(format);
		try {
			// Written through the stream, the text is encoded in the GB2312 the declaration names.
			OutputStream out = new FileOutputStream(this.configPath);
			outputter.output(document, out);
			out.close();
			// True is returned only after output and close both finish without an IOException.
			operationResult = true;
		} catch (IOException e) {

			operationResult = false;
		}
		return operationResult;
	}
	
    /**
     * 	测试方法
     */
    public static void main(String[] args) throws Exception{
    	CRLXmlHandler handler = CRLXmlHandler.getInstance("config.xml");
		CommonConfigModel ConfigModle = ConfigFactory.createConfigModel(
        		"CRLDownloadWEB/WEB-INF/config.xml",
        		"cn.com.talvevo.assp.tools.crldownload.config.CRLConfigModel");
        ConfigModle.parser("config/ca", "cn.com.talvevo.assp.tools.crldownload.info.CAInfo");
        CAInfo caInfo = (CAInfo)ConfigModle.getProperty("DemoCA");
        
        System.out.println( caInfo );
        
        handler.addCAElement( caInfo );
        System.out.println(handler.deleteCAElementByCaName("wagntng"));
    }
    
    /**
     * the timespace of a CA
     * @return the timespace
     * @throws IOException
     * @throws JDOMException
     */
    @SuppressWarnings("static-access")
	public String getSingleTimeSpace( String CAName ) throws IOException, JDOMException{
    	   
    	// If the CA or its timespace child is missing, selectSingleNode returns null and the next
    	// line throws NullPointerException.
    	Element timeSpaceElement = (Element)XPath.selectSingleNode( crlConfigDocument  ,"/config/ca[@id="+toXpathLiteral(CAName)+"]/timespace" );
    	
    	return timeSpaceElement.getAttributeValue("value");
    	
    }
    
    /**
     * 只重置一个CA的时间
     * @param CAName
     * @param updatePeriod
     * @param updateUnit
     * @return
     */
	public boolean modifySingleTimespace( String CAName ,int updatePeriod ,int updateUnit ){
		
		boolean result = false;
		
		try{
			XPath caXPath = XPath.newInstance( getCASXpath() );
			List nodes = caXPath.selectNodes( this.crlConfigDocument );
			if( nodes.size() <= 0 ){
				result = false;
			}else{
				for( int i=0 ;i<nodes.size() ;i++ ){
					
					Object obj = nodes.get(i);
					
					if( obj instanceof Element ){
						Element aCaElement = (Element)obj;
						// The id must match exactly. Every ca with that id is updated, and the
						// file is written even when none matches.
						if( CAName.equals(aCaElement.getAttributeValue("id")) ){
							Element aTimespaceElement = aCaElement.getChild( "timespace" );
							if( aTimespaceElement == null ){
								aTimespaceElement = new Element( "timespace" );
								aCaElement.addContent( aTimespaceElement );
							}
							aTimespaceElement.setAttribute( "value" ,computeUpdate( updatePeriod ,updateUnit) );
						}
					}else{
						continue;
					}
					
					
				}
			}
			result = this.doWriteConfig( this.crlConfigDocument ); 
			
		}catch( Exception e ){
			e.printStackTrace();			
		}
		
		return result;
		
	}

	/**
	 * 用于修改xml文件中的verifyCert节点的值
	 * @param _strID
	 *            签名证书名称
	 * @param verifyCert
	 *            verifyCert值
	 * @throws CSSException
	 */
	public synchronized void setVerifyCert(String _strID,String verifyCert) throws CSSException {

		if (log.isDebugEnabled()) {
			log.debug("SignCert name : [" + _strID + "] change verifycert : " + verifyCert);
		}

		try { 

			Element element = XmlUtil.getElement(this.crlConfigDocument,
					"/config/ca[@id=" + toXpathLiteral(_strID) + "]/verifycert", 0);
			element.setAttribute("value", verifyCert);
			// This saves through XmlUtil rather than doWriteConfig, to the same configPath.
			XmlUtil.writeXmlFile(this.crlConfigDocument, this.configPath);
		} catch (Exception asspe) {
			log.error(getClass().getName() + ".setVerifyCert()", asspe);
			// Every failure, including a missing verifycert element, is reported as CSSException
			// code 10706042.
			throw new CSSException("10706042", bundle
					.getText("10706042"), getClass().getName()
					+ ".setVerifyCert()", asspe);
		}
	}

}
