/*
 * Stand-in for the vendor's OCSP client library (cn.com.talvevo.ida.ocsptoolkit), which can't be
 * had: a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.ocsptoolkit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespStatus;

/**
 * One exchange with the responder: POSTs the request (application/ocsp-request) to the
 * configured URL and reads the answer.
 */
public class Business {

	private static final int CONNECT_TIMEOUT_MS = 10000;

	private static final int READ_TIMEOUT_MS = 30000;

	private final ConnConfig conn;

	private final OcspRequest request;

	public Business(ConnConfig conn, OcspRequest request) {
		this.conn = conn;
		this.request = request;
	}

	/**
	 * Sends the request and returns the response. A responder that answers with a
	 * non-successful OCSP status (malformedRequest, internalError, tryLater, sigRequired,
	 * unauthorized) raises code 85000302.
	 */
	public OcspResponse doBusiness() throws OcspToolkitException {
		if (request == null || request.getEncoded() == null) {
			throw new OcspToolkitException(OcspToolkitException.CONFIG_ERR,
					"No OCSP request generated (call genOCSPRequest first)");
		}
		URL url = responderUrl();
		byte[] answer = post(url, request.getEncoded());

		OCSPResp resp;
		try {
			resp = new OCSPResp(answer);
		} catch (IOException e) {
			throw new OcspToolkitException(OcspToolkitException.RESPONSE_ERR,
					"The answer is not an OCSP response: " + e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new OcspToolkitException(OcspToolkitException.RESPONSE_ERR,
					"The answer is not an OCSP response: " + e, e);
		}
		int status = resp.getStatus();
		if (status != OCSPRespStatus.SUCCESSFUL) {
			throw new OcspToolkitException(OcspToolkitException.RESPONSE_STATUS_ERR,
					"The OCSP responder answered " + statusName(status) + " (" + status + ")");
		}
		Object body;
		try {
			body = resp.getResponseObject();
		} catch (OCSPException e) {
			throw new OcspToolkitException(OcspToolkitException.BASIC_RESPONSE_ERR,
					"Can't read the basic OCSP response: " + e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new OcspToolkitException(OcspToolkitException.BASIC_RESPONSE_ERR,
					"Can't read the basic OCSP response: " + e, e);
		}
		if (!(body instanceof BasicOCSPResp)) {
			throw new OcspToolkitException(OcspToolkitException.BASIC_RESPONSE_ERR,
					"The OCSP response is not a basic response");
		}
		return new OcspResponse((BasicOCSPResp) body);
	}

	private URL responderUrl() throws OcspToolkitException {
		String text = conn == null ? null : conn.getOcspServerUrl();
		if (text == null || text.trim().length() == 0) {
			throw new OcspToolkitException(OcspToolkitException.CONFIG_ERR, "No OCSP server URL set");
		}
		try {
			return new URL(text.trim());
		} catch (MalformedURLException e) {
			throw new OcspToolkitException(OcspToolkitException.CONFIG_ERR,
					"Bad OCSP server URL: " + text, e);
		}
	}

	private static byte[] post(URL url, byte[] data) throws OcspToolkitException {
		HttpURLConnection http = null;
		try {
			http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(CONNECT_TIMEOUT_MS);
			http.setReadTimeout(READ_TIMEOUT_MS);
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setUseCaches(false);
			http.setRequestProperty("Content-Type", "application/ocsp-request");
			http.setRequestProperty("Accept", "application/ocsp-response");
			http.setFixedLengthStreamingMode(data.length);
			OutputStream out = http.getOutputStream();
			try {
				out.write(data);
			} finally {
				out.close();
			}
			int code = http.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new OcspToolkitException(OcspToolkitException.HTTP_ERR,
						"The OCSP server answered HTTP " + code + " " + http.getResponseMessage());
			}
			InputStream in = http.getInputStream();
			try {
				return readAll(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new OcspToolkitException(OcspToolkitException.CONNECT_ERR,
					"Can't exchange with the OCSP server " + url + ": " + e, e);
		} finally {
			if (http != null) {
				http.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}

	private static String statusName(int status) {
		switch (status) {
		case OCSPRespStatus.MALFORMED_REQUEST:
			return "malformedRequest";
		case OCSPRespStatus.INTERNAL_ERROR:
			return "internalError";
		case OCSPRespStatus.TRY_LATER:
			return "tryLater";
		case OCSPRespStatus.SIGREQUIRED:
			return "sigRequired";
		case OCSPRespStatus.UNAUTHORIZED:
			return "unauthorized";
		default:
			return "an unknown status";
		}
	}
}
