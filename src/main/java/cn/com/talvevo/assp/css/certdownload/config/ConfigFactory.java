/*
 * Builds configuration models. createConfigModel completes the XML file name, parses it with a
 * shared DSignParseXml, creates the named model class through reflection and hands it the
 * Document. The caller must then call parser with a node path and an info class, as main does,
 * before reading properties.
 */
package cn.com.talvevo.assp.css.certdownload.config;

import cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.TextBundle;

import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class ConfigFactory {

	/**
	 * One parser object serves all calls. It has no instance fields, so sharing it carries no
	 * state between calls.
	 */
	private static DSignParseXml dsignParseXml = new DSignParseXml();

	private final static Logger log = Logger.getLogger(ConfigFactory.class);

	private static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");

	/**
	 * Directory of this class file taken from its URL, with the first character dropped on
	 * Windows only, for example "/C:/app/x/ConfigFactory.class" gives "C:/app/x/" and
	 * "/opt/app/x/ConfigFactory.class" gives "/opt/app/x/". The result is wrong for jar URLs and
	 * is percent-encoded.
	 */
	public static String runHome() {
		ClassLoader 	classLoader 	=	ConfigFactory.class.getClassLoader() ;
		String 				localResource =	getLocalResource() ;
		// getResource returns null if the class file cannot be located, and url.getFile then
		// throws NullPointerException.
		URL		url	=	classLoader.getResource(localResource+".class") ;
		String 		path	=	url.getFile() ;
		return path.substring(File.separatorChar == '\\' ? 1 : 0,path.lastIndexOf("/") + 1) ;
	}
	
	private static String getLocalResource() {
		String className =	ConfigFactory.class.getName() ;
		className				=	className.replace('.','/') ;
		return className ;
	}
	
	private static String getXMLPath(String xmlName) {
		String 	path	=	"" ;
		// ".xml" is searched anywhere in the name, so "cfg" becomes "cfg.xml" while "a.xml.bak" is
		// left unchanged.
		if ( xmlName.lastIndexOf(".xml") !=	-1 )
			path	+=	xmlName ;
		else {
			path	+=	xmlName ;
			path	+=	".xml" ;
		}
		return path ;
	}
	
	/**
	 * 根据一个xml文件的path和ConfigModel的name,得到一个ConfigModle
	 * @param xmlName
	 * @param ConfigModelClassName
	 * @return
	 * @throws CSSException
	 */
	public static CommonConfigModel createConfigModel(
				String xmlName,
				String ConfigModelClassName)  throws CSSException{
		String path	=	getXMLPath(xmlName) ;
		
		CommonConfigModel ConfigModle	=	null ;
		try 
		{
			// parseXML returns null instead of throwing when parsing fails, so this step does not
			// reach the catch below; the model gets a null document and fails only later, when
			// parser walks it.
			Document document = dsignParseXml.parseXML(path) ;
			
			// The model class needs an accessible no-argument constructor. Any failure, including
			// a wrong class type, is logged and wrapped as 1070603C.
			ConfigModle = (CommonConfigModel)Class.forName(ConfigModelClassName).newInstance() ;
			ConfigModle.setDocument(document) ;
		}
		catch(Exception e)
		{
			log.error("1070603C , "
			        + bundle.getText("1070603C"),e) ;
			throw new CSSException(
					"1070603C",
          bundle.getText("1070603C"), 
					"cn.com.talvevo.assp.css.certdownload.config.ConfigFactory.createConfigModel()",
          e);
		}
		return ConfigModle ;
		
	}
	
	
	public static void main(String[] args)  throws CSSException{
		CommonConfigModel ConfigModle =
			createConfigModel(
		        "./webapps/ROOT/WEB-INF/CertDownloadConfig.xml",
		        "cn.com.talvevo.assp.css.certdownload.config.CertConfigModel"
			);
			// parser must follow createConfigModel, because it fills the table that getProperty
			// reads; the lookup keys below are matched in lowercase.
			ConfigModle.parser(
			        "config/ca",
			        "cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo");
			 
			 System.out.println("山西  CA :: " +
			 		(CertDownloadInfo) ConfigModle.getProperty("MyCARoot")) ;
			
			 System.out.println("山西  CA :: " +
					 	(CertDownloadInfo) ConfigModle.getProperty("userca")) ; 
	}
}
