/*
 * Turns DER-encoded TSTInfo into a time-stamp token. It copies the base class's signed attributes
 * and adds an ESS signingCertificate that holds the SHA-1 hash of the signer's certificate. It
 * then signs with one JCE signer, using the base class's digest OID and unsigned attributes. The
 * extra certificates and CRLs are added only when the request sets certReq and
 * setCertificatesAndCRLs has been given a store.
 */
package cn.com.talvevo.sirius.tsp.jce;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.tsp.BaseTimeStampTokenGenerator;
import cn.com.talvevo.sirius.tsp.TimeStampRequest;
import cn.com.talvevo.sirius.tsp.TimeStampToken;

import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;

/**
 * Signs the TSTInfo with a JCE private key: CMS signed data of type id-ct-TSTInfo whose signed
 * attributes name the signer's certificate (ESS signingCertificate, RFC 3161 2.4.2); the
 * certificates are carried when the request asks for them.
 */
public class JCETimeStampTokenGeneratorImpl extends BaseTimeStampTokenGenerator {

	private final PrivateKey key;

	private final X509Certificate cert;

	/**
	 * Optional and null until setCertificatesAndCRLs is called. While it is null, no certificates
	 * are added even when the request asks for them.
	 */
	private CertStore certsAndCrls;

	public JCETimeStampTokenGeneratorImpl(PrivateKey key, X509Certificate cert, String digestOID, String tsaPolicyOID) {
		super(digestOID, tsaPolicyOID, null, null);
		this.key = key;
		this.cert = cert;
	}

	public void setCertificatesAndCRLs(CertStore certificates) {
		this.certsAndCrls = certificates;
	}

	@Override
	protected TimeStampToken generateTimeStampToken(TimeStampRequest request, String provider, byte[] derEncodedTSTInfo)
			throws CSSException {
		try {
			// A copy is made from the base attributes, or a new empty table is used when there are
			// none. Adding to it does not change the base class's table.
			Hashtable signed = getSignedAttr() == null ? new Hashtable() : getSignedAttr().toHashtable();
			// The certificate ID is the SHA-1 hash of the certificate's DER encoding.
			ESSCertID essCertID = new ESSCertID(MessageDigest.getInstance("SHA-1").digest(cert.getEncoded()));
			// This replaces any signingCertificate attribute already among the base signed
			// attributes.
			signed.put(PKCSObjectIdentifiers.id_aa_signingCertificate, new Attribute(
					PKCSObjectIdentifiers.id_aa_signingCertificate, new DERSet(new SigningCertificate(essCertID))));
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			gen.addSigner(key, cert, getDigestOID(), new AttributeTable(signed), getUnsignedAttr());
			if (request.getCertReq() && certsAndCrls != null) {
				gen.addCertificatesAndCRLs(certsAndCrls);
			}
			// The true flag embeds the TSTInfo in the signed data, and the content type is
			// id-ct-TSTInfo.
			return new TimeStampToken(gen.generate(PKCSObjectIdentifiers.id_ct_TSTInfo.getId(),
					new CMSProcessableByteArray(derEncodedTSTInfo), true, provider));
		} catch (CSSException e) {
			// A CSSException passes through with its own code. Any other failure becomes a general
			// signing-failure CSSException.
			throw e;
		} catch (Exception e) {
			throw new CSSException("10700000", "failure to sign TimeStamp!", e);
		}
	}
}
