/*
 * Reads log settings out of the already loaded XML document and turns each element with the
 * requested tag into a LogInfo, stored in a table keyed by its lowercased name. doConfigParser
 * walks LogInfo's declared fields by reflection and lowercases each name. For each field it passes
 * the value attribute of any same-named child element to setAttribute. The subloglist field
 * instead receives every name element's value through getLogNameList. Any failure is printed and
 * rethrown as CRLConfigException. main shows the call order: create the model through
 * ConfigFactory, call parser with the tag and info package, then read the results.
 */
package cn.com.talvevo.assp.tools.crldownload.config;

import cn.com.talvevo.assp.tools.crldownload.info.CommonInfo;
import cn.com.talvevo.assp.tools.crldownload.info.LogInfo;
import cn.com.talvevo.assp.tools.crldownload.util.Constants;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LogConfigModel extends CommonConfigModel{
	
	/**
	 * Searches the whole document rather than one log element, so every log entry receives the
	 * same list of name values, in document order.
	 */
	private List getLogNameList() throws SAXException,IOException{

		List<String> tempList = new ArrayList<String>();
		NodeList list = document.getElementsByTagName("name");
		for (int i = 0; i< list.getLength();i++){
			tempList.add(((Element)list.item(i)).getAttribute("value"));
		}
		return tempList;
	}
	
	Hashtable doConfigParser(String MODEL) throws CRLConfigException {

		Hashtable<String, CommonInfo> properties = new Hashtable<String, CommonInfo>();
		NodeList list = document.getElementsByTagName(MODEL);
		try{
			for (int i = 0; i < list.getLength(); i++) {

				// LogInfo is instantiated whatever MODEL is, so only the tag being searched
				// changes with the argument.
				Class klass = Class.forName("cn.com.talvevo.assp.tools.crldownload.info.LogInfo");
				CommonInfo commonInfo = (CommonInfo) klass.newInstance();
				// Lowercased, LogInfo's fields are i, savedir, level, size, subloglist and
				// errormessage, and setAttribute acts only on savedir, level, size and subloglist.
				Field[] fields = klass.getDeclaredFields();

				Element element = (Element) list.item(i);
				NodeList subList = element.getChildNodes();

				for (int m = 0; m < fields.length; m++) {
					

					String fieldName = fields[m].getName().toLowerCase();
					if (fieldName.equals("subLogList".toLowerCase())){//如果为subLogList 需要处理
						commonInfo.setAttribute(fieldName,getLogNameList());
					}else{

						for (int j = 0; j < subList.getLength(); j++) {

							// Text nodes report names such as #text, which never equal a field
							// name, so the Element cast below only runs on matching elements; a
							// repeated child name lets the later value overwrite the earlier one.
							String nodeName = subList.item(j).getNodeName().toLowerCase();
							if (nodeName.equals(fieldName)) {
								String nodeValue = ((Element)subList.item(j)).getAttribute("value");
								commonInfo.setAttribute(fieldName, nodeValue);
							}
						}
						
					}
				}
				// Entries whose lowercased names are equal replace one another in the table.
				properties.put(commonInfo.getName().toLowerCase(), commonInfo);
			}
			return properties;
		
		}catch(Exception e){
			e.printStackTrace();
			throw new CRLConfigException(e);
		}	
	}
	
	
	public static void main(String[] argv){
		
		try {
			LogConfigModel logConfigModel = (LogConfigModel) ConfigFactory.createConfigModel(Constants.XMLFILE,
					"cn.com.talvevo.assp.tools.crldownload.config.LogConfigModel"); 
			logConfigModel.parser("log","cn.com.talvevo.assp.tools.crldownload.info");
			System.out.println(logConfigModel.propertiesOfSize());
			LogInfo  logInfo1 = (LogInfo)logConfigModel.getProperty(0);
			LogInfo  logInfo2 = (LogInfo)logConfigModel.getProperty(1);
			System.out.println(logInfo1);
			System.out.println(logInfo2);
		} catch (CRLConfigException e) {
			e.printStackTrace();
		}
	}
	
}
