/*
 * Contract for turning a request message stream into one typed RequestSet, with failures reported
 * as CSSException.
 */
package cn.com.talvevo.sirius.parser;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.request.RequestSet;

import java.io.InputStream;

public interface RequestParser {
    public RequestSet parser(InputStream in) throws CSSException;
}
