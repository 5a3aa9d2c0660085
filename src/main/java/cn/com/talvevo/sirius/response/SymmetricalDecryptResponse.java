/*
 * Carries the plaintext bytes from a symmetric decryption under service type 21 and renders them
 * as a DSignContext reply with svcid doSymDecrypt. The caller sets sourceData before toXMLString,
 * which Base64-encodes it into the PlainData element.
 */
package cn.com.talvevo.sirius.response;

import cn.com.talvevo.assp.util.Base64;

public class SymmetricalDecryptResponse extends AbstractRespSet {

	private byte[] sourceData = null;

	private static final long serialVersionUID = 3338214930604753884L;

	public SymmetricalDecryptResponse(String version) {
		super(21, version);
	}

	public byte[] getSourceData() {
		return sourceData;
	}

	public void setSourceData(byte[] sourceData) {
		this.sourceData = sourceData;
	}

	/**
	 * Always reports success; this class has no failure state, and toXMLString writes status true
	 * to match.
	 */
	public boolean isSucceed() {

		return true;
	}

	@Override
	public String toXMLString() {
		StringBuffer str = new StringBuffer();
		str.append("<?xml version=\"1.0\"").append(" encoding=").append("\"")
				.append("UTF-8").append("\"").append(" standalone=")
				.append("\"").append("yes").append("\"").append("?>")
				.append("\n");
		str.append("<DSignContext Version=\"").append(this.getVersion())
				.append("\">").append("\n");

		str.append("<Response svcid=").append("\"")
				.append("doSymDecrypt")
				.append("\">").append("\n");
		str.append("<doSymDecryptResult status=").append("\"").append(true)
				.append("\"/>").append("\n");
		// The version above is appended without escaping, unlike in the envelope and verify
		// responses.
		String sourceDataB64 = new String(Base64.encode(sourceData));
		str.append("<PlainData>").append(sourceDataB64).append("</PlainData>")
				.append("\n");
		str.append("</Response>").append("\n");
		str.append("</DSignContext>");
		return str.toString();

	}

}
