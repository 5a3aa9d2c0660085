/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.asn1.x509;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;

/** An X.509 certificate's ASN.1 structure. */
public class X509CertificateStructure extends ASN1Encodable {

	private final org.bouncycastle.asn1.x509.X509CertificateStructure bc;

	public X509CertificateStructure(ASN1Sequence seq) {
		this(org.bouncycastle.asn1.x509.X509CertificateStructure.getInstance(seq.toBCObject()));
	}

	/** Wraps BouncyCastle's form. */
	public X509CertificateStructure(org.bouncycastle.asn1.x509.X509CertificateStructure bc) {
		this.bc = bc;
	}

	public static X509CertificateStructure getInstance(Object obj) {
		return new X509CertificateStructure(org.bouncycastle.asn1.x509.X509CertificateStructure.getInstance(toBC(obj)));
	}

	public Time getEndDate() {
		return new Time(bc.getEndDate());
	}

	public X509Name getIssuer() {
		return new X509Name(bc.getIssuer());
	}

	public DERInteger getSerialNumber() {
		return (DERInteger) DERObject.fromBC(bc.getSerialNumber());
	}

	public DERBitString getSignature() {
		return (DERBitString) DERObject.fromBC(bc.getSignature());
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return new AlgorithmIdentifier(bc.getSignatureAlgorithm());
	}

	public Time getStartDate() {
		return new Time(bc.getStartDate());
	}

	public X509Name getSubject() {
		return new X509Name(bc.getSubject());
	}

	public SubjectPublicKeyInfo getSubjectPublicKeyInfo() {
		return new SubjectPublicKeyInfo(bc.getSubjectPublicKeyInfo());
	}

	/** The subject unique identifier, or null when the certificate has none. */
	public DERBitString getSubjectUniqueId() {
		return (DERBitString) DERObject.fromBC(bc.getTBSCertificate().getSubjectUniqueId());
	}

	public TBSCertificateStructure getTBSCertificate() {
		return new TBSCertificateStructure(bc.getTBSCertificate());
	}

	public int getVersion() {
		return bc.getVersion();
	}

	public org.bouncycastle.asn1.DEREncodable toBCObject() {
		return bc;
	}
}
