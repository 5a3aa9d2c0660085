/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/** The signed part of a CRL. */
public class TBSCertList extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.TBSCertList bc;

	TBSCertList(org.bouncycastle.asn1.x509.TBSCertList bc) {
		this.bc = bc;
	}

	/** The revoked entries; empty when there are none. */
	public CRLEntry[] getRevokedCertificates() {
		org.bouncycastle.asn1.x509.TBSCertList.CRLEntry[] entries = bc.getRevokedCertificates();
		CRLEntry[] result = new CRLEntry[entries.length];
		for (int i = 0; i < entries.length; i++) {
			result[i] = new CRLEntry(entries[i]);
		}
		return result;
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}

	/** One revoked certificate. */
	public static class CRLEntry extends ASN1Encodable {

		private final org.bouncycastle.asn1.x509.TBSCertList.CRLEntry bc;

		CRLEntry(org.bouncycastle.asn1.x509.TBSCertList.CRLEntry bc) {
			this.bc = bc;
		}

		public DERInteger getUserCertificate() {
			return (DERInteger) DERObject.fromBC(bc.getUserCertificate());
		}

		public org.bouncycastle.asn1.DEREncodable toBCObject() {
			return bc;
		}
	}
}
