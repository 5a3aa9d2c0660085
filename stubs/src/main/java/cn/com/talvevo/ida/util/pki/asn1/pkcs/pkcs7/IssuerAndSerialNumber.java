/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7;

import java.math.BigInteger;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/** A certificate's issuer and serial number; equal when both are. */
public class IssuerAndSerialNumber extends ASN1Encodable {

	private final org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber bc;

	public IssuerAndSerialNumber(X509Name name, BigInteger serialNumber) {
		bc = new org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber(
				(org.bouncycastle.asn1.x509.X509Name) name.toBCObject(), serialNumber);
	}

	IssuerAndSerialNumber(org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber bc) {
		this.bc = bc;
	}

	public DERInteger getCertificateSerialNumber() {
		return (DERInteger) DERObject.fromBC(bc.getCertificateSerialNumber());
	}

	public X509Name getName() {
		return new X509Name(bc.getName());
	}

	public boolean equals(Object o) {
		if (!(o instanceof IssuerAndSerialNumber)) {
			return false;
		}
		IssuerAndSerialNumber other = (IssuerAndSerialNumber) o;
		return getName().equals(other.getName())
				&& getCertificateSerialNumber().getValue().equals(other.getCertificateSerialNumber().getValue());
	}

	public int hashCode() {
		return getCertificateSerialNumber().getValue().hashCode();
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
