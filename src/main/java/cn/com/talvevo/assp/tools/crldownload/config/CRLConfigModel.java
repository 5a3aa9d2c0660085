/*
 * Turns a parsed DOM document into a Hashtable of info beans, keyed by each bean's lowercase name.
 * doConfigParser takes a slash-separated path and walks it from the document root one level at a
 * time, keeping every child whose name matches each segment. For each node that survives, it
 * creates an instance of infoClassName by reflection and fills the bean from child elements whose
 * names match its declared fields. Both infoClassName and document come from CommonConfigModel, so
 * parser and setDocument must run before doConfigParser.
 */
package cn.com.talvevo.assp.tools.crldownload.config;

import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.crldownload.info.CommonInfo;
import cn.com.talvevo.assp.tools.crldownload.info.URLInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @see CommonConfigModel
 * 参考此类的API文档
 * <p>
 */
public class CRLConfigModel extends CommonConfigModel {
	
	private static final Logger log=Logger.getLogger(CRLConfigModel.class);
	
	/**
	 * the logger
	 */
	private LogManager logger = LogManager.getHandle();

	/**.
	 * TextBundle (Metadata of errors)
	 */
	private static final TextBundle bundle = TextBundle
			.getInstance("cn.com.talvevo.assp.css.constants.Errors");
	
	private List NodeList2List( NodeList nodeList ){
		
		List tempList = new ArrayList();
	
		for( int i = 0 ;i<nodeList.getLength();i++ ){
			tempList.add( nodeList.item(i) );
		}
		
		return tempList;
		
	}
	
	private List getChildrenByNode( Node node ){
		
		NodeList nodeList = node.getChildNodes();
		return NodeList2List( nodeList );
		
	}
	
	/**
	 * The name check is exact and case-sensitive, so text and comment nodes (named "#text" or
	 * "#comment") and any differently cased element are dropped.
	 */
	private List ListFilterByName( List list ,String nodeName){

		List tempList = new ArrayList();
		
		for( int i=0 ;i<list.size() ;i++ ){
			
			Node node = (Node)list.get(i);
			String name = node.getNodeName();
			
			if( name.equals(nodeName) ){
					tempList.add(node);
			}
		}
		
		return tempList;
		
	}	

	
	/**
	 * Flattens one level: the children of every node in the list are put into a single list, in
	 * document order.
	 */
	private List getAllChildrenNodeList( List list ){
		
		List tempList = new ArrayList();
		
		for( int i=0 ;i<list.size() ;i++ ){

			Node node = (Node)list.get(i);
			tempList.addAll( getChildrenByNode( node ) );
			
		}
		
		return tempList;
		
	}
	
	/**
	 * For example, "config/ca" starts from [document]. The first pass keeps the document's
	 * children named config, and the second keeps all of their children named ca, across every
	 * matching config. An empty path returns just the document.
	 */
	private List getSelectNode( String MODEL ){
		
		StringTokenizer token = new StringTokenizer(MODEL ,"/");
		List selList = new ArrayList();
		List allList = null ;
		selList.add( document );
		
		while( token.hasMoreTokens() ){
			allList = getAllChildrenNodeList( selList );
			String nodeName = token.nextToken();
			selList = ListFilterByName( allList ,nodeName );
		}
		
		return selList;
	}
	
	

	private String getNodeAttribute(Node node ,String AttributeName){
		
		return ((Element)node).getAttribute(AttributeName);
		
	}
	
