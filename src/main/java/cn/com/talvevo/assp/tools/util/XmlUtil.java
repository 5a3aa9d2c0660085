/*
 * Static helpers that read and write JDOM XML documents through XPath queries. Documents are
 * parsed from a file, a path or a stream, then queried for element text, attribute values, node
 * lists or counts, edited, and pretty-printed back to a file or stream. Most readers come in
 * pairs: one takes a Document and uses its root element as the XPath context, the other uses a
 * given Element directly. The typed readers first fetch a string through getElementText or
 * getFirstAttributeValue, then parse it with Boolean.valueOf, convertStrToInt or convertStrToLng.
 * Another family reads one shared static Document that must first be stored through setDocument,
 * and throws until then.
 */
package cn.com.talvevo.assp.tools.util;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

public class XmlUtil {

	/**
	 * Shared document read by getFirstElementText, getElements(String), getElementsText(String)
	 * and getElementCount(String). It is static, so it holds one value for the whole class, and
	 * each of those readers sees whichever document was stored last.
	 */
	private static Document w_doc;

	/**
	 * This is an instance method, yet it writes the static field. Calling it on any instance
	 * therefore replaces the document seen by every shared-document reader.
	 */
	public void setDocument(Document doc) {
		w_doc = doc;
	}

	/**
	 * 从文档中获取指定的XPATH表达式的第一个元素的配置文件的值, 返回String类型, 如找不到指定的元素，则返回空字符串.
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return String
	 */
	public static String getElementText(Document doc, String xpath)
			throws CinasException {

		// A null document is rejected with code 19905001 before the root element is read.
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElementText()");
		}
		try {
			Element root = doc.getRootElement();
			// The XPath is evaluated with the root element as context. An absolute path such as
			// /a/b still resolves from the document top, while a relative path such as b/c is
			// looked up beneath the root.
			List list = XPath.selectNodes(root, xpath);
			String tempstr = "";
			Element element = null;
			// Only the first match is used, and it is cast to Element, so the expression must
			// select elements. With no match the result is an empty string, not null. getText
			// returns only the element's own text, excluding child elements, and does not trim it.
			if (list.size() > 0) {
				element = (Element) list.get(0);
				tempstr = element.getText();
				if (tempstr == null) {
					tempstr = "";
				}
			}
			return tempstr;
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档或元素中获取指定的XPATH表达式的第一个元素的配置文件的值, 返回String类型, 如找不到指定的元素，则返回空字符串.
	 *
	 * @param element
	 *            Element
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return String
	 */
	public static String getElementText(Element element, String xpath)
			throws CinasException {

		if (element == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Element参数为NULL！", "XmlUtil.getElementText()");
		}

		try {
			// Same lookup as the Document overload, but the given element is the context node, so
			// relative paths resolve beneath it.
			List list = XPath.selectNodes(element, xpath);
			String tempstr = "";
			Element tmpElement = null;
			if (list.size() > 0) {
				tmpElement = (Element) list.get(0);
				tempstr = tmpElement.getText();
				if (tempstr == null) {
					tempstr = "";
				}
			}
			return tempstr;
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档中获取指定的元素的值，返回值将转换为Boolean类型。
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return boolean
	 */
	public static boolean getBoolElementText(Document doc, String xpath)
			throws CinasException {
		boolean rtnvalue = false;
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		String tmpStr = "";
		tmpStr = getElementText(doc, xpath);
		// Boolean.valueOf yields true only for the text true in any letter case. An empty result
		// from a missing element gives false, as does text such as yes or 1. The text is
		// untrimmed, so ' true ' with spaces also gives false.
		return Boolean.valueOf(tmpStr).booleanValue();
	}

	/**
	 * 从文档或元素中获取指定的元素的值，返回值将转换为Boolean类型。
	 *
	 * @param element
	 *            Element
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return boolean
	 */
	public static boolean getBoolElementText(Element element, String xpath)
			throws CinasException {
		boolean rtnvalue = false;
		if (element == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "element参数为NULL！", "XmlUtil.getElements()");
		}
		String tmpStr = "";
		tmpStr = getElementText(element, xpath);
		// Same conversion rule as the Document overload: only case-insensitive true maps to true,
		// and padded text maps to false.
		return Boolean.valueOf(tmpStr).booleanValue();
	}

	/**
	 * 从文档中获取指定的元素的值，返回值将转换为Integer类型，如果转换发生错误，则返回指定的默认值。
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @param defvalue
	 *            int
	 * @throws CinasException
	 * @return int
	 */
	public static int getIntElementText(Document doc, String xpath,
			int defvalue) throws CinasException {
		int rtnvalue = 0;
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		String tmpStr = "";
		tmpStr = getElementText(doc, xpath);
		// The untrimmed text goes to convertStrToInt. An empty string from a missing element,
		// non-numeric text, padded text such as ' 5 ', or a number beyond int range all return
		// defvalue.
		rtnvalue = convertStrToInt(tmpStr, defvalue);
		return rtnvalue;
	}

	/**
	 * 从文档或元素中获取指定的元素的值，返回值将转换为Integer类型，如果转换发生错误，则返回指定的默认值。
	 *
	 * @param element
	 *            Element
	 * @param xpath
	 *            String
	 * @param defvalue
	 *            int
	 * @throws CinasException
	 * @return int
	 */

	public static int getIntElementText(Element element, String xpath,
			int defvalue) throws CinasException {
		int rtnvalue = 0;
		if (element == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "element参数为NULL！", "XmlUtil.getElements()");
		}
		String tmpStr = "";
		tmpStr = getElementText(element, xpath);
		// Same rule as the Document overload, with the given element as XPath context.
		rtnvalue = convertStrToInt(tmpStr, defvalue);
		return rtnvalue;
	}

	/**
	 * 从文档中获取指定的元素的值，返回值将转换为Long 类型，如果转换发生错误，则返回指定的默认值。
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @param defvalue
	 *            long
	 * @throws CinasException
	 * @return long
	 */
	public static long getLngElementText(Document doc, String xpath,
			long defvalue) throws CinasException {
		long rtnvalue = 0;
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		String tmpStr = "";
		tmpStr = getElementText(doc, xpath);
		// Works like the int reader but with long range. For example, text 9999999999 fits a long
		// and is returned, while an empty string from a missing element returns defvalue.
		rtnvalue = convertStrToLng(tmpStr, defvalue);
		return rtnvalue;
	}

	/**
	 * 从文档或元素中获取指定的元素的值，返回值将转换为Long类型，如果转换发生错误，则返回指定的默认值。
	 *
	 * @param element
	 *            Element
	 * @param xpath
	 *            String
	 * @param defvalue
	 *            long
	 * @throws CinasException
	 * @return long
	 */
	public static long getLngElementText(Element element, String xpath,
			long defvalue) throws CinasException {
		long rtnvalue = 0;
		if (element == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "element参数为NULL！", "XmlUtil.getElements()");
		}
		String tmpStr = "";
		tmpStr = getElementText(element, xpath);
		// Same long conversion, with the given element as XPath context.
		rtnvalue = convertStrToLng(tmpStr, defvalue);
		return rtnvalue;
	}

