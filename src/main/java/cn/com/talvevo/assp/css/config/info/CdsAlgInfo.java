/*
 * Holds a key algorithm, a digest algorithm and a load mode, set by name through setAttribute and
 * keyed by the two algorithms together.
 */
package cn.com.talvevo.assp.css.config.info;

public class CdsAlgInfo implements CommonInfo {
	private String keyAlg;
	private String digestAlg;
	private String loadMode;
	
	
	/**
	 * Concatenates the two names with no separator, e.g. RSA and SHA1 give "RSASHA1"; an unset one
	 * appears as "null".
	 */
	public String getHashKey() {
		return keyAlg+digestAlg;
	}

	public void setAttribute(String field, Object value) {
		// Lowercasing first and then comparing without case lets any spelling, such as KEYALG,
		// match; other names are ignored.
		field=field.toLowerCase();
		if(field.equalsIgnoreCase("keyAlg".toLowerCase())) this.setKeyAlg((String)value);
		if(field.equalsIgnoreCase("digestAlg".toLowerCase())) this.setDigestAlg((String)value);
		if(field.equalsIgnoreCase("loadMode".toLowerCase())) this.setLoadMode((String)value);
		
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public void setDigestAlg(String digestAlg) {
		this.digestAlg = digestAlg;
	}

	public String getLoadMode() {
		return loadMode;
	}

	public void setLoadMode(String loadMode) {
		this.loadMode = loadMode;
	}

}
