/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;

/** An algorithm's OID and parameters (given as null, they are encoded as NULL). */
public class AlgorithmIdentifier extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.AlgorithmIdentifier bc;

	public AlgorithmIdentifier(DERObjectIdentifier objectId) {
		bc = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
				(org.bouncycastle.asn1.DERObjectIdentifier) objectId.toBCObject());
	}

	public AlgorithmIdentifier(DERObjectIdentifier objectId, DEREncodable parameters) {
		bc = new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
				(org.bouncycastle.asn1.DERObjectIdentifier) objectId.toBCObject(), toBC(parameters));
	}

	/** Wraps BouncyCastle's form. */
	public AlgorithmIdentifier(org.bouncycastle.asn1.x509.AlgorithmIdentifier bc) {
		this.bc = bc;
	}

	public DERObjectIdentifier getObjectId() {
		return (DERObjectIdentifier) DERObject.fromBC(bc.getObjectId());
	}

	/** The parameters, or null when there are none. */
	public DEREncodable getParameters() {
		return DERObject.fromBC(bc.getParameters());
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