	/**
	 * 从文档中获取指定的XPATH表达式的第ino个元素(超出范围时取第一个或最后一个), 返回Element类型, 如找不到指定的元素，则返回null.
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @param ino
	 *            int
	 * @throws CinasException
	 * @return Element
	 */
	public static Element getElement(Document doc, String xpath, int ino)
			throws CinasException {
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		Element element = null;
		try {
			Element root = doc.getRootElement();
			List list = XPath.selectNodes(root, xpath);
			// With no matches, null is returned before ino is clamped, so callers must test the
			// result for null.
			if (list.size() <= 0) {
				return element;
			}
			// ino counts from 1 and is clamped into 1..size. With three matches, ino 0 selects the
			// first, ino 5 the third, and ino 2 maps to list index 1.
			if (ino < 1) {
				ino = 1;
			}
			if (ino > list.size()) {
				ino = list.size();
			}
			// The cast assumes the expression selects elements.
			element = (Element) list.get(ino - 1);
			return element;
		} catch (JDOMException jdome) {
			throw new CinasException("19905001", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档中获取指定的XPATH表达式的元素, 返回List类型, 如找不到指定的元素，则返回空集合.
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return java.util.List
	 */
	public static List getElements(Document doc, String xpath)
			throws CinasException {
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		try {
			Element root = doc.getRootElement();
			// The JDOM result list is returned as is, so it may hold elements, attributes or text
			// nodes depending on the expression. An unmatched path gives an empty list.
			return XPath.selectNodes(root, xpath);
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档中获取指定的XPATH表达式的所有指定属性，以ArrayList的形势返回。
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return java.util.ArrayList
	 */
	public static ArrayList getAttributesValues(Document doc, String xpath)
			throws CinasException {
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}

		ArrayList al = new ArrayList();
		try {
			Element root = doc.getRootElement();
			List list = XPath.selectNodes(root, xpath);
			String textstr = "";
			String tempstr = "";
			Attribute attribute = null;

			// Each node is cast to Attribute, so the expression must end in an attribute step such
			// as @name. Values are trimmed and blank ones skipped: values ' a ', '' and 'b' yield
			// [a, b]. Duplicates are kept in the order selectNodes returns them.
			for (int i = 0; i < list.size(); i++) {
				attribute = (Attribute) list.get(i);
				tempstr = attribute.getValue();
				if (tempstr != null) {
					if (tempstr.trim().length() > 0) {
						al.add(tempstr.trim());
					}
				}
			}

			return al;
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档或元素中获取指定的XPATH表达式的第一个属性的值, 返回String类型, 如找不到指定的属性，则返回空字符串.
	 *
	 * @param element
	 *            Element
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return String
	 */
	public static String getFirstAttributeValue(Element element, String xpath)
			throws CinasException {
		if (element == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Element参数为NULL！", "XmlUtil.getElements()");
		}
		try {
			List list = XPath.selectNodes(element, xpath);
			String textstr = "";
			Attribute attribute = null;
			// Only the first match is read, and it is cast to Attribute. With no match, the
			// initial empty string is returned.
			if (list.size() > 0) {
				attribute = (Attribute) list.get(0);
				textstr = attribute.getValue();
			}
			// Because the value is trimmed here, the boolean, int and long attribute readers
			// receive stripped text, so ' 42 ' parses as 42.
			if (textstr != null) {
				textstr = textstr.trim();
			}
			return textstr;
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档中获取指定的XPATH表达式的第一个属性的值, 返回String类型, 如找不到指定的属性，则返回空字符串.
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return String
	 */
	public static String getFirstAttributeValue(Document doc, String xpath)
			throws CinasException {
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		try {
			Element root = doc.getRootElement();
			// Same lookup as the Element overload, with the document root as context.
			List list = XPath.selectNodes(root, xpath);
			String textstr = "";
			Attribute attribute = null;
			if (list.size() > 0) {
				attribute = (Attribute) list.get(0);
				textstr = attribute.getValue();
			}
			if (textstr != null) {
				textstr = textstr.trim();
			}
			return textstr;
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档中获取指定的元素的所有属性的Name和Value, 以Hashtable的格式返回,没有的话则返回null.
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return java.util.Hashtable
	 */
	public static Hashtable getAttributeValues(Document doc, String xpath)
			throws CinasException {
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		// Unlike most Document readers, this one rejects a blank xpath, with code 19905003.
		if (xpath == null || xpath.trim().length() == 0) {
			throw new CinasException("19905003", "解释指定XML文件出错："
					+ "xpath参数为NULL！", "XmlUtil.getElements()");
		}
		Hashtable ht = new Hashtable();
		try {
			Element root = doc.getRootElement();
			List list = XPath.selectNodes(root, xpath);
			String textstr = "";
			String tempstr = "";
			Element element = null;
			Attribute attribute = null;

			// Only the first matched node is examined, and it must be an element. Each of its
			// attributes is copied as name to value.
			if (list.size() > 0) {
				element = (Element) list.get(0);
				list = element.getAttributes();
				for (int i = 0; i < list.size(); i++) {
					attribute = (Attribute) list.get(i);
					tempstr = attribute.getValue();
					// Hashtable rejects null values, hence the guard before put.
					if (tempstr != null) {
						ht.put(attribute.getName(), attribute.getValue());
					}
				}
			}
			// An empty table is turned into null. A missing element and an element without
			// attributes both return null, so callers must test for null rather than for size.
			if (ht.size() < 1) {
				ht = null;
			}
			return ht;
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档中获取指定的属性的值，返回值将转换为Boolean类型。
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return boolean
	 */
	public static boolean getBoolAttributeValue(Document doc, String xpath)
			throws CinasException {
		boolean rtnvalue = false;
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		String textstr = getFirstAttributeValue(doc, xpath);
		// Boolean.valueOf receives the already trimmed attribute value, so ' TRUE ' becomes true,
		// and a missing attribute (empty string) becomes false.
		return Boolean.valueOf(textstr).booleanValue();
	}

	/**
	 * 从文档或元素中获取指定的属性的值，返回值将转换为Boolean类型。
	 *
	 * @param element
	 *            Element
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return boolean
	 */
	public static boolean getBoolAttributeValue(Element element, String xpath)
			throws CinasException {
		boolean rtnvalue = false;
		if (element == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Element参数为NULL！", "XmlUtil.getElements()");
		}
		String textstr = getFirstAttributeValue(element, xpath);
		return Boolean.valueOf(textstr).booleanValue();
	}

	/**
	 * 从文档或元素中获取指定的属性的值，返回值将转换为Integer类型，如果转换发生错误，则返回指定的默认值。
	 *
	 * @param element
	 *            Element
	 * @param xpath
	 *            String
	 * @param defvalue
	 *            int
	 * @throws CinasException
	 * @return int
	 */
	public static int getIntAttributeValue(Element element, String xpath,
			int defvalue) throws CinasException {
		int rtnvalue = 0;
		if (element == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Element参数为NULL！", "XmlUtil.getElements()");
		}
		String textstr = getFirstAttributeValue(element, xpath);
		// The value arrives trimmed, so ' 7 ' returns 7, while '7x', an empty string or a number
		// beyond int range return defvalue.
		rtnvalue = convertStrToInt(textstr, defvalue);
		return rtnvalue;
	}

	/**
	 * 从文档中获取指定的属性的值，返回值将转换为Integer类型，如果转换发生错误，则返回指定的默认值。
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @param defvalue
	 *            int
	 * @throws CinasException
	 * @return int
	 */
	public static int getIntAttributeValue(Document doc, String xpath,
			int defvalue) throws CinasException {
		int rtnvalue = 0;
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		String textstr = getFirstAttributeValue(doc, xpath);
		// Same trimmed-then-parsed rule, with the document root as XPath context.
		rtnvalue = convertStrToInt(textstr, defvalue);
		return rtnvalue;
	}

	/**
	 * 从文档或元素中获取指定的属性的值，返回值将转换为Long类型，如果转换发生错误，则返回指定的默认值。
	 *
	 * @param element
	 *            Element
	 * @param xpath
	 *            String
	 * @param defvalue
	 *            long
	 * @throws CinasException
	 * @return long
	 */
	public static long getLngAttributeValue(Element element, String xpath,
			long defvalue) throws CinasException {
		long rtnvalue = 0;
		if (element == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Element参数为NULL！", "XmlUtil.getElements()");
		}
		String textstr = getFirstAttributeValue(element, xpath);
		// Trimmed attribute text parsed as long; unparsable or out-of-range text returns defvalue.
		rtnvalue = convertStrToLng(textstr, defvalue);
		return rtnvalue;
	}

	/**
	 * 从文档中获取指定的属性的值，返回值将转换为Long类型，如果转换发生错误，则返回指定的默认值。
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @param defvalue
	 *            long
	 * @throws CinasException
	 * @return long
	 */
	public static long getLngAttributeValue(Document doc, String xpath,
			long defvalue) throws CinasException {
		long rtnvalue = 0;
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "Document参数为NULL！", "XmlUtil.getElements()");
		}
		String textstr = getFirstAttributeValue(doc, xpath);
		// Same long conversion, with the document root as XPath context.
		rtnvalue = convertStrToLng(textstr, defvalue);
		return rtnvalue;
	}

	/**
	 * 从初始化设置的文档中获取指定的XPATH表达式的第一个元素的配置文件的值, 返回String类型, 如找不到指定的元素，则返回空字符串.
	 *
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return String
	 */
	public static String getFirstElementText(String xpath)
			throws CinasException {
		// setDocument must have been called first; this method reads the shared static document.
		if (w_doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "未设置Document参数！", "XmlUtil.getElements()");
		}
		if (xpath == null || xpath.trim().length() == 0) {
			throw new CinasException("19905002", "解释指定XML文件出错："
					+ "xpath参数为NULL！", "XmlUtil.getFirstElementText()");
		}
		try {
			Element root = w_doc.getRootElement();
			List list = XPath.selectNodes(root, xpath);
			String textstr = "";
			String tempstr = "";

			if (list.size() > 0) {
				// getValue, unlike the getText used in getElementText, joins the text of all
				// descendants. For <a>x<b>y</b></a> it returns xy, and the result is then trimmed.
				tempstr = ((Element) list.get(0)).getValue();
				if (tempstr != null) {
					textstr = tempstr.trim();
				}
			}
			return textstr;
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档中获取指定的XPATH表达式的所有元素的配置文件的值,以String[]的类型返回,
	 * 元素值前后空格将被去掉(只对元素的存在空格的情况,不适用属性),没有的话则返回空数组.
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return String[]
	 */
	public static String[] getElementsText(Document doc, String xpath)
			throws CinasException {
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "未设置Document参数！", "XmlUtil.getElements()");
		}
		if (xpath == null || xpath.trim().length() == 0) {
			throw new CinasException("19905003", "解释指定XML文件出错："
					+ "xpath参数为NULL！", "XmlUtil.getElementsText()");
		}
		String[] tmpStrArray = null;
		try {
			Element root = doc.getRootElement();
			List list = XPath.selectNodes(root, xpath);
			// The array is sized to the match count, so no match yields an empty array. Each match
			// must be an element, and its descendant text is stored trimmed.
			tmpStrArray = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				tmpStrArray[i] = ((Element) list.get(i)).getValue().trim();
			}
			return tmpStrArray;
		} catch (JDOMException jdome) {
			throw new CinasException("19905001", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从初始化设置的文档中获取指定的XPATH表达式的元素, 返回List类型, 如找不到指定的元素，则返回空集合.
	 *
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return java.util.List
	 */
	public static List getElements(String xpath) throws CinasException {
		if (w_doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "未设置Document参数！", "XmlUtil.getElements()");
		}
		try {
			Element root = w_doc.getRootElement();
			// Returns the JDOM node list from the shared document; the xpath argument itself is
			// not checked before evaluation.
			return XPath.selectNodes(root, xpath);
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从初始化设置的文档中获取指定的XPATH表达式的所有元素的配置文件的值,以String[]的类型返回,
	 * 元素值前后空格将被去掉(只对元素的存在空格的情况,不适用属性),没有的话则返回空数组.
	 *
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return String[]
	 */
	public static String[] getElementsText(String xpath) throws CinasException {
		if (w_doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "未设置Document参数！", "XmlUtil.getElements()");
		}
		String[] tmpStrArray = null;
		try {
			Element root = w_doc.getRootElement();
			List list = XPath.selectNodes(root, xpath);
			// Same as the Document overload, but reads the shared document; each match must be an
			// element.
			tmpStrArray = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				tmpStrArray[i] = ((Element) list.get(i)).getValue().trim();
			}
			return tmpStrArray;
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档中获取指定的XPATH表达式的元素,并设置为指定格式的值。
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @param name
	 *            String
	 * @param value
	 *            String
	 * @throws CinasException
	 */
	public static void setAttributeValue(Document doc, String xpath,
			String name, String value) throws CinasException {
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "未设置Document参数！", "XmlUtil.setAttributeValue()");
		}
		if (xpath == null || xpath.trim().length() == 0) {
			throw new CinasException("19905003", "解释指定XML文件出错："
					+ "未设置xpath参数！", "XmlUtil.setAttributeValue()");
		}
		// A null value is stored as the empty string, so every attribute this method touches ends
		// up with a value.
		if (value == null) {
			value = "";
		}
		try {
			Element root = doc.getRootElement();
			List list = XPath.selectNodes(root, xpath);
			// Every match is updated. Attribute nodes get the value directly, elements get
			// attribute name created or overwritten, and other node kinds such as text are left as
			// they are. If a later element match fails the blank-name check, matches earlier in
			// the list have already been changed.
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) instanceof Attribute) {
					((Attribute) list.get(i)).setValue(value);
				} else if (list.get(i) instanceof Element) {
					// name is needed only for element matches, so a blank name is accepted when
					// the expression selects attributes alone.
					if (name == null || name.trim().length() == 0) {
						throw new CinasException("欲设置的属性名称不允许为空！",
								"XmlUtil.setAttributeValue()");
					}
					Attribute attribute = ((Element) list.get(i))
							.getAttribute(name);
					// getAttribute returns null when the element lacks that attribute, and then a
					// new one is added; otherwise the existing attribute is updated in place.
					if (attribute == null) {
						attribute = new Attribute(name, value);
						((Element) list.get(i)).setAttribute(attribute);
					} else {
						attribute.setValue(value);
					}
				}
			}
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从文档中获取指定的XPATH表达式的元素,并设置名称及相关参数及内容。
	 *
	 * @param doc
	 *            Document
	 * @param xpath
	 *            String
	 * @param name
	 *            String
	 * @param value
	 *            String
	 * @throws CinasException
	 */
	public static void setElementText(Document doc, String xpath, String name,
			String value) throws CinasException {
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "未设置Document参数！", "XmlUtil.setAttributeValue()");
		}
		if (xpath == null || xpath.trim().length() == 0) {
			throw new CinasException("19905003", "解释指定XML文件出错："
					+ "未设置xpath参数！", "XmlUtil.setAttributeValue()");
		}
		if (name == null || name.trim().length() == 0) {
			throw new CinasException("19905004", "欲设置的元素名称不允许为空！",
					"XmlUtil.setAttributeValue()");
		}
		if (value == null) {
			value = "";
		}
		try {
			Element root = doc.getRootElement();
			List list = XPath.selectNodes(root, xpath);
			if (list == null) {
				throw new CinasException("19905005", "欲设置的元素不存在！",
						"XmlUtil.setAttributeValue()");
			}

		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 获取初始化时的文档中的指定的XPATH表达式的元素数量。
	 *
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return int
	 */
	public static int getElementCount(String xpath) throws CinasException {
		// Like the other shared-document readers, this needs setDocument to have been called
		// first.
		if (w_doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "未设置Document参数！", "XmlUtil.getElements()");
		}
		try {
			Element root = w_doc.getRootElement();
			// The count covers every node the expression selects, not only elements; for example,
			// a path ending in @id counts attributes.
			List list = XPath.selectNodes(root, xpath);
			return list.size();
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 获取指定的文件中的指定的XPATH表达式的元素数量。
	 *
	 * @param xpath
	 *            String
	 * @throws CinasException
	 * @return int
	 */
	public static int getElementCount(Document doc, String xpath)
			throws CinasException {
		if (doc == null) {
			throw new CinasException("19905001", "解释指定XML文件出错："
					+ "未设置Document参数！", "XmlUtil.getElements()");
		}
		try {
			Element root = doc.getRootElement();
			// Same count against a caller-supplied document, with its root as context.
			List list = XPath.selectNodes(root, xpath);
			return list.size();
		} catch (JDOMException jdome) {
			throw new CinasException("19905002", "解释指定XML文件出错:！"
					+ jdome.getMessage(), "XmlUtil.getElements()");
		}
	}

	/**
	 * 从指定的文件加载Document对象。
	 *
	 * @param file
	 *            File
	 * @throws CSSException
	 * @return Document
	 */

	public static Document getDocument(File file) throws CSSException {

		if (file == null) {
			throw new CSSException("19905006", "加载指定XML文件出错："
					+ "File参数为NULL！", "XmlUtil.getDocument()");
		}
		// A missing path and a directory both fail here with 19905006, before any stream is
		// opened. FileNotFoundException can still occur, for instance when the file cannot be
		// read, and maps to 19905007.
		if (file.exists() && !file.isDirectory()) {
			try {

				// The opened stream is passed to the stream overload, which does all parsing and
				// error mapping.
				return getDocument(new FileInputStream(file));

			} catch (FileNotFoundException e) {
				throw new CSSException("19905007", "加载指定XML文件出错："
						+ e.getMessage(), "XmlUtil.getDocument()");
			}
		} else {
			throw new CSSException("19905006", "加载指定XML文件出错："
					+ "File指定的文件不存在或指定的为目录！", "XmlUtil.getDocument()");
		}
	}

	/**
	 * 从指定的输入流中加载Document对象。
	 *
	 * @param in
	 *            InputStream
	 * @throws CSSException
	 * @return Document
	 */

	public static Document getDocument(InputStream in) throws CSSException {
		if (in == null) {
			throw new CSSException("19905001", "加载指定XML文件出错："
					+ "InputStream参数为NULL！", "XmlUtil.getDocument()");
		}
		try {
			// A new builder is created on each call, so no parser state is shared between loads.
			SAXBuilder builder = new SAXBuilder();
			// 禁止解析外部实体
			builder.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			builder.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			// Parsing starts only after both features are set. A malformed document surfaces as
			// JDOMException, mapped to 19905001; a read failure surfaces as IOException, mapped to
			// 19905007.
			Document doc = builder.build(in);
			return doc;
		} catch (JDOMException jdome) {
			throw new CSSException("19905001", "加载指定XML文件出错："
					+ jdome.getMessage(), "XmlUtil.getDocument()");
		} catch (IOException ie) {
			throw new CSSException("19905007", "加载指定XML文件出错："
					+ ie.getMessage(), "XmlUtil.getDocument()");
		}
	}

	/**
	 * 从fileStr所指定的路径的文件中加载Document对象。
	 *
	 * @param fileStr
	 *            String
	 * @throws CSSException
	 * @return Document
	 */

	public static Document getDocument(String fileStr) throws CSSException {
		// The path is not checked here; new File(null) throws NullPointerException, and the
		// existence and directory checks happen in the File overload.
		File file = new File(fileStr);
		return getDocument(file);
	}

	/**
	 * 转义XML特殊字符:
	 * 单引号 ' 转换为 &apos; 双引号 " 转换为 &quot; 大于号 > 转换为 &gt;
	 * 小于号 < 转换为 &lt; & 转换为 &amp; 换行符 \n 转换为 &#xD;
	 *
	 * @param s
	 *            String，待转义的字符串
	 * @return String，转义后的字符串，s为null时返回null
	 */
	public static String escapeSpecialCharacters(String s) {
		if (s == null) {
			return null;
		}
		int i = 0;
		if (s == null) {
			i = 0;
		} else {
			i = s.length();
		}
		int j = 0;
		boolean flag = false;
		// The first pass finds the index of the first character that needs escaping. If there is
		// none, the original string is returned unchanged and no buffer is allocated.
		for (; j < i; j++) {
			char c = s.charAt(j);
			if (c == '&' || c == '<' || c == '>' || c == '\'' || c == '"'
					|| c == '\n') {
				flag = true;
				break;
			}
		}

		if (flag) {
			StringBuffer stringbuffer = new StringBuffer();
			// Characters before that index are copied in one step, then the loop resumes from it.
			// For a<b, j stops at 1, 'a' is copied, and the output is a&lt;b.
			stringbuffer.append(s.substring(0, j));
			for (; j < i; j++) {
				char c1 = s.charAt(j);
				switch (c1) {
				case '<':
					stringbuffer.append("&lt;");
					break;

				case '>':
					stringbuffer.append("&gt;");
					break;

				// Each character is handled once, so text that is already escaped is escaped
				// again: &lt; becomes &amp;lt;.
				case '&':
					stringbuffer.append("&amp;");
					break;

				case '"':
					stringbuffer.append("&quot;");
					break;

				case '\'':
					stringbuffer.append("&apos;");
					break;
				case '\n':
					stringbuffer.append("&#xD;");
					break;

				default:
					stringbuffer.append(c1);
					break;
				}
			}

			s = stringbuffer.toString();
		}
		return s;
	}

	/**
	 * 字符串转换为Integer类型，如果转换发生异常，则返回指定的默认值。
	 *
	 * @param _str
	 *            String
	 * @param _defaultvalue
	 *            int
	 * @return int
	 */
	public static int convertStrToInt(String _str, int _defaultvalue) {
		int tIntTemp = 0;
		try {
			// parseInt accepts an optional sign and decimal digits only. It throws
			// NumberFormatException for null, empty, padded or out-of-range text, and all of these
			// yield the default. For example, '-12' gives -12, while '2147483648' gives the
			// default.
			tIntTemp = Integer.parseInt(_str);
		} catch (NumberFormatException ne) {
			tIntTemp = _defaultvalue;
		}
		return tIntTemp;
	}

	/**
	 * 字符串转换为Long类型，如果转换发生异常，则返回指定的默认值。
	 *
	 * @param _str
	 *            String，被转换的字符串
	 * @param _defaultvalue
	 *            long，默认值
	 * @return long
	 */
	public static long convertStrToLng(String _str, long _defaultvalue) {
		long tLngTemp = 0;
		try {
			// Same rule with long range: '2147483648' parses, while '9223372036854775808' exceeds
			// it and yields the default.
			tLngTemp = Long.parseLong(_str);
		} catch (NumberFormatException ne) {
			tLngTemp = _defaultvalue;
		}
		return tLngTemp;
	}

	/**
	 * 输出指定的Document对象为XML文件。
	 *
	 * @param doc
	 *            Document，待输出的Document对象
	 * @param outputFile
	 *            File，指定输出的XML的文件名称
	 * @throws CinasException
	 */
	public synchronized static void writeXmlFile(Document doc, File outputFile)
			throws CinasException {
		// The method is synchronized on the class, so two threads writing through this overload or
		// the String overload, which takes the same lock, do not interleave. The stream overload
		// takes no lock.
		if (doc == null) {
			throw new CinasException("19905001", "输出XML文件出错：未设置Document参数！",
					"XmlUtil.writeXmlFile()");
		}
		if (outputFile == null) {
			throw new CinasException("19905003", "输出XML文件出错：未指定输出文件的路径及文件名！",
					"XmlUtil.writeXmlFile()");
		}
		// Opening the stream creates or truncates the file, and the finally block closes it even
		// when output fails. Write failures arrive already wrapped by the stream overload, so the
		// IOException caught here comes from closing.
		try {
			FileOutputStream outputStream = new FileOutputStream(outputFile);
			try {
				writeXmlFile(doc, outputStream);
			} finally {
				outputStream.close();
			}
		} catch (FileNotFoundException e) {
			// FileOutputStream raises FileNotFoundException when the path is a directory or cannot
			// be created. It must be caught before IOException because it is a subclass, and both
			// map to 19905007.
			throw new CinasException("19905007", "输出XML文件出错,"
					+ e.getMessage(), "XmlUtil.writeXmlFile()");
		} catch (IOException e) {
			throw new CinasException("19905007", "输出XML文件出错,"
					+ e.getMessage(), "XmlUtil.writeXmlFile()");
		}
	}

	/**
	 * 将Document对象输出到指定的输出流中。
	 *
	 * @param doc
	 *            Document，待输出的Document对象
	 * @param outputStream
	 *            OutputStream，指定的输出流
	 * @throws CinasException
	 */
	public static void writeXmlFile(Document doc, OutputStream outputStream)
			throws CinasException {
		try {
			// The pretty format indents the output, and the encoding set here is declared in the
			// XML header and used for the bytes. The stream is not closed, so the caller owns it.
			Format format = Format.getPrettyFormat();
			format.setEncoding("UTF-8");
			XMLOutputter XMLOut = new XMLOutputter(format);
			XMLOut.output(doc, outputStream);
		} catch (IOException ie) {
			throw new CinasException("19905007", "输出XML文件出错!"
					+ ie.getMessage(), "XmlUtil.writeXmlFile()");
		}
	}

	/**
	 * 输出Document对象为指定的XML文件。
	 *
	 * @param doc
	 *            Document，待输出的Document
	 * @param outputFile
	 *            String，指定的输出文件路径及文件
	 * @throws CinasException
	 */
	public synchronized static void writeXmlFile(Document doc, String outputFile)
			throws CinasException {
		// new File(null) throws NullPointerException before the File overload's null check is
		// reached. The nested call re-enters the same class lock, which Java allows.
		writeXmlFile(doc, new File(outputFile));
	}

	/**
	 * Manual demonstration: it loads a document from a fixed path and prints, as a list, the
	 * trimmed non-blank name attributes of the items under the request whose requestedInfo is
	 * userInfo.
	 */
	public static void main(String args[]) throws Exception {
		// 权限的获取方式，无条件的获取需要使用"@name"
		// 有条件的获取则使用相应的条件表达式
		// 如：
		Document doc;
		doc = XmlUtil.getDocument("C:\\fashong.xml");
		String xpath1 = "/AuthContext/Request/"
				+ "RequestRtnContent[@requestedInfo='userInfo']/"
				+ "RequestItems/item/@name";
		String xpath2 = "/ServicesConfig/Service/RemoteLog/Logs/Log[@type='info']";
		System.out.println(XmlUtil.getAttributesValues(doc, xpath1));
	}
}
