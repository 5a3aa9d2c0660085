/*
 * Holds the time-stamp token produced under service type 7 together with a string sid, and renders
 * both in a DSignContext reply with svcid doTsa. toXMLString Base64-encodes the token into
 * DTsaData and writes sid into DTsaSid, always with status true.
 */
package cn.com.talvevo.sirius.response;

import cn.com.talvevo.assp.util.Base64;

import java.util.Date;

public class TSASignResponseSet extends AbstractRespSet {
	
	private static final long serialVersionUID = -4325007590525511631L;
	
	/**
	 * Stored for callers only; toXMLString never writes the signing time.
	 */
	private Date signedTime = null;
	
	private byte[] tsaData;
	
	private String sid;
	
	public TSASignResponseSet(String version) {
		super(7, version);
	}

	public void setTsaSignedData(byte[] _data) {
		tsaData = _data;
	}
	
	public byte[] getTsaSignedData() {
		return tsaData;
	}
	
	
	public Date getSignedTime() {
		return signedTime;
	}

	public void setSignedTime(Date signedTime) {
		this.signedTime = signedTime;
	}
	
	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public boolean isSucceed() {
		return true;
	}

	@Override
	public String toXMLString() {
		StringBuffer str = new StringBuffer();
		str.append("<?xml version=\"1.0\"")
		   .append(" encoding=").append("\"").append("UTF-8").append("\"")
		   .append(" standalone=").append("\"").append("yes").append("\"")
		   .append("?>").append("\n");
		str.append("<DSignContext Version=\"").append(this.getVersion()).append("\">").append("\n");
		str.append("<Response svcid=").append("\"").append("doTsa").append("\">").append("\n");
		str.append("<doDSignResult status=").append("\"").append(true).append("\"/>").append("\n");
		String signedData4B64 = new String(Base64.encode(tsaData));
		str.append("<DTsaData>").append(signedData4B64).append("</DTsaData>").append("\n");
		// sid is appended without escaping, and a null sid is appended by StringBuffer as the text
		// null.
		str.append("<DTsaSid>").append(sid).append("</DTsaSid>").append("\n");
		
		str.append("</Response>").append("\n");
		str.append("</DSignContext>");
		return str.toString();
	}

	
}
