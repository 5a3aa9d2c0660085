package cn.com.talvevo.assp.tools.crldownload.config;

import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.crldownload.util.DSignParseXml;

import java.io.File;
import java.net.URL;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * <b>function:</b>
 * <p>
 * 从配置文件中取得所配置的信息，读取时，将其中的数据封装在对应的对象当中（通过反射将xml中的信息读入到对应的对象中）
 * <p>
 */
public class ConfigFactory {

	private static DSignParseXml dsignParseXml = new DSignParseXml();
	
	private static final Logger log = Logger.getLogger(ConfigFactory.class);
	
	private static LogManager logger = LogManager.getHandle();

	/**.
	 * TextBundle (Metadata of errors)
	 */
	private static final TextBundle bundle = TextBundle
			.getInstance("cn.com.talvevo.assp.css.constants.Errors");
	

	/**
	 * Returns the directory of this class file. The leading character is dropped on Windows only,
	 * e.g. "/C:/app/cn/.../" becomes "C:/app/cn/.../" while "/opt/app/cn/.../" stays as it is,
	 * and the path is not URL-decoded.
	 */
	public static String runHome() {
		
		ClassLoader classLoader = ConfigFactory.class.getClassLoader();
		
		String localResource = getLocalResource();
		
		// Resource names always use '/' as the separator, whatever the platform.
		URL url = classLoader.getResource(localResource + ".class");
		
		String path = url.getFile();
		
		return path.substring(File.separatorChar == '\\' ? 1 : 0, path.lastIndexOf("/") + 1);
	}

	private static String getLocalResource() {
		
		String className = ConfigFactory.class.getName();
		
		className = className.replace('.', '/');
		
		return className;
	}
	
	private static String getXMLPath(String xmlName) {
		String path = "";
		// The name is left as is if ".xml" appears anywhere in it, not only at the end, e.g.
		// "a.xml.bak" is kept unchanged.
		if (xmlName.lastIndexOf(".xml") != -1) {
			path += xmlName;
		} else {
			path += xmlName;
			path += ".xml";
		}
		
		return path;
	}
	

	
	/**.
	 * 根据传入的文件名创建一个模型
	 * <p>
	 * 
	 * @param xmlName
	 *            文件名
	 * @return CommonConfigModel 创建的模型
	 */
	public static CommonConfigModel createConfigModel(String xmlName,
			String ConfigModelClassName) throws CRLConfigException {
		
		String path = getXMLPath(xmlName);
		if (log.isDebugEnabled()) {
			log.debug("XML Path = " + path);
		}
		
		CommonConfigModel ConfigModle = null;
		try {
			Document document = dsignParseXml.parseXML(path);
			// Instantiated reflectively, so the class needs a public no-argument constructor.
			ConfigModle = (CommonConfigModel) Class.forName(
					ConfigModelClassName).newInstance();
			ConfigModle.setDocument(document);
		} catch (Exception e) {
			log.error("",e);  //$NON-NLS-1$
			
			logger.errorLog("10706018", "cn.com.talvevo.assp.tools.crldownload.config." +
					"getConfigInfoInstance()",bundle.getText("10706018"), e);
			
			throw new CRLConfigException(e);
		}

		return ConfigModle;
	}

}
