/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

import java.io.IOException;

/**
 * Base of the ASN.1 structures. Each one keeps its BouncyCastle form, which does the encoding;
 * two structures are equal when their DER forms are.
 */
public abstract class ASN1Encodable implements DEREncodable {

	/** The BouncyCastle form of this structure. */
	public abstract org.bouncycastle.asn1.DEREncodable toBCObject();

	public DERObject getDERObject() {
		return DERObject.fromBC(toBCObject());
	}

	/** The DER encoding. */
	public byte[] getDEREncoded() throws IOException {
		return toBCObject().getDERObject().getEncoded(org.bouncycastle.asn1.ASN1Encodable.DER);
	}

	/** The BouncyCastle form of a structure of this toolkit, or of BouncyCastle's own; null stays null. */
	public static org.bouncycastle.asn1.DEREncodable toBC(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof ASN1Encodable) {
			return ((ASN1Encodable) o).toBCObject();
		}
		if (o instanceof DEREncodable) {
			return ((DEREncodable) o).getDERObject().toBCObject();
		}
		if (o instanceof org.bouncycastle.asn1.DEREncodable) {
			return (org.bouncycastle.asn1.DEREncodable) o;
		}
		throw new IllegalArgumentException("not an ASN.1 object: " + o.getClass().getName());
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof DEREncodable)) {
			return false;
		}
		return toBCObject().getDERObject().equals(toBC(o).getDERObject());
	}

	public int hashCode() {
		return toBCObject().getDERObject().hashCode();
	}

	public String toString() {
		return toBCObject().toString();
	}
}
