/*
 * Holds one CA root record (name, issuer, source file, DN and serial number), filled by name
 * through setAttribute or by the setters and keyed by its name through getHashKey.
 */
package cn.com.talvevo.assp.css.config.info;

public class CSCAInfo implements CommonInfo {
	private String name;
	private String issuer;
	private String srcfile; 
	private String dn;   
	private String sn; 

	public void setAttribute(String field, Object value) {
		// Names match only in exact lowercase ("srcfile", not "srcFile"); an unknown name is
		// ignored, and a non-String value throws ClassCastException.
		if(field.equals("name".toLowerCase())) setName((String)value);
		else if(field.equals("issuer".toLowerCase())) setIssuer((String)value);
		else if(field.equals("srcfile".toLowerCase())) setSrcfile((String)value);
		else if(field.equals("dn".toLowerCase())) setDn((String)value);
		else if(field.equals("sn".toLowerCase())) setSn((String)value); 
	}
	
	/**
	 * Joins all five fields on one line, printing "null" for any that are unset.
	 */
	public String toString(){
		String info = "name = " + this.name + "  dn = " + this.dn + "  sn = " + this.sn +
		"  issuer = " + this.issuer + "  srcfile = " + this.srcfile;
		return info;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getSrcfile() {
		return srcfile;
	}

	public void setSrcfile(String srcfile) {
		this.srcfile = srcfile;
	}

	public String getHashKey() {
		return this.name;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

}
