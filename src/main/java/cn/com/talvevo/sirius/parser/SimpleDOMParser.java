/*
 * Reads a whole character stream, hands it to a JDK DOM builder that refuses document type
 * declarations, and copies the resulting element tree into SimpleElements. parse() buffers the
 * input, returns null for blank input, builds the DocumentBuilder on first use and keeps it until
 * destroy(), then walks the DOM recursively through convert(). Parser errors and a factory that
 * cannot take the doctype setting both come out as IOException.
 */
package cn.com.talvevo.sirius.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads an XML document into SimpleElements. Document type declarations are refused.
 */
public class SimpleDOMParser {

	/**
	 * Made on the first parse and reused by later calls; destroy() clears it, and the next parse
	 * makes a new one.
	 */
	private DocumentBuilder builder;

	public SimpleDOMParser() {
	}

	/**
	 * The root element, or null when the input holds no element at all; malformed XML gives an
	 * IOException.
	 */
	public SimpleElement parse(Reader reader) throws IOException {
		// The whole input is held in memory so it can be tested for blank text before any parsing.
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[4096];
		for (int n; (n = reader.read(buf)) > 0;) {
			sb.append(buf, 0, n);
		}
		// Input that is empty or only whitespace gives null instead of a parser error.
		if (sb.toString().trim().length() == 0) {
			return null;
		}
		try {
			if (builder == null) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// With this feature on, a document that holds a DOCTYPE fails with a SAXException,
				// which becomes the IOException below.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				builder = factory.newDocumentBuilder();
			}
			return convert(builder.parse(new InputSource(new StringReader(sb.toString()))).getDocumentElement());
		} catch (SAXException e) {
			throw new IOException("malformed XML: " + e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new IOException("no XML parser: " + e.getMessage(), e);
		}
	}

	/**
	 * Copies the attributes and child elements, and joins the element's own text and CDATA
	 * children in order. Comments and processing instructions are dropped. For example, <a> x
	 * <b/>y </a> gives the text nodes " x " and "y ", which join to " x y " and are trimmed to "x
	 * y".
	 */
	private static SimpleElement convert(Element element) {
		SimpleElement result = new SimpleElement(element.getTagName());
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			result.setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		StringBuffer text = new StringBuffer();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				result.addChildElement(convert((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		result.setText(text.toString().trim());
		return result;
	}

	/** Releases the parser. */
	public void destroy() {
		builder = null;
	}
}
