/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads BER/DER values from a stream; readObject gives null at the end of the stream. */
public class ASN1InputStream extends FilterInputStream {

	private final org.bouncycastle.asn1.ASN1InputStream bc;

	public ASN1InputStream(InputStream is) {
		super(is);
		bc = new org.bouncycastle.asn1.ASN1InputStream(is);
	}

	public DERObject readObject() throws IOException {
		return DERObject.fromBC(bc.readObject());
	}
}
