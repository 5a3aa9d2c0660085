/*
 * Builds time-stamp tokens by signing DER-encoded TSTInfo bytes through a PKI Session with a fixed
 * key and certificate. The constructor runs once per generator. It passes the digest and policy
 * OIDs and attribute tables to the base class, then adds a SigningCertificate attribute derived
 * from the certificate and stores the resulting signed attributes through setSignedAttr. Each
 * generateTimeStampToken call signs the supplied TSTInfo as CMS SignedData, then re-parses the
 * result with Bouncy Castle to wrap it in a TimeStampToken.
 */
package cn.com.talvevo.sirius.tsp.jit;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cms.CMSSignedData;
import cn.com.talvevo.sirius.tsp.BaseTimeStampTokenGenerator;
import cn.com.talvevo.sirius.tsp.TSPException;
import cn.com.talvevo.sirius.tsp.TimeStampRequest;
import cn.com.talvevo.sirius.tsp.TimeStampToken;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.util.Hashtable;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSException;

/**
 * jit时间戳生成类
 *
 */
public class JitTimeStampTokenGeneratorImpl extends
		BaseTimeStampTokenGenerator {
	/**
	 * sessionID
	 */
	private Session session;
	/**
	 * 签名私钥
	 */
	private JKey key;
	/**
	 * 签名证书
	 */
	private X509Cert cert;
	/**
	 * 证书链
	 */
	private CertStore certsAndCrls;
	/**
	 * 构造工作方法
	 * 
	 * @param sessionID
	 *            sessionID
	 * @param key
	 *            签名私钥
	 * @param cert
	 *            签名证书
	 * @param digestOID
	 *            摘要算法
	 * @param tsaPolicyOID
	 *            时间戳策略
	 * @throws IllegalArgumentException
	 *             参数错误
	 * @throws TSPException
	 *             构造错误
	 */
	public JitTimeStampTokenGeneratorImpl(Session sessionID, JKey key,
			X509Cert cert, String digestOID, String tsaPolicyOID)
			throws IllegalArgumentException, TSPException {
		// Delegates with no caller-supplied attributes, so the signed attribute table later handed
		// to setSignedAttr holds only the SigningCertificate attribute.
		this(sessionID, key, cert, digestOID, tsaPolicyOID, null, null);
	}
	/**
	 * 构造工作方法
	 * 
	 * @param sessionID
	 *            sessionID
	 * @param key
	 *            签名私钥
	 * @param cert
	 *            签名证书
	 * @param digestOID
	 *            摘要算法
	 * @param tsaPolicyOID
	 *            时间戳策略
	 * @param signedAttrs
	 *            签名属性
	 * @param unsignedAttrs
	 *            未签名属性
	 * @throws IllegalArgumentException
	 *             参数错误
	 * @throws TSPException
	 *             构造错误
	 */
	public JitTimeStampTokenGeneratorImpl(Session sessionID, JKey key,
			X509Cert cert, String digestOID, String tsaPolicyOID,
			AttributeTable signedAttrs, AttributeTable unsignedAttrs)
			throws IllegalArgumentException, TSPException {
		super(digestOID, tsaPolicyOID, signedAttrs, unsignedAttrs);
		this.session = sessionID;
		this.key = key;
		this.cert = cert;
		Hashtable<DERObjectIdentifier, Attribute> signedAttrsHash = null;

		// A Hashtable form of the caller's table is needed so the SigningCertificate entry can be
		// added. A null table starts from an empty Hashtable instead.
		if (signedAttrs != null) {
			signedAttrsHash = signedAttrs.toHashtable();
		} else {
			signedAttrsHash = new Hashtable<DERObjectIdentifier, Attribute>();
		}

		// Add the SigningCertificate attribute.
		try {
			// ESSCertID holds the SHA-1 hash of the certificate's DER encoding, which lets a
			// verifier match the token to the signing certificate.
			ESSCertID essCertid = new ESSCertID(MessageDigest
					.getInstance("SHA-1").digest(cert.getEncoded()));
			// put is keyed by the SigningCertificate OID, so it replaces any such attribute the
			// caller supplied and the table ends up with exactly one.
			signedAttrsHash.put(PKCSObjectIdentifiers.id_aa_signingCertificate,
					new Attribute(
							PKCSObjectIdentifiers.id_aa_signingCertificate,
							new DERSet(new SigningCertificate(essCertid))));
		} catch (NoSuchAlgorithmException ex) {
			throw new TSPException("Can't find a SHA-1 implementation.", ex);
		} catch (PKIException e) {
			throw new TSPException("Exception processing certificate.", e);
		}

		// Only from this call on do the signed attributes include SigningCertificate. The table
		// passed to super does not contain it.
		setSignedAttr(new AttributeTable(signedAttrsHash));
	}
	/**
	 * 设置证书
	 * 
	 * @param certificates
	 *            证书链
	 * @throws CertStoreException
	 *             异常
	 * @throws TSPException
	 *             异常
	 */
	public void setCertificatesAndCRLs(CertStore certificates)
			throws CertStoreException, TSPException {
		this.certsAndCrls = certificates;
	}
	/**
	 * 类的抽象方法，生成时间戳，用SignedData的code实现
	 */
	@Override
	protected TimeStampToken generateTimeStampToken(TimeStampRequest request,
			String provider, byte[] derEncodedTSTInfo) throws CSSException {
		// Each call builds a new signer bound to the session, key and certificate fields, so no
		// signing state carries over between requests.
		CMSSignedData cmsSignedData = new CMSSignedData(this.session);

		Mechanism mechanism = null;
		// The signature mechanism is fixed to SHA-1 with RSA, whatever digestOID was given to the
		// constructor.
		mechanism = new Mechanism("SHA1withRSAEncryption");

		cmsSignedData.AddSigner(this.key, this.cert, mechanism);
		byte[] signValue = null;
		org.bouncycastle.cms.CMSSignedData SignedData = null;

		try {
			// The TSTInfo OID is used as the content type, and the DER TSTInfo bytes passed in are
			// the signed content.
			cmsSignedData.Generate(
					PKCSObjectIdentifiers.id_ct_TSTInfo.getId(), derEncodedTSTInfo, true, true);
			cmsSignedData.GetSignedData();
			signValue = cmsSignedData.GetSignedDataForByte();
			// TimeStampToken is built from a Bouncy Castle CMSSignedData, so the bytes produced by
			// the PKI library are parsed into one here.
			SignedData = new org.bouncycastle.cms.CMSSignedData(signValue);
			return new TimeStampToken(SignedData);
		} catch (PKIException e) {
			// Every failure, whether in signing, parsing or building the token, is reported under
			// the same error code with the cause attached.
			throw new CSSException("10700000", e);
		} catch (IOException e) {
			throw new CSSException("10700000", e);
		} catch (TSPException e) {
			throw new CSSException("10700000", e);
		} catch (CMSException e) {
			throw new CSSException("10700000", e);
		}
	}
}
