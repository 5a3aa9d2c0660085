/*
 * Checked exception for OCSP configuration errors; its toString returns only the stored message,
 * which for the wrapping constructor is the wrapped exception's getMessage().
 */
package cn.com.talvevo.assp.ocsp.config;

public class OCSPConfigException extends Exception {

	private static final long serialVersionUID = -7270041531056252058L;

	private String message = null;

	public OCSPConfigException(String message) {
		this.message = message;
	}

	public OCSPConfigException(Exception e) {
		this(e.getMessage());
	}
	
	public String toString(){
		return message;
	}
	
}
