/*
 * Builds one DER-encoded CMS SignedData with Bouncy Castle. Callers set the signer with addSigner,
 * add each certificate to carry with addSignerCert, optionally set the signing time, then call
 * generate and read the result with getSignedDataForByte. The digest comes from the prefix of the
 * signature mechanism's name. The signer is identified either by issuer and serial number or by a
 * key identifier derived from its public key. The signer's own certificate is carried only if it
 * is also passed to addSignerCert.
 */
package cn.com.talvevo.sirius.cms;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.IOException;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * CMS SignedData (RFC 5652) made for one signer: the signer's and the other added certificates
 * go in the package, and the signed attributes are contentType, messageDigest and, when asked
 * for, the signing time set here.
 */
public class CMSSignedData {

	/**
	 * Certificates placed in the package's certificate set, in the order they were added; an empty
	 * list means none are carried.
	 */
	private final List<X509Certificate> certs = new ArrayList<X509Certificate>();

	/**
	 * Defaults to the moment this object was created, not the moment generate runs.
	 */
	private Date signedTime = new Date();

	private JKey signerKey;

	private X509Cert signerCert;

	private Mechanism mechanism;

	private byte[] signedData;

	/**
	 * Registers the Bouncy Castle provider once per JVM, because generate asks for it by the name
	 * BC.
	 */
	public CMSSignedData(Session session) {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	public void setSignedTime(Date signedTime) {
		this.signedTime = signedTime;
	}

	/** Adds a certificate to carry in the package. */
	public void addSignerCert(X509Cert cert) throws PKIException {
		// Converts to a JDK certificate immediately, so a bad certificate fails here rather than
		// in generate.
		certs.add(Parser.convertX509Cert2JavaCert(cert));
	}

	/** Sets the signer and the signature algorithm by name, e.g. "SHA1withRSAEncryption". */
	public void addSigner(JKey key, X509Cert cert, Mechanism mechanism) {
		this.signerKey = key;
		this.signerCert = cert;
		this.mechanism = mechanism;
	}

	/**
	 * Signs the content. attached: carry the content; issuerAndSN: name the signer by issuer and
	 * serial number, else by subject key identifier; withSignedTime: add the signing time.
	 */
	public void generate(byte[] content, boolean attached, boolean issuerAndSN, boolean withSignedTime)
			throws PKIException, IOException {
		// The digest is the part of the mechanism name before WITH, matched case-insensitively:
		// SHA256withRSAEncryption gives SHA256, while a hyphenated name like SHA-256withRSA
		// matches no digest.
		String name = mechanism == null ? "" : mechanism.getMechanismType();
		int with = name.toUpperCase().indexOf("WITH");
		String digest = with < 0 ? "" : name.substring(0, with).toUpperCase();
		String digestOID = digest.equals("MD5") ? CMSSignedDataGenerator.DIGEST_MD5
				: digest.equals("SHA1") ? CMSSignedDataGenerator.DIGEST_SHA1
				: digest.equals("SHA224") ? CMSSignedDataGenerator.DIGEST_SHA224
				: digest.equals("SHA256") ? CMSSignedDataGenerator.DIGEST_SHA256
				: digest.equals("SHA384") ? CMSSignedDataGenerator.DIGEST_SHA384
				: digest.equals("SHA512") ? CMSSignedDataGenerator.DIGEST_SHA512 : null;
		// A missing signer, a null mechanism or an unknown digest all end here with error 8000004,
		// before any signing is done.
		if (signerKey == null || signerCert == null || digestOID == null) {
			throw new PKIException("8000004", "no signer, or an unsupported signature algorithm: " + name);
		}
		AttributeTable signedAttributes = null;
		// Without the signing time the table stays null, so only the attributes the generator adds
		// by itself are signed.
		if (withSignedTime) {
			Hashtable<Object, Attribute> table = new Hashtable<Object, Attribute>();
			table.put(CMSAttributes.signingTime, new Attribute(CMSAttributes.signingTime, new DERSet(new Time(signedTime))));
			signedAttributes = new AttributeTable(table);
		}
		try {
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			if (issuerAndSN) {
				gen.addSigner(Parser.convertPrivateKey(signerKey), Parser.convertX509Cert2JavaCert(signerCert), digestOID,
						signedAttributes, null);
			} else {
				// Here the signer is named by a key identifier computed from the
				// SubjectPublicKeyInfo of the certificate's public key; the certificate's own
				// extensions are not read.
				gen.addSigner(Parser.convertPrivateKey(signerKey),
						new cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier(Parser.key2SPKI(signerCert
								.getPublicKey())).getKeyIdentifier(), digestOID, signedAttributes, null);
			}
			// Every certificate added so far goes in, wrapped as a Collection store from the BC
			// provider.
			gen.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certs), "BC"));
			// The content type is always id-data. With attached false the content is left out,
			// giving a detached signature. Calling generate again replaces the earlier result.
			signedData = gen.generate(CMSSignedDataGenerator.DATA, new CMSProcessableByteArray(content), attached, "BC")
					.getEncoded();
		} catch (PKIException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("8000003", "cannot make the signed data", e);
		}
	}

	/** The DER package. */
	public byte[] getSignedDataForByte() throws PKIException {
		// Fails with 8000001 until generate has succeeded at least once.
		if (signedData == null) {
			throw new PKIException("8000001", "no signed data generated");
		}
		return signedData;
	}
}
