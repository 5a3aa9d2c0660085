/*
 * Parses XML files into DOM documents. Each call builds a fresh builder from a factory that is
 * non-validating and namespace-unaware, ignores comments and does not expand entity references.
 * The builder is also told not to load external general or parameter entities or external DTDs.
 * Failures are logged, and parseXML returns null instead of throwing.
 */
package cn.com.talvevo.assp.css.certdownload.config;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.TextBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class DSignParseXml {

    private final static Logger log = Logger.getLogger(DSignParseXml.class);

    private static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");
    
    /**
     * 返回配置好的XML文档
     * @param uri
     * @return
     */
    public Document parseXML(String uri) {
        Document doc = null;
        try
        {
            DocumentBuilder parser = getParser();
            // A new builder is created on each call, so concurrent calls never share a
            // DocumentBuilder, which is not thread-safe.
            doc = parser.parse(uri);
        }
        catch (Exception e)
        {
        	// This also catches the CSSException from getParser, so every failure ends as a log
        	// entry and a null return that callers must check.
        	String errorMessage = e.getMessage();
            log.error(errorMessage, e);
        }
        return doc;
    }

    /**
     * 初始化DocumentBuilder
     */
    private static DocumentBuilder getParser() throws CSSException {
		DocumentBuilder parser = null;
		try {
		    DocumentBuilderFactory parserFactory = DocumentBuilderFactory.newInstance();
		    parserFactory.setValidating(false);
		    parserFactory.setNamespaceAware(false);
		    parserFactory.setIgnoringElementContentWhitespace(true);
		    parserFactory.setIgnoringComments(true);
		    parserFactory.setExpandEntityReferences(false);
		    // 禁止加载外部实体和外部DTD
		    parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    parser = parserFactory.newDocumentBuilder();
		} catch (ParserConfigurationException ex) {
			throw new CSSException(
					"1070603B",
		         	bundle.getText("1070603B"), 
	        		"cn.com.talvevo.assp.css.certdownload.config.DSignParseXml.getParser()",
	        		ex);
		}
		return parser;
    }

    public static void main(String[] args) {
        DSignParseXml myParseXmlFile = new DSignParseXml();
        // Manual check only: the result is discarded, and errors appear only in the log.
        myParseXmlFile.parseXML("C:/sample_config.xml");
    }
}
