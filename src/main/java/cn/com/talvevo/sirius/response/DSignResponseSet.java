/*
 * Wraps the output of a signing operation and renders it as a UTF-8-declared XML reply. The result
 * status is always true, and the signed bytes are Base64-encoded into a DSignData element.
 */
package cn.com.talvevo.sirius.response;

import cn.com.talvevo.assp.util.Base64;

/**
 * 数字签名响应数据定义
 */
public class DSignResponseSet extends AbstractRespSet {

	private static final long serialVersionUID = -4325007590525511631L;
	private byte[] signedData;

	public DSignResponseSet(String version) {
		// Fixes the service type at 1. ExceptionRespSet handles every type other than 5 and 6 with
		// its generic signing error layout.
		super(1, version);
	}

	public void setSignedData(byte[] _data) {
		this.signedData = _data;
	}

	public byte[] getSignedData() {
		return this.signedData;
	}

	public String toXMLString() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("<?xml version=\"1.0\"").append(" encoding=")
				.append("\"").append("UTF-8").append("\"")
				.append(" standalone=").append("\"").append("yes").append("\"")
				.append("?>").append("\n");
		stringbuffer.append("<DSignContext Version=\"").append(getVersion())
				.append("\">").append("\n");
		stringbuffer.append("<Response svcid=").append("\"")
				.append("doDSign").append("\">")
				.append("\n");
		stringbuffer.append("<doDSignResult status=").append("\"")
				.append(true).append("\"/>").append("\n");
		// Base64 output uses only letters, digits, "+", "/" and "=", so it can be appended into
		// the element without XML escaping.
		String signedData4B64 = new String(Base64.encode(this.signedData));
		stringbuffer.append("<DSignData>").append(signedData4B64)
				.append("</DSignData>").append("\n");
		stringbuffer.append("</Response>").append("\n")
				.append("</DSignContext>");
		return stringbuffer.toString();
	}

	public boolean isSucceed() {
		return true;
	}
}
