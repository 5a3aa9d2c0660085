/*
 * Stand-in for the vendor's OCSP client library (cn.com.talvevo.ida.ocsptoolkit), which can't be
 * had: a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.ocsptoolkit;

import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;

/**
 * A successful basic OCSP response. getCertStatus answers "good", "revoked" or "unknown".
 */
public class OcspResponse {

	private final BasicOCSPResp basic;

	OcspResponse(BasicOCSPResp basic) {
		this.basic = basic;
	}

	/**
	 * The status the responder gives for the certificate with this issuer and serial, matched by
	 * content; "unknown" when the response has no entry for it.
	 */
	public String getCertStatus(CertIDInfo certIDInfo) {
		SingleResp[] responses = basic.getResponses();
		for (int i = 0; i < responses.length; i++) {
			SingleResp single = responses[i];
			if (certIDInfo != null && certIDInfo.matches(single.getCertID().toASN1Object())) {
				Object status = single.getCertStatus();
				if (status == null) {
					return "good";
				}
				return status instanceof RevokedStatus ? "revoked" : "unknown";
			}
		}
		return "unknown";
	}
}
