/*
 * Holds the results of an envelope verification and renders them as a UTF-8 XML reply. The setters
 * store plain data, the signer certificate and a certificate-info map. A non-empty value from any
 * of them raises the returnInfo flag, and nothing ever lowers it again. toXMLString reads these
 * fields and writes a DSInfo block when the flag is set and a DSCertInfo block when the map has
 * entries. Both blocks sit inside one shared ReturnContent element, and every text and attribute
 * value passes through escapeXml.
 */
package cn.com.talvevo.sirius.response;

import java.util.Iterator;
import java.util.Map;

public class VerifyEnvelopResponse extends AbstractRespSet {

	private static final long serialVersionUID = 6240585984359495334L;
	private String plainData;
	private String dsCert;
	private Map<String, String> dsCertInfo = null;
	/**
	 * Set by setPlainData, setDsCert and setDsCertInfo when given a non-empty value and never
	 * reset, so a later call with null or empty leaves it true; toXMLString uses it to decide
	 * whether DSInfo is written.
	 */
	private boolean returnInfo;
	private String fileName;

	public VerifyEnvelopResponse(String version) {
		super(6, version);
	}

	public void setPlainData(String plainData) {
		if (plainData != null && plainData.length() > 0) {
			this.returnInfo = true;
		}
		this.plainData = plainData;
	}

	public String getPlainData() {
		return plainData;
	}

	public void setDsCert(String dsCert) {
		if (dsCert != null && dsCert.length() > 0) {
			this.returnInfo = true;
		}
		this.dsCert = dsCert;
	}

	public String getDsCert() {
		return dsCert;
	}

	public boolean isSucceed() {
		return true;
	}

	public String toXMLString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\"").append(" encoding=").append("\"")
				.append("UTF-8").append("\"").append(" standalone=").append(
						"\"").append("yes").append("\"").append("?>").append(
						"\n");
		sb.append("<DSignContext Version=\"").append(this.getVersion()).append(
				"\">").append("\n");
		// Records whether ReturnContent was opened, so the DSCertInfo branch opens it only if
		// DSInfo did not, and the closing tag is written once.
		boolean isWritedRtnContextTag = false;
		sb.append("<Response svcid=").append("\"").append("verifyEnvelop")
				.append("\">").append("\n");
		// isSucceed returns true here, so the status attribute is always "true".
		sb.append("<verifyEnvelopResult status=").append("\"").append(
				this.isSucceed()).append("\"/>").append("\n");
		// If only a non-empty dsCertInfo map raised the flag, DSInfo is still written but stays
		// empty, because each item below tests its own field.
		if (this.returnInfo) {
			sb.append("<ReturnContent>").append("\n");
			isWritedRtnContextTag = true;
			sb.append("<DSInfo>").append("\n");
			if (plainData != null && plainData.length() > 0) {
				// A null file name is written as an empty attribute.
				sb.append("<Item name=\"plaindata\" fileName=\"").append(this.getFileName() == null ? "" : escapeXml(this.getFileName())).append("\">").append(escapeXml(plainData))
						.append("</Item>").append("\n");
			}
			if (dsCert != null && dsCert.length() > 0) {
				sb.append("<Item name=\"dscert\">").append(escapeXml(dsCert)).append(
						"</Item>").append("\n");
			}
			sb.append("</DSInfo>").append("\n");
		}
		if (this.dsCertInfo != null && this.dsCertInfo.size() > 0) {
			if (!isWritedRtnContextTag) {
				sb.append("<ReturnContent>").append("\n");
				isWritedRtnContextTag = true;
			}
			sb.append("<DSCertInfo>").append("\n");
			// Entries are written in the map's own iteration order; a null key or value makes
			// escapeXml return null, which StringBuffer appends as the text null.
			for (Iterator titerator = this.dsCertInfo.entrySet().iterator(); titerator
					.hasNext();) {
				Map.Entry e = (Map.Entry) titerator.next();
				sb.append("<Item name=").append("\"").append(escapeXml((String) e.getKey()))
						.append("\">").append(escapeXml((String) e.getValue())).append("</Item>")
						.append("\n");
			}
			sb.append("</DSCertInfo>").append("\n");
		}
		if (isWritedRtnContextTag) {
			sb.append("</ReturnContent>").append("\n");
		}
		sb.append("</Response>").append("\n").append("</DSignContext>");
		return sb.toString();
	}

	public Map<String, String> getDsCertInfo() {
		return dsCertInfo;
	}

	/**
	 * The map is stored by reference, so changes the caller makes afterwards show up in the XML
	 * built later.
	 */
	public void setDsCertInfo(Map<String, String> dsCertInfo) {
		if (dsCertInfo != null && dsCertInfo.size() > 0) {
			this.returnInfo = true;
		}
		this.dsCertInfo = dsCertInfo;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Does not touch returnInfo; the name only appears as the fileName attribute of the plaindata
	 * item.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Escapes the five XML special characters so values are legal in both text and attributes. For
	 * example, a<b becomes a&lt;b. Null is returned as null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return s;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
