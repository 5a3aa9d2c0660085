/*
 * Holds the bytes of a newly made envelope under service type 5 and renders them as a doEnvelop
 * XML reply. fileName is stored and returned but is not written into the XML.
 */
package cn.com.talvevo.sirius.response;

import cn.com.talvevo.assp.dsign.DSignGlobalMethod;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

public class DoEnvelopResponse extends AbstractRespSet {

	private static final long serialVersionUID = 6349234997379400611L;
	private byte[] envelopData;
	private String fileName;

	public DoEnvelopResponse(String version) {
		super(5, version);
	}

	public void setEnvelopData(byte[] _data) {
		this.envelopData = _data;
	}

	public byte[] getEnvelopData() {
		return this.envelopData;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isSucceed() {
		return true;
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
				.append("doEnvelop").append("\">")
				.append("\n");
		// The status comes from isSucceed, which always returns true here, so this element always
		// reads status="true".
		stringbuffer.append("<doEnvelopResult status=").append("\"")
				.append(isSucceed()).append("\"/>").append("\n");
		// Unlike the signing reply, the Base64 text is passed through
		// DSignGlobalMethod.processBase64Code before it is placed in EnvelopData, and that result
		// is turned into a String with toString.
		String str64ByteCode = DSignGlobalMethod.processBase64Code(
				new String(Base64.encode(this.envelopData))).toString();
		stringbuffer.append("<EnvelopData>").append(str64ByteCode)
				.append("</EnvelopData>").append("\n");
		stringbuffer.append("</Response>").append("\n")
				.append("</DSignContext>");
		return stringbuffer.toString();
	}
}
