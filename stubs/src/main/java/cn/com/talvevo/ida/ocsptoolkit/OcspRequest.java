/*
 * Stand-in for the vendor's OCSP client library (cn.com.talvevo.ida.ocsptoolkit), which can't be
 * had: a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.ocsptoolkit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReqGenerator;

/**
 * An RFC 2560 request for one or more certificates. Set the CertIDInfo, then call
 * genOCSPRequest; the request is unsigned.
 */
public class OcspRequest {

	/** SHA-1, the CertID hash every responder knows. */
	private static final String SHA1_OID = "1.3.14.3.2.26";

	private final List<CertIDInfo> certIDs = new ArrayList<CertIDInfo>();

	private byte[] encoded;

	public OcspRequest() {
	}

	/**
	 * The client's certificate chain (the callers pass the bytes of a Base64 PKCS#7 text). It is
	 * accepted and not used: the callers give no private key, so the request goes unsigned, and
	 * an unsigned request carries no certificates.
	 */
	public void setChain(byte[] chain) {
	}

	/** Asks about this one certificate (replaces any set before). */
	public void setCertIDInfo(CertIDInfo certIDInfo) {
		certIDs.clear();
		if (certIDInfo != null) {
			certIDs.add(certIDInfo);
		}
		encoded = null;
	}

	/** Asks about all these certificates, in one request (replaces any set before). */
	public void setCertIDInfoList(Vector<CertIDInfo> certIDInfoList) {
		certIDs.clear();
		if (certIDInfoList != null) {
			for (CertIDInfo info : certIDInfoList) {
				if (info != null) {
					certIDs.add(info);
				}
			}
		}
		encoded = null;
	}

	/** Builds the request from the CertIDInfo set so far. */
	public void genOCSPRequest() throws OcspToolkitException {
		encoded = null;
		if (certIDs.isEmpty()) {
			throw new OcspToolkitException(OcspToolkitException.REQUEST_ERR, "No CertIDInfo set");
		}
		OCSPReqGenerator generator = new OCSPReqGenerator();
		for (CertIDInfo info : certIDs) {
			generator.addRequest(new CertificateID(info.toCertID(SHA1_OID)));
		}
		try {
			encoded = generator.generate().getEncoded();
		} catch (OCSPException e) {
			throw new OcspToolkitException(OcspToolkitException.REQUEST_ERR,
					"Can't build the OCSP request: " + e.getMessage(), e);
		} catch (IOException e) {
			throw new OcspToolkitException(OcspToolkitException.REQUEST_ERR,
					"Can't encode the OCSP request: " + e.getMessage(), e);
		}
	}

	/** The DER request, or null before genOCSPRequest. */
	byte[] getEncoded() {
		return encoded;
	}
}
