package cn.com.talvevo.sirius.tsp;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * An RFC 3161 time-stamp request: BouncyCastle's, with its extensions open to the token
 * generators of this package. A request that is not a TimeStampReq gives a TSPException.
 */
public class TimeStampRequest extends org.bouncycastle.tsp.TimeStampRequest {

	/**
	 * Kept so the package can read the request's extensions.
	 */
	private final TimeStampReq req;

	public TimeStampRequest(InputStream in) throws TSPException, IOException {
		this(read(in));
	}

	private TimeStampRequest(TimeStampReq req) {
		super(req);
		this.req = req;
	}

	private static TimeStampReq read(InputStream in) throws TSPException, IOException {
		try {
			// A missing object is refused like a malformed one, both with code 10701008; read
			// errors of the stream pass through as IOException.
			TimeStampReq req = TimeStampReq.getInstance(new ASN1InputStream(in).readObject());
			if (req == null) {
				throw new TSPException("10701008", "no time-stamp request");
			}
			return req;
		} catch (RuntimeException e) {
			throw new TSPException("10701008", "malformed time-stamp request", e);
		}
	}

	X509Extensions getExtensions() {
		return req.getExtensions();
	}
}
