/*
 * Carries the ciphertext bytes from a symmetric encryption under service type 20 and renders them
 * as a DSignContext reply with svcid doSymEncrypt. The caller sets encryptedData before
 * toXMLString, which Base64-encodes it into the EncryptedData element.
 */
package cn.com.talvevo.sirius.response;

import cn.com.talvevo.assp.util.Base64;

public class SymmetricalEncryptResponse extends AbstractRespSet {
	private static final long serialVersionUID = -152591051517343153L;
	private byte[] encryptedData = null;

	
	public SymmetricalEncryptResponse(String version) {
		super(20, version);
	}

	public byte[] getEncryptedData() {
		return encryptedData;
	}

	public void setEncryptedData(byte[] encryptedData) {
		this.encryptedData = encryptedData;
	}
	/**
	 * Always reports success; this class keeps no error code, and toXMLString writes status true
	 * to match.
	 */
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
		str.append("<DSignContext Version=\"").append(this.getVersion())
				.append("\">").append("\n");
	
			str.append("<Response svcid=").append("\"").append(
					"doSymEncrypt").append("\">").append("\n");
			str.append("<doSymEncryptResult status=").append("\"").append(true)
					.append("\"/>").append("\n");
			// The Base64 text needs no XML escaping, and the version above is appended unescaped.
			String encryptedDataB64 = new String(Base64.encode(encryptedData));
			str.append("<EncryptedData>").append(encryptedDataB64)
					.append("</EncryptedData>").append("\n");
		
		str.append("</Response>").append("\n");
		str.append("</DSignContext>");
		return str.toString();
	
	}

}
