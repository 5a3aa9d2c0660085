/*
 * Wraps time-stamp token bytes fetched under service type 9 and renders them, Base64-encoded, in
 * the DTsaData element of a DSignContext reply with svcid getTsa. setTsaSignedData must be called
 * before toXMLString. No failure path exists, so status is always true.
 */
package cn.com.talvevo.sirius.response;

import cn.com.talvevo.assp.util.Base64;

public class TSARetrieveResponseSet extends AbstractRespSet {
	
	private static final long serialVersionUID = -4325007590525511631L;
	
	private byte[] tsaData;
	
	public TSARetrieveResponseSet(String version) {
		super(9, version);
	}

	public void setTsaSignedData(byte[] _data) {
		tsaData = _data;
	}
	
	public byte[] getTsaSignedData() {
		return tsaData;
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
		str.append("<Response svcid=").append("\"").append("getTsa").append("\">").append("\n");
		// The result element is named doDSignResult here, the same name TSASignResponseSet uses
		// for its reply.
		str.append("<doDSignResult status=").append("\"").append(true).append("\"/>").append("\n");
		String signedData4B64 = new String(Base64.encode(tsaData));
		str.append("<DTsaData>").append(signedData4B64).append("</DTsaData>").append("\n");
		
		str.append("</Response>").append("\n");
		str.append("</DSignContext>");
		return str.toString();
	}

	
}
