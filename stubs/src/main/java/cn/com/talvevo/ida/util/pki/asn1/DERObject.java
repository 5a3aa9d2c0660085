/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1;

/** A primitive or constructed ASN.1 value. */
public abstract class DERObject extends ASN1Encodable {

	public DERObject getDERObject() {
		return this;
	}

	/** Wraps a BouncyCastle value in the matching class of this toolkit. */
	public static DERObject fromBC(org.bouncycastle.asn1.DEREncodable o) {
		if (o == null) {
			return null;
		}
		org.bouncycastle.asn1.DERObject d = o.getDERObject();
		if (d instanceof org.bouncycastle.asn1.ASN1Sequence) {
			return new DERSequence((org.bouncycastle.asn1.ASN1Sequence) d);
		}
		if (d instanceof org.bouncycastle.asn1.ASN1Set) {
			return new DERSet((org.bouncycastle.asn1.ASN1Set) d);
		}
		if (d instanceof org.bouncycastle.asn1.ASN1OctetString) {
			return new DEROctetString((org.bouncycastle.asn1.ASN1OctetString) d);
		}
		if (d instanceof org.bouncycastle.asn1.DERInteger) {
			return new DERInteger((org.bouncycastle.asn1.DERInteger) d);
		}
		if (d instanceof org.bouncycastle.asn1.DERObjectIdentifier) {
			return new DERObjectIdentifier((org.bouncycastle.asn1.DERObjectIdentifier) d);
		}
		if (d instanceof org.bouncycastle.asn1.ASN1Null) {
			return new DERNull();
		}
		if (d instanceof org.bouncycastle.asn1.DERBitString) {
			return new DERBitString((org.bouncycastle.asn1.DERBitString) d);
		}
		if (d instanceof org.bouncycastle.asn1.DERUTCTime) {
			return new DERUTCTime((org.bouncycastle.asn1.DERUTCTime) d);
		}
		return new ASN1Object(d);
	}
}
