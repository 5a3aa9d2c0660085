/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes ASN.1 values to a stream in DER. */
public class DEROutputStream extends FilterOutputStream {

	public DEROutputStream(OutputStream os) {
		super(os);
	}

	public void writeObject(Object obj) throws IOException {
		out.write(encode(ASN1Encodable.toBC(obj).getDERObject()));
	}

	byte[] encode(org.bouncycastle.asn1.DERObject obj) throws IOException {
		return obj.getEncoded(org.bouncycastle.asn1.ASN1Encodable.DER);
	}
}
