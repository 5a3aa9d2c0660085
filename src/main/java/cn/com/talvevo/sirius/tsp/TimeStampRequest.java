package cn.com.talvevo.sirius.tsp;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.tsp.TimeStampReq;
import org.bouncycastle.asn1.x509.X509Extensions;

/**
 * An RFC 3161 time-stamp request: BouncyCastle's, with its extensions open to the token
 * generators of this package. A request that can't be read gives an IOException.
 */
public class TimeStampRequest extends org.bouncycastle.tsp.TimeStampRequest {

	private final TimeStampReq req;

	public TimeStampRequest(InputStream in) throws IOException {
		this(read(in));
	}

	private TimeStampRequest(TimeStampReq req) {
		super(req);
		this.req = req;
	}

	private static TimeStampReq read(InputStream in) throws IOException {
		try {
			return TimeStampReq.getInstance(new ASN1InputStream(in).readObject());
		} catch (IllegalArgumentException e) {
			throw new IOException("malformed time-stamp request: " + e.getMessage(), e);
		} catch (ClassCastException e) {
			throw new IOException("malformed time-stamp request: " + e.getMessage(), e);
		}
	}

	X509Extensions getExtensions() {
		return req.getExtensions();
	}
}
