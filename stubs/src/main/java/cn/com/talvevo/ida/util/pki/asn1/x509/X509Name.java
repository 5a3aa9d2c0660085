/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import java.util.Hashtable;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;

/**
 * A distinguished name. Its text is "C=CN,O=org,CN=name", in the order the name is encoded;
 * certificates and CRLs give their names in the same form. Two names are equal when their
 * attributes are, whatever the string types.
 */
public class X509Name extends ASN1Encodable {

	/** OID to attribute symbol ("CN", "O"...). */
	public static final Hashtable DefaultSymbols = org.bouncycastle.asn1.x509.X509Name.DefaultSymbols;

	private final org.bouncycastle.asn1.x509.X509Name bc;

	public X509Name(String dirName) {
		bc = new org.bouncycastle.asn1.x509.X509Name(dirName);
	}

	/** Wraps BouncyCastle's form. */
	public X509Name(org.bouncycastle.asn1.x509.X509Name bc) {
		this.bc = bc;
	}

	public String toString(boolean reverse, Hashtable symbols) {
		return bc.toString(reverse, symbols);
	}

	public String toString() {
		return bc.toString();
	}

	public boolean equals(Object o) {
		return o instanceof X509Name && bc.equals(((X509Name) o).bc);
	}

	public int hashCode() {
		return bc.hashCode();
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
