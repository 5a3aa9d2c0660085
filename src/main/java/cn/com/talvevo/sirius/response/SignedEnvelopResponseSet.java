/*
 * Holds the result of a digital-envelope signing or verification call and renders it as a UTF-8
 * XML DSignContext document. Callers fill the fields through the setters, setDsBaseInfo or
 * addCertInfo, pick the output shape with setSid, and then call toXMLString. sid 1 writes the
 * signing result. sid 2 writes the verification result with optional signer and certificate
 * details. Any other sid writes an Exception element. The returnInfo flag is shared state: the
 * detail setters turn it on for non-empty input, nothing turns it off, and only the sid 2 branch
 * reads it.
 */
package cn.com.talvevo.sirius.response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SignedEnvelopResponseSet extends AbstractRespSet {
	
	/**
	 * The version is kept here as well as passed to the superclass; getVersion and setVersion are
	 * overridden to use this copy, so toXMLString writes whatever was last set here.
	 */
	private String version = "";
	
	private String signedData;
	
	private String plainData;
	
	private String digestData;

	private int signedDataType;
	
	private String svcName;
	
	private String digestAlg;
	
	private String dsAlg;
	
	private String dsCert;
	
	private boolean succeed;
	
	private String errCode = "";
	
	private HashMap dsBaseInfo = null;
	
	private Map<String, String> dsCertInfo = null;
	
	private int sid;
	
	/**
	 * Set to true by setPlainData, setDsAlg, setDsCert, setDigestData, setDigestAlg and
	 * setDsCertInfo on non-empty input, and by addCertInfo on a non-null pair; in sid 2 output it
	 * decides whether DSInfo is written.
	 */
	private boolean returnInfo;
	
	private String fileName;
	
	
	
	public SignedEnvelopResponseSet(int svcType, String version) {
		super(svcType, version);
		this.version = version;
	}

	public void setSignedData(String _data) {
		this.signedData = _data;
	}
	
	public String getSignedData() {
		return signedData;
	}
	
	public void setPlainData(String _data) {
		if ((_data != null) && (_data.length() > 0)) {
			this.returnInfo = true;
		}
		this.plainData = _data;
	}
	
	public String getPlainData() {
		return plainData;
	}
	
	public void setSid(int _sid) {
		this.sid = _sid;
	}
	
	public int getSid() {
		return sid;
	}
	
	@Override
	public void setVersion(String _version) {
		this.version = _version;
	}
	
	@Override
	public String getVersion() {
		return version;
	}
	
	public void setDsAlg(String _dsalg) {
		if ((_dsalg != null) && (_dsalg.length() > 0)) {
			this.returnInfo = true;
		}
		this.dsAlg = _dsalg;
	}
	
	public String getDsAlg() {
		return dsAlg;
	}
	
	public void setDsCert(String _cert) {
		if ((_cert != null) && (_cert.length() > 0)) {
			this.returnInfo = true;
		}
		this.dsCert = _cert;
	}
	
	public String getDsCert() {
		return dsCert;
	}
	
	public void setDigestData(String _digestData) {
		if ((_digestData != null) && (_digestData.length() > 0)) {
			this.returnInfo = true;
		}
		this.digestData = _digestData;
	}
	
	public String getDigestData() {
		return digestData;
	}
	
	public void setDigestAlg(String _digestAlg) {
		if ((_digestAlg != null) && (_digestAlg.length() > 0)) {
			this.returnInfo = true;
		}
		this.digestAlg = _digestAlg;
	}
	
	public String getDigestAlg() {
		return digestAlg;
	}
	
	public void setSucceed(boolean success) {
		this.succeed = success;
	}
	
	public boolean isSucceed() {
		return succeed;
	}
	
	public void setErrCode(String _code) {
		this.errCode = _code;
	}
	
	public String getErrCode() {
		return errCode;
	}
	
	@Override
	public String toXMLString() {
		StringBuffer str = new StringBuffer();
		str.append("<?xml version=\"1.0\"")
		   .append(" encoding=").append("\"").append("UTF-8").append("\"")
		   .append(" standalone=").append("\"").append("yes").append("\"")
		   .append("?>").append("\n");
		str.append("<DSignContext Version=\"").append(escapeXml(this.getVersion())).append("\">").append("\n");
		// sid is 0 when setSid was never called, which falls into the default branch and emits
		// only an Exception element carrying errCode.
		switch (sid) {
		case 1:{
			str.append("<Response svcid=").append("\"").append("doSignEnvelop").append("\">").append("\n");
			// On success the signed data follows the status element; on failure only status and
			// errcode are written, with no DSignData. A null signedData stays null through
			// escapeXml, and StringBuffer appends it as the text null.
			if (succeed) {
				str.append("<doDSignEnvelopResult status=").append("\"").append(succeed).append("\"/>").append("\n");
				str.append("<DSignData>").append(escapeXml(signedData)).append("</DSignData>").append("\n");
			} else {
				str.append("<doDSignEnvelopResult status=").append("\"").append(succeed).append("\" errcode=\"").append(escapeXml(errCode)).append("\"/>").append("\n");
			}
			break;
		}
		case 2:{
			boolean isWritedRtnContextTag = false;
			str.append("<Response svcid=").append("\"").append("verifyDSignEnvelop").append("\">").append("\n");
			if (succeed) {
				str.append("<verifyDSignEnvelopResult status=").append("\"").append(succeed).append("\"/>").append("\n");
			} else {
				str.append("<verifyDSignEnvelopResult status=").append("\"").append(succeed).append("\" errcode=\"").append(escapeXml(this.getErrCode())).append("\"/>").append("\n");
			}
			
			// Items are written only for non-null, non-empty values, in the fixed order plainData,
			// dsalg, digestalg, digestdata, dscert. If only certificate info set the flag, DSInfo
			// is written empty.
			if (returnInfo) {
				str.append("<ReturnContent>").append("\n");
				isWritedRtnContextTag = true;
				
				str.append("<DSInfo>").append("\n");
				if ((plainData != null) && (plainData.length() > 0)) {
					// A null file name is written as an empty attribute.
					str.append("<Item name=\"plainData\" fileName=\"").append(this.getFileName() == null ? "" : escapeXml(this.getFileName())).append("\">").append(escapeXml(plainData)).append("</Item>").append("\n");
				}
				if ((dsAlg != null) && (dsAlg.length() > 0)) {
					str.append("<Item name=\"dsalg\">").append(escapeXml(dsAlg)).append("</Item>").append("\n");
				}
				if ((digestAlg != null) && (digestAlg.length() > 0)) {
					str.append("<Item name=\"digestalg\">").append(escapeXml(digestAlg)).append("</Item>").append("\n");
				}
				if ((digestData != null) && (digestData.length() > 0)) {
					str.append("<Item name=\"digestdata\">").append(escapeXml(digestData)).append("</Item>").append("\n");
				}
				if ((dsCert != null) && (dsCert.length() > 0)) {
					str.append("<Item name=\"dscert\">").append(escapeXml(dsCert)).append("</Item>").append("\n");
				}
				str.append("</DSInfo>").append("\n");
			}
			
			// This block opens ReturnContent only if the DSInfo branch did not, so a single
			// wrapper covers both blocks and the closing tag below matches it.
			if ((dsCertInfo != null) && (dsCertInfo.size() > 0)) {
				if (!isWritedRtnContextTag) {
					str.append("<ReturnContent>").append("\n");
					isWritedRtnContextTag = true;
				}
				
				str.append("<DSCertInfo>").append("\n");
				Iterator titerator = dsCertInfo.entrySet().iterator();
				while (titerator.hasNext()) {
					Map.Entry e = (Map.Entry) titerator.next();
					str.append("<Item name=").append("\"").append(escapeXml((String)e.getKey())).append("\">").append(escapeXml((String)e.getValue())).append("</Item>").append("\n");
				}
				str.append("</DSCertInfo>").append("\n");
			}
			if (isWritedRtnContextTag) {
				str.append("</ReturnContent>").append("\n");
			}
			break;
		}
		default:{
			str.append("<Response>").append("\n");
			// No line break follows the Exception element, so the closing Response tag lands on
			// the same line.
			str.append("<Exception errcode=\"").append(escapeXml(errCode)).append("\"/>");
			break;
		}
		}
		
		str.append("</Response>").append("\n");
		str.append("</DSignContext>");
		return str.toString();
	}
	
	/**
	 * Each FromMap getter reads the raw map given to setDsBaseInfo, not the fields. It returns an
	 * empty string when the map is null or lacks the key, and null when the key maps to null. A
	 * non-String value makes the cast throw ClassCastException.
	 */
	public String getDigestDataFromMap() {
		if ((this.dsBaseInfo != null) && dsBaseInfo.containsKey("digestdata")) {
			return (String)dsBaseInfo.get("digestdata");
		} else {
			return "";
		}
	}
	
	public String getDsAlgFromMap() {
		if ((this.dsBaseInfo != null) && dsBaseInfo.containsKey("dsalg")) {
			return (String)dsBaseInfo.get("dsalg");
		} else {
			return "";
		}
	}
	
	public String getDSCertFromMap() {
		if ((this.dsBaseInfo != null) && dsBaseInfo.containsKey("dscert")) {
			return (String)dsBaseInfo.get("dscert");
		} else {
			return "";
		}
	}

	public String getSrcDataFromMap() {
		if ((this.dsBaseInfo != null) && dsBaseInfo.containsKey("srcdata")) {
			return (String)dsBaseInfo.get("srcdata");
		} else {
			return "";
		}
	}

	
	public String getSvcName() {
		return svcName;
	}

	public void setSvcName(String svcName) {
		this.svcName = svcName;
	}

	/**
	 * Stores the map for the FromMap getters and copies any of the five known keys into the
	 * fields, overwriting earlier setter values. It does not set returnInfo, so copied values
	 * reach the XML only if another call has set the flag.
	 */
	public void setDsBaseInfo(HashMap dsBaseInfo) {
		this.dsBaseInfo = dsBaseInfo;
		if (dsBaseInfo != null) {
			if (dsBaseInfo.containsKey("plaindata")) {
				plainData = (String)dsBaseInfo.get("plaindata");
			}
			if (dsBaseInfo.containsKey("digestalg")) {
				digestAlg = (String)dsBaseInfo.get("digestalg");
			}
			if (dsBaseInfo.containsKey("dsalg")) {
				dsAlg = (String)dsBaseInfo.get("dsalg");
			}
			if (dsBaseInfo.containsKey("digestdata")) {
				digestData = (String)dsBaseInfo.get("digestdata");
			}
			if (dsBaseInfo.containsKey("dscert")) {
				dsCert = (String)dsBaseInfo.get("dscert");
			}
		}
	}
	
	/**
	 * A pair with a null key or value is ignored. The map is created as a LinkedHashMap, so Items
	 * are written in insertion order; a repeated key replaces its value but keeps its first
	 * position. After setDsCertInfo, pairs go into the caller's map.
	 */
	public void addCertInfo(String _key, String _value) {
		if ((_key != null) && (_value != null)) {
			returnInfo = true;
			if (this.dsCertInfo == null) {
				this.dsCertInfo = new LinkedHashMap<String, String>();
			}
			this.dsCertInfo.put(_key, _value);
		}
	}

	public String getDigestAlgFromMap() {
		if ((this.dsBaseInfo != null) && dsBaseInfo.containsKey("digestalg")) {
			return (String)dsBaseInfo.get("digestalg");
		} else {
			return "";
		}
	}

	public Map<String, String> getDsCertInfo() {
		return dsCertInfo;
	}

	/**
	 * The given map is stored as is, and a null or empty map leaves returnInfo unchanged.
	 */
	public void setDsCertInfo(Map<String, String> dsCertInfo) {
		if ((dsCertInfo != null) && (dsCertInfo.size() > 0)) {
			this.returnInfo = true;
		}
		this.dsCertInfo = dsCertInfo;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * Escapes the five XML special characters so values are safe in both text and quoted
	 * attributes, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;. Null stays null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
}
