/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads DER values from a stream; readObject gives null at the end of the stream. */
public class DERInputStream extends FilterInputStream {

	private final ASN1InputStream asn1;

	public DERInputStream(InputStream is) {
		super(is);
		asn1 = new ASN1InputStream(is);
	}

	public DERObject readObject() throws IOException {
		return asn1.readObject();
	}
}
