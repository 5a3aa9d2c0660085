/*
 * Reads an XML file at a path into a DOM Document. Each parseXML call builds a fresh parser
 * through getParser, set to skip validation, namespaces, comments, element-content whitespace and
 * external entities or DTDs. Any exception is logged and turned into a null result, so callers
 * must check for null.
 */
package cn.com.talvevo.assp.tools.crldownload.util;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class DSignParseXml {
	private static final Logger log = Logger.getLogger(DSignParseXml.class);

	public Document parseXML(String uri) {
		Document doc = null;
		try {
			DocumentBuilder parser = getParser();
			String path = uri;
			File xmlFile = new File(path);
			// When getParser returned null, this line throws NullPointerException, which the catch
			// below logs, so null is returned.
			doc = parser.parse(xmlFile);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

		return doc;
	}

	private static DocumentBuilder getParser() {
		DocumentBuilder parser = null;
		try {
			DocumentBuilderFactory parserFactory = DocumentBuilderFactory.newInstance();
			parserFactory.setValidating(false);
			parserFactory.setNamespaceAware(false);
			parserFactory.setIgnoringElementContentWhitespace(true);
			parserFactory.setIgnoringComments(true);
			parserFactory.setExpandEntityReferences(false);
			// 禁止解析外部实体和外部DTD
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Setting a feature the parser does not support throws ParserConfigurationException,
			// and the catch below then makes getParser return null.
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser = parserFactory.newDocumentBuilder();

			return parser;
		} catch (ParserConfigurationException ex) {
			ex.printStackTrace(System.err);
		}
		// Reached only after a ParserConfigurationException, whose stack trace has already gone to
		// System.err.
		return null;
	}
}