	/**
	 * Only fields declared on the info class itself are read, not inherited ones. Field and child
	 * names are compared ignoring case. A field with no matching child is never passed to
	 * setAttribute.
	 */
	private Object getConfigInfoInstance( Node currentNode )
			throws CRLConfigException {
		CommonInfo commonInfo = null;

		try {
			Class klass = Class.forName(infoClassName);
			commonInfo = (CommonInfo) klass.newInstance();
			Field[] fields = klass.getDeclaredFields();
			
			for( int i=0 ;i<fields.length; i++ ){
				
				String fieldName = fields[i].getName().toLowerCase();
				NodeList nodeList = currentNode.getChildNodes();
				
				Object value = null;
				
				for( int j=0 ;j<nodeList.getLength() ;j++ ){
					Node childNode = nodeList.item(j);
					String nodeName = childNode.getNodeName().toLowerCase();
					
					if( nodeName.equals(fieldName) ){
						// For a non-url field, the first matching child wins and the break stops
						// the search. A url child instead becomes a URLInfo holding its value and
						// crlname attributes. There is no break here, so every url child is passed
						// to setAttribute.
						if( !nodeName.equalsIgnoreCase("url") ){
							value = getNodeAttribute(childNode ,"value");
							commonInfo.setAttribute( fieldName, value );
							break;
						}else{
							String url = getNodeAttribute(childNode ,"value");
							String crlname = this.getNodeAttribute(childNode ,"crlname");
							value = new URLInfo(url, crlname);
							commonInfo.setAttribute(fieldName,value);
						}
					}
				}
			}
		} catch (ClassNotFoundException e) {
			// Each failure is logged twice, once to log4j and once through LogManager with a
			// bundle message, and is then wrapped as CRLConfigException.
			log.error(
					new StringBuilder().append("[").append(String.valueOf(10203014)).append(
							"] : [").append("JITE_CLASSNOTFOUNDEXCEPTION")
							.append("]").toString(), e);

			logger.errorLog("10706014", getClass().getName()
					+ ".getConfigInfoInstance()", bundle.getText("10706014"), e);
			throw new CRLConfigException(e);
		} catch (InstantiationException e) {
			log.error(
					new StringBuilder().append("[").append(String.valueOf(10203015))
							.append("] : [").append("JITE_INSTANTIATIONEXCEPTION").append(
									"]").toString(), e);
			logger
					.errorLog("10706015", getClass().getName()
							+ ".getConfigInfoInstance()",
							bundle.getText("10706015"), e);
			throw new CRLConfigException(e);
		} catch (IllegalAccessException e) {
			log.error(
					new StringBuilder().append("[").append(String.valueOf(10203016))
							.append("] : [").append(
									"JITE_ILLEGALACCESSEXCEPTION").append("]")
							.toString(), e);
			logger.errorLog("10706016", getClass().getName()
					+ ".getConfigInfoInstance()", bundle.getText("10706016"), e);
			throw new CRLConfigException(e);
		}

		return commonInfo;
	}
	
	/**
	 * 解析一个对象节点的数据.
	 * <p>
	 * 
	 * @param MODEL
	 *            配置文件的某个节点的路径
	 * @throws CRLConfigException
	 *             解析过程中的异常信息
	 * @see CommonConfigModel#doConfigParser(java.lang.String)
	 * @return 解析后的信息集合
	 */
	Hashtable doConfigParser(String MODEL) throws CRLConfigException {

		if (log.isDebugEnabled()) {
			log.debug("parser model : " + MODEL);
		}
		List selList = getSelectNode( MODEL );
		// Initial capacity 5 and load factor 0.75; the table grows as needed.
		Hashtable properties = new Hashtable(5, .75f);

		for( int i=0 ;i<selList.size() ;i++ ){
			CommonInfo commonInfo = (CommonInfo) getConfigInfoInstance(
					(Node) selList.get(i));
			
			if (log.isDebugEnabled()) {
				log.debug("PUT [name = "
						+ commonInfo.getName().toLowerCase() + ",value = "
						+ commonInfo + "]");
			}
			
			// Keys are lowercased, which matches getProperty's lowercase lookup. Two nodes whose
			// names differ only in case keep only the later one, and getName must not be null.
			properties.put(commonInfo.getName().toLowerCase(), commonInfo);	
		}

		return properties;
	}

	public static void main(String[] args) {
	}
}
