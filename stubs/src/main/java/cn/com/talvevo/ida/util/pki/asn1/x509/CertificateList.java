/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/** An X.509 CRL. */
public class CertificateList extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.CertificateList bc;

	public CertificateList(ASN1Sequence seq) {
		bc = org.bouncycastle.asn1.x509.CertificateList.getInstance(seq.toBCObject());
	}

	public X509Name getIssuer() {
		return new X509Name(bc.getIssuer());
	}

	/** The next update, or null when the CRL names none. */
	public Time getNextUpdate() {
		return bc.getNextUpdate() == null ? null : new Time(bc.getNextUpdate());
	}

	public Time getThisUpdate() {
		return new Time(bc.getThisUpdate());
	}

	public TBSCertList.CRLEntry[] getRevokedCertificates() {
		return getTBSCertList().getRevokedCertificates();
	}

	public DERBitString getSignature() {
		return (DERBitString) DERObject.fromBC(bc.getSignature());
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return new AlgorithmIdentifier(bc.getSignatureAlgorithm());
	}

	public TBSCertList getTBSCertList() {
		return new TBSCertList(bc.getTBSCertList());
	}

	public int getVersion() {
		return bc.getVersion();
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
