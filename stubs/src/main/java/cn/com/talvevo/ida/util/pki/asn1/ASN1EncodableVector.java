/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

public class ASN1EncodableVector extends DEREncodableVector {

	public ASN1EncodableVector() {
	}
}
