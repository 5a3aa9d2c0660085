/*
 * Declares two operations that each turn input bytes into signed output bytes, failing with
 * CSSException.
 */
package cn.com.talvevo.client;

import cn.com.talvevo.assp.css.exception.CSSException;

public interface JITSignClient {
	
	public byte[] attachSign(byte[] inData)
    throws CSSException;

public byte[] detachSign(byte[] inData)
    throws CSSException;
}
