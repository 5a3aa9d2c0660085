/*
 * Holds a computed digest and renders it as an XML reply under the doDigest service id, always
 * reporting success. Unlike the other responses, it takes its service type from the caller instead
 * of fixing it.
 */
package cn.com.talvevo.sirius.response;

import cn.com.talvevo.assp.util.Base64;

public class DigestResponseSet extends AbstractRespSet {
   private static final long serialVersionUID=1l;
	private byte[] digestedData;
	/**
	 * svcType goes straight to the base class, so the caller decides which service number this
	 * reply carries, and with it how an ExceptionRespSet built from the same number would be laid
	 * out.
	 */
	public DigestResponseSet(int svcType, String version) {
		super(svcType, version);
	}

	@Override
	public String toXMLString() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("<?xml version=\"1.0\"").append(" encoding=")
				.append("\"").append("UTF-8").append("\"")
				.append(" standalone=").append("\"").append("yes").append("\"")
				.append("?>").append("\n");
		stringbuffer.append("<DSignContext Version=\"").append(getVersion())
				.append("\">").append("\n");
		stringbuffer.append("<Response svcid=").append("\"")
				.append("doDigest").append("\">")
				.append("\n");
		stringbuffer.append("<doDigestResult status=").append("\"")
				.append(true).append("\"/>").append("\n");
		stringbuffer.append("<DigestData>")
				.append(Base64.encode(getDigestedData()))
				.append("</DigestData>").append("\n");
		stringbuffer.append("</Response>").append("\n")
				.append("</DSignContext>");
		return stringbuffer.toString();
	}

	public byte[] getDigestedData() {
		return digestedData;
	}

	public void setDigestedData(byte[] digestedData) {
		this.digestedData = digestedData;
	}

	/**
	 * Always true, matching the fixed status="true" that toXMLString writes.
	 */
	public boolean isSucceed() {
		return true;
	}

}
