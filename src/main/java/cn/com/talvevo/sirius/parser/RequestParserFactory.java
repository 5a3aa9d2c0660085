/*
 * Supplies request parsers: the private constructor forces callers through newInstance, and
 * getRequestParser returns a fresh XMLRequestParser on each call.
 */
package cn.com.talvevo.sirius.parser;

public class RequestParserFactory {
    
    private RequestParserFactory() {}
    
    public static RequestParserFactory newInstance() {
        return new RequestParserFactory();
    }
    
    public RequestParser getRequestParser() {
        return new XMLRequestParser();
    }
}
