/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;
import java.io.OutputStream;

/** Writes ASN.1 values to a stream in their own encoding (BER values stay BER). */
public class ASN1OutputStream extends DEROutputStream {

	public ASN1OutputStream(OutputStream os) {
		super(os);
	}

	byte[] encode(org.bouncycastle.asn1.DERObject obj) throws IOException {
		return obj.getEncoded();
	}
}
