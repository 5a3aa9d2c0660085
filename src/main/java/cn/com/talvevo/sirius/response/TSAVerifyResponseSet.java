/*
 * Holds the outcome of a time-stamp verification under service type 2 and renders it as a
 * DSignContext reply with svcid verifyTsa. Callers fill the signer details, digest bytes,
 * time-stamp info and certificate info through setters, then call toXMLString. The output always
 * reports status true and always contains a ReturnContent with a DSInfo block, whose Items appear
 * only for non-empty values. A DSCertInfo block follows when certificate info is present. The
 * setters set returnInfo, but rendering never reads it.
 */
package cn.com.talvevo.sirius.response;

import cn.com.talvevo.assp.pub.Base64;

import java.util.Iterator;
import java.util.Map;

public class TSAVerifyResponseSet extends AbstractRespSet {
	
	private static final long serialVersionUID = -4325007590525511631L;
	
	private String plainData;
	
	private byte[] digestData;
	
	private String digestAlg;
	
	private String dsAlg;
	
	private String dsCert;
	
	private Map<String, String> dsCertInfo = null;
	
	private Map<String, String> tsaInfo = null;
	
	private boolean returnInfo;
	
	private String fileName;
	
	public TSAVerifyResponseSet(String version) {
		super(2, version);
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
	
	/**
	 * The digest is kept as raw bytes and Base64-encoded only at render time; an empty array
	 * counts as absent.
	 */
	public void setDigestData(byte[] _digestData) {
		if ((_digestData != null) && (_digestData.length > 0)) {
			this.returnInfo = true;
		}
		this.digestData = _digestData;
	}
	
	public byte[] getDigestData() {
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
		if ((dsCertInfo != null) && (dsCertInfo.size() > 0)) {
			this.returnInfo = true;
		}
		this.dsCertInfo = dsCertInfo;
	}
	

	public Map<String, String> getTsaInfo() {
		return tsaInfo;
	}


	/**
	 * A null or empty map is ignored, so any previously stored tsaInfo stays in place. A non-empty
	 * map is stored by reference and replaces it.
	 */
	public void setTsaInfo(Map<String, String> tsaInfo) {
		if ((tsaInfo != null) && (tsaInfo.size() > 0)) {
			this.tsaInfo = tsaInfo;
		}
	}


	public boolean isSucceed() {
		return true;
	}

	/**
	 * Replaces & < > " ' with their predefined XML entities, so a&b becomes a&amp;b, and returns
	 * null for null input.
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

	@Override
	public String toXMLString() {
		StringBuffer str = new StringBuffer();
		str.append("<?xml version=\"1.0\"")
		   .append(" encoding=").append("\"").append("UTF-8").append("\"")
		   .append(" standalone=").append("\"").append("yes").append("\"")
		   .append("?>").append("\n");
		str.append("<DSignContext Version=\"").append(escapeXml(this.getVersion())).append("\">").append("\n");
		
			boolean isWritedRtnContextTag = false;
			str.append("<Response svcid=").append("\"").append("verifyTsa").append("\">").append("\n");
			
			str.append("<verifyDSignResult status=").append("\"").append(true).append("\"/>").append("\n");
			// The condition is constant, so ReturnContent and DSInfo are always opened and the
			// flag is true from here on, even when every value below is empty.
			if (true) {
				str.append("<ReturnContent>").append("\n");
				isWritedRtnContextTag = true;
				
				str.append("<DSInfo>").append("\n");
				// The Item name here is plaindata in lower case, while SignedEnvelopResponseSet
				// writes plainData. A null file name becomes an empty attribute.
				if ((plainData != null) && (plainData.length() > 0)) {
					str.append("<Item name=\"plaindata\" fileName=\"").append(getFileName() == null ? "" : escapeXml(this.getFileName())).append("\">").append(escapeXml(plainData)).append("</Item>").append("\n");
				}
				if ((dsAlg != null) && (dsAlg.length() > 0)) {
					str.append("<Item name=\"dsalg\">").append(escapeXml(dsAlg)).append("</Item>").append("\n");
				}
				if ((digestAlg != null) && (digestAlg.length() > 0)) {
					str.append("<Item name=\"digestalg\">").append(escapeXml(digestAlg)).append("</Item>").append("\n");
				}
				if ((digestData != null) && (digestData.length > 0)) {
					// Digest bytes go through the assp.pub Base64 helper instead of escapeXml, as
					// Base64 text holds no XML special characters.
					str.append("<Item name=\"digestdata\">").append(Base64.byteArrayToBase64String(digestData)).append("</Item>").append("\n");
				}
				if ((dsCert != null) && (dsCert.length() > 0)) {
					str.append("<Item name=\"dscert\">").append(escapeXml(dsCert)).append("</Item>").append("\n");
				}
				// Time-stamp entries follow the fixed Items inside DSInfo, in the supplied map's
				// iteration order, with each key used as the Item name.
				if (tsaInfo != null) {
					Iterator<Map.Entry<String, String>> iter = tsaInfo.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> e = iter.next();
						str.append("<Item name=").append("\"").append(escapeXml(e.getKey())).append("\">").append(escapeXml(e.getValue())).append("</Item>").append("\n");
					}
				}
				str.append("</DSInfo>").append("\n");
			}
			
			// Certificate info gets its own DSCertInfo block inside the same ReturnContent,
			// written only when the map has entries.
			if ((this.dsCertInfo != null) && (dsCertInfo.size() > 0)) {
				if (!isWritedRtnContextTag) {
					str.append("<ReturnContent>").append("\n");
					isWritedRtnContextTag = true;
				}
				
				str.append("<DSCertInfo>").append("\n");
				Iterator<Map.Entry<String, String>> titerator = dsCertInfo.entrySet().iterator();
				while (titerator.hasNext()) {
					Map.Entry<String, String> e = titerator.next();
					str.append("<Item name=").append("\"").append(escapeXml(e.getKey())).append("\">").append(escapeXml(e.getValue())).append("</Item>").append("\n");
				}
				str.append("</DSCertInfo>").append("\n");
			}
			if (!isWritedRtnContextTag) {
				str.append("<ReturnContent>").append("\n");
				isWritedRtnContextTag = true;
			}
			// The flag is already true from the DSInfo branch, so ReturnContent is always closed,
			// matching the single opening tag.
			if (isWritedRtnContextTag) {
				str.append("</ReturnContent>").append("\n");
			}
		
			
		str.append("</Response>").append("\n");
		
		str.append("</DSignContext>");
		return str.toString();
	}

	
}
