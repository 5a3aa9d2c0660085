/*
 * Carries the outcome of a signature verification and serializes it as a UTF-8 XML reply with
 * service id verifyDSign. It keeps plain data, the signature and digest algorithm names, raw
 * digest bytes, the signer certificate and a certificate-info map. Setting any of these to a
 * non-empty value raises the returnInfo flag for good. toXMLString writes a DSInfo block when that
 * flag is set and a DSCertInfo block when the map has entries, both inside one shared
 * ReturnContent element. String values are XML-escaped, while the digest bytes go through the
 * Base64 helper.
 */
package cn.com.talvevo.sirius.response;

import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.util.Iterator;
import java.util.Map;

public class VerifyResponse extends AbstractRespSet {

	private static final long serialVersionUID = -4325007590525511631L;
	private String plainData;
	/**
	 * Raw digest bytes, stored as the given array and only turned into text when the XML is built.
	 */
	private byte[] digestData;
	private String digestAlg;
	private String dsAlg;
	private String dsCert;
	private Map<String, String> dsCertInfo = null;
	/**
	 * Raised by any of the five data setters given a non-empty value and never cleared;
	 * setFileName leaves it alone.
	 */
	private boolean returnInfo;
	private String fileName;

	public VerifyResponse(String version) {
		super(2, version);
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

	public void setDsAlg(String dsAlg) {
		if (dsAlg != null && dsAlg.length() > 0) {
			this.returnInfo = true;
		}
		this.dsAlg = dsAlg;
	}

	public String getDsAlg() {
		return dsAlg;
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

	/**
	 * An empty array counts like null: it neither raises returnInfo nor produces a digestdata
	 * item.
	 */
	public void setDigestData(byte[] digestData) {
		if (digestData != null && digestData.length > 0) {
			this.returnInfo = true;
		}
		this.digestData = digestData;
	}

	public byte[] getDigestData() {
		return digestData;
	}

	public void setDigestAlg(String digestAlg) {
		if (digestAlg != null && digestAlg.length() > 0) {
			this.returnInfo = true;
		}
		this.digestAlg = digestAlg;
	}

	public String getDigestAlg() {
		return digestAlg;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Map<String, String> getDsCertInfo() {
		return dsCertInfo;
	}

	public void setDsCertInfo(Map<String, String> dsCertInfo) {
		if (dsCertInfo != null && dsCertInfo.size() > 0) {
			this.returnInfo = true;
		}
		this.dsCertInfo = dsCertInfo;
	}

	public String toXMLString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\"").append(" encoding=").append("\"")
				.append("UTF-8").append("\"").append(" standalone=").append(
						"\"").append("yes").append("\"").append("?>").append(
						"\n");
		sb.append("<DSignContext Version=\"").append(this.getVersion()).append(
				"\">").append("\n");
		// Lets the DSCertInfo branch open ReturnContent only when DSInfo did not already, and
		// decides whether the closing tag is needed.
		boolean isWritedRtnContextTag = false;
		sb.append("<Response svcid=").append("\"").append("verifyDSign")
				.append("\">").append("\n");
		sb.append("<verifyDSignResult status=").append("\"").append(
				this.isSucceed()).append("\"/>").append("\n");
		// Items come in a fixed order (plaindata, dsalg, digestalg, digestdata, dscert), each only
		// when its field is non-empty. If only the map raised the flag, DSInfo is written with no
		// items.
		if (this.returnInfo) {
			sb.append("<ReturnContent>").append("\n");
			isWritedRtnContextTag = true;
			sb.append("<DSInfo>").append("\n");
			if (plainData != null && plainData.length() > 0) {
				sb.append("<Item name=\"plaindata\" fileName=\"").append(
						this.getFileName() == null ? "" : escapeXml(this.getFileName()))
						.append("\">").append(escapeXml(plainData)).append("</Item>")
						.append("\n");
			}
			if (dsAlg != null && dsAlg.length() > 0) {
				sb.append("<Item name=\"dsalg\">").append(escapeXml(dsAlg)).append(
						"</Item>").append("\n");
			}
			if (digestAlg != null && digestAlg.length() > 0) {
				sb.append("<Item name=\"digestalg\">").append(escapeXml(digestAlg))
						.append("</Item>").append("\n");
			}
			if (digestData != null && digestData.length > 0) {
				// The digest is encoded by the Base64 helper and appended without escapeXml,
				// unlike the string fields.
				sb.append("<Item name=\"digestdata\">").append(
						new String(Base64.encode(digestData))).append(
						"</Item>").append("\n");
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
			// Entries follow the map's iteration order; a null key or value would be appended as
			// the text null, since escapeXml passes null through.
			for (Iterator<Map.Entry<String, String>> titerator = this.dsCertInfo.entrySet()
					.iterator(); titerator.hasNext();) {
				Map.Entry<String, String> e = titerator.next();
				sb.append("<Item name=").append("\"").append(escapeXml(e.getKey()))
						.append("\">").append(escapeXml(e.getValue())).append("</Item>")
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

	/**
	 * Fixed to true, so the status attribute written by toXMLString is always "true".
	 */
	public boolean isSucceed() {
		return true;
	}

	/**
	 * Replaces &, <, >, double quote and single quote with entity references so both element text
	 * and attribute values stay well formed; null comes back unchanged.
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
