/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.cms;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;

/** CMS IssuerAndSerialNumber. */
public class IssuerAndSerialNumber extends ASN1Encodable {

	private final org.bouncycastle.asn1.cms.IssuerAndSerialNumber bc;

	private IssuerAndSerialNumber(org.bouncycastle.asn1.cms.IssuerAndSerialNumber bc) {
		this.bc = bc;
	}

	public static IssuerAndSerialNumber getInstance(Object obj) {
		return new IssuerAndSerialNumber(org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(toBC(obj)));
	}

	public X509Name getName() {
		return new X509Name(org.bouncycastle.asn1.x509.X509Name.getInstance(bc.getName().getDERObject()));
	}

	public DERInteger getSerialNumber() {
		return (DERInteger) DERObject.fromBC(bc.getSerialNumber());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
