/*
 * Turns a parsed XML Document into a table of info objects. getSelectNode walks a slash path such
 * as "config/ca" one level at a time from the document, keeping the children whose node name
 * matches each token. For each selected element, getConfigInfoInstance creates the class named by
 * InfoClassName through reflection and fills its declared fields from same-named child elements.
 * doConfigParser stores the results keyed by lowercased name. The document must be set before
 * parsing, and InfoClassName is set through parser.
 */
package cn.com.talvevo.assp.css.certdownload.config;

import cn.com.talvevo.assp.css.certdownload.info.CommonInfo;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.TextBundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CertConfigModel extends CommonConfigModel {
	
   private  final static Logger log = Logger.getLogger(CertConfigModel.class);
   
   /**
    * Loads the same base name as CSSConstants.ERROR_PROPERTIES, written here as a literal.
    */
   private static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");
   /**
    * 返回类名
    */
   private final String LOCATION = getClass().getName();

   /**
    * 把nodelist 转换成list
    * @param nodeList
    * @return
    */
   private List NodeList2List(NodeList nodeList) {
     List tempList = new ArrayList();
     for (int i= 0;i < nodeList.getLength();i++) {
         tempList.add(nodeList.item(i));
     }
     return tempList;
   }

   /**
    * 得到节点的所有子节点
    * @param node
    * @return
    */
   private List getChildrenByNode(Node node) {
     NodeList nodeList = node.getChildNodes();
     return NodeList2List(nodeList);
   }

   /**
    * 过滤不想要的节点
    * @param list
    * @param nodeName
    * @return
    */
   private List ListFilterByName(List list,String nodeName) {
     List tempList = new ArrayList();
     for (int i= 0;i < list.size();i++) {
        Node node = (Node) list.get(i);
        String name = node.getNodeName();
        // Names are compared case-sensitively here, unlike the field match in
        // getConfigInfoInstance. Text nodes are named "#text", so whitespace between elements is
        // dropped.
        if (name.equals(nodeName))
          tempList.add(node);
     }
     return tempList;
   }

   /**
    * 所有节点的子节点列表
    * @param list
    * @return
    */
   private List getAllChildrenNodeList(List list) {
     List tempList = new ArrayList();
     for (int i= 0;i < list.size();i++) {
         Node node = (Node) list.get(i);
         tempList.addAll(getChildrenByNode(node));
     }
     return tempList;
   }

   /**
    * 按照model，得到需要的节点
    * @param MODEL
    * @return
    */
   private List getSelectNode(
           String MODEL) {
    // StringTokenizer skips empty tokens, so "/config/ca" and "config/ca" select the same nodes:
    // first the document children named config, then their children named ca. An empty path leaves
    // only the document itself in the list.
    StringTokenizer token = new StringTokenizer(MODEL, "/");
    List selList = new ArrayList();
    List allList = null;
    selList.add(document);
    while (token.hasMoreTokens()) {
        // get All children
     allList = getAllChildrenNodeList(selList);
     String nodeName = token.nextToken();
     // filter allList by nodeName
     selList = ListFilterByName(allList, nodeName);
    }
    return selList;
   }

   /**
    * @param node
    * @param AttributeName
    * @return
    */
   private String getNodeAttribute(Node node,String AttributeName) {
     // The cast throws ClassCastException for a node that is not an element; a missing attribute
     // does not throw.
     return ((Element)node).getAttribute(AttributeName);
   }

   /**
    * 利用XML中获得的Node，返回所需的info实例 
    * @param currentNode
    * @return
    * @throws CSSException
    */
   private Object getConfigInfoInstance(Node currentNode) throws CSSException {
        CommonInfo commonInfo = null ;
        try {
            // A null InfoClassName makes Class.forName throw NullPointerException, which none of
            // the catch blocks below handle, so it propagates.
            Class klass = Class.forName(InfoClassName);
            commonInfo = (CommonInfo) klass.newInstance();
            // getDeclaredFields returns only fields declared on the info class itself, not
            // inherited ones. The name is lowercased, so a field "crlUrl" matches both <crlurl
            // value="x"/> and <CrlUrl value="x"/>.
            Field[] fields = klass.getDeclaredFields();
            for (int i= 0;i < fields.length;i++) {
                String fieldName = fields[i].getName().toLowerCase();
                NodeList nodeList =	currentNode.getChildNodes() ;
                Object value = null ;
                for (int j = 0;j < nodeList.getLength();j++) {
                	Node childNode =	nodeList.item(j) ;
                	String nodeName = childNode.getNodeName().toLowerCase() ;
                	if (nodeName.equals(fieldName)) {
						/** 在属性中得到需要的信息
						 * formate : <fieldname value = "xxxx"/>
						 * 注意：所有信息均在属性中，无内容
						 */
                		value = getNodeAttribute(childNode, "value") ;
                    	// The setter receives the lowercased field name. The break keeps the first
                    	// matching child, so a repeated child element is ignored.
                    	commonInfo.setAttribute(fieldName,value) ;
						break ;
                	}
                }
            }
        } catch(ClassNotFoundException e) {
            // Each reflection failure maps to its own error code, and the cause is kept.
            throw new CSSException("10706037",
		            				bundle.getText("10706037"), 
		            				LOCATION + ".getConfigInfoInstance(String)",
		            				e);
        } catch(InstantiationException e) {
            throw new CSSException("10706038",
		    				bundle.getText("10706038"), 
		    				LOCATION + ".getConfigInfoInstance(String)",
		    				e);
        } catch (IllegalAccessException e) {
    		throw new CSSException("10706039",
						bundle.getText("10706039"), 
						LOCATION + ".getConfigInfoInstance(String)",
						e);
				}
        return commonInfo ;
   }


   /**
    *  按照model解析节点，以info名称（小写）为键存入hashtable
    * 
    * @param MODEL
    * @return
    * @throws CSSException
    */
	@Override
	Hashtable doConfigParser(String MODEL) throws CSSException {
		if ( log.isDebugEnabled() )
			log.debug(
				"parser model : " + MODEL) ;
		List selList = getSelectNode(MODEL);
		// The Hashtable rejects null, so an info whose name is null throws NullPointerException.
		// Two elements whose names differ only by case share a key, and the later one replaces the
		// earlier; for example, "MyCARoot" is stored as "mycaroot".
		Hashtable properties = new Hashtable(5, 0.75f);
		for (int i = 0; i < selList.size(); i++) {
			CommonInfo commonInfo = (CommonInfo)getConfigInfoInstance((Node) selList.get(i));
			if ( log.isDebugEnabled() )
				log.debug("PUT [" + "name = " + commonInfo.getName().toLowerCase()
					        + ",value = " + commonInfo + "]") ;
			properties.put(commonInfo.getName().toLowerCase(), commonInfo);
		}
		return properties ;
   }

	public static void main(String[] args) {
	}
}
