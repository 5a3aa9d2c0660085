/*
 * Builds a request with BouncyCastle's generator, then encodes it and parses it again as this
 * package's TimeStampRequest.
 */
package cn.com.talvevo.sirius.tsp;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;

/**
 * Makes time-stamp requests (BouncyCastle's generator) as this package's TimeStampRequest.
 */
public class TimeStampRequestGenerator extends org.bouncycastle.tsp.TimeStampRequestGenerator {

	public TimeStampRequest generate(String digestAlgorithmOID, byte[] digest, BigInteger nonce) {
		try {
			// Round-tripping through DER is what produces the package's own type. Any failure to
			// encode or parse it comes out as an unchecked IllegalArgumentException.
			return new TimeStampRequest(new ByteArrayInputStream(super.generate(digestAlgorithmOID, digest, nonce).getEncoded()));
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot encode the time-stamp request", e);
		}
	}
}
