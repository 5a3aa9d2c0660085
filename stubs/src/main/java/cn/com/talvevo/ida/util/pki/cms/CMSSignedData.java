/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cms;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

/**
 * CMS signed data (RFC 5652): made for one signer with the signed attributes contentType,
 * signingTime and messageDigest, or loaded and verified.
 */
public class CMSSignedData {

	static {
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	private final Session session;

	private final List certs = new ArrayList();

	private JKey signerKey;

	private X509Cert signerCert;

	private Mechanism mechanism;

	/** DER of the ContentInfo, once generated or loaded. */
	private byte[] data;

	public CMSSignedData(Session session) {
		this.session = session;
	}

	/** Adds a certificate to carry in the package. */
	public void AddCert(X509Cert cert) throws PKIException {
		certs.add(Parser.convertX509Cert2JavaCert(cert));
	}

	/** Sets the signer, and the signature algorithm by name, e.g. "SHA1withRSAEncryption". */
	public void AddSigner(JKey key, X509Cert cert, Mechanism mechanism) {
		this.signerKey = key;
		this.signerCert = cert;
		this.mechanism = mechanism;
	}

	public void Generate(byte[] content, boolean attached, boolean issuerAndSN) throws PKIException, IOException {
		Generate(PKCSObjectIdentifiers.data.getId(), content, attached, issuerAndSN);
	}

	/**
	 * Signs the content of the type (an OID). attached: carry the content; issuerAndSN: name the
	 * signer by issuer and serial number, else by subject key identifier.
	 */
	public void Generate(String contentType, byte[] content, boolean attached, boolean issuerAndSN)
			throws PKIException, IOException {
		if (signerKey == null || signerCert == null || mechanism == null) {
			throw new PKIException(PKIException.NOT_SUPPORT, "no signer set");
		}
		String name = mechanism.getMechanismType();
		int with = name.toUpperCase().indexOf("WITH");
		String digestOid = with < 0 ? null : digestOid(name.substring(0, with).toUpperCase());
		if (digestOid == null) {
			throw new PKIException(PKIException.NOT_SUPPORT, "unsupported signature algorithm: " + name);
		}
		PrivateKey key = Parser.convertPrivateKey(signerKey);
		try {
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			if (issuerAndSN) {
				gen.addSigner(key, Parser.convertX509Cert2JavaCert(signerCert), digestOid);
			} else {
				gen.addSigner(key, new SubjectKeyIdentifier(Parser.key2SPKI(signerCert.getPublicKey())).getKeyIdentifier(),
						digestOid);
			}
			gen.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certs), "BC"));
			data = gen.generate(contentType, new CMSProcessableByteArray(content), attached, "BC").getEncoded();
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException(PKIException.CRYPTO_ERR, "cannot make the signed data", e);
		}
	}

	private static String digestOid(String digest) {
		String[] names = {"MD2", "MD5", "SHA1", "SHA224", "SHA256", "SHA384", "SHA512"};
		String[] oids = {PKCSObjectIdentifiers.md2.getId(), PKCSObjectIdentifiers.md5.getId(),
				PKCSObjectIdentifiers.sha1.getId(), PKCSObjectIdentifiers.sha224.getId(),
				PKCSObjectIdentifiers.sha256.getId(), PKCSObjectIdentifiers.sha384.getId(),
				PKCSObjectIdentifiers.sha512.getId()};
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(digest)) {
				return oids[i];
			}
		}
		return null;
	}

	/** Base64 of the DER package. */
	public byte[] GetSignedData() throws PKIException, IOException {
		return Base64.encode(GetSignedDataForByte());
	}

	/** The DER package. */
	public byte[] GetSignedDataForByte() throws PKIException, IOException {
		if (data == null) {
			throw new PKIException(PKIException.ENCODE_ERR, "no signed data generated");
		}
		return data;
	}

	/** Loads a package from DER, Base64 or PEM. */
	public void load(byte[] signedData) throws PKIException {
		data = Parser.readDER(signedData);
		parse(null);
	}

	/**
	 * Whether every signature verifies over the content (the package's own when content is null).
	 * A signer's certificate is looked up in issuerAndSNMap (key: issuer name + decimal serial) or,
	 * for a signer named by key identifier, through subjectKeyMap (Base64 of the identifier to
	 * that same key); else among the certificates the package carries. The last argument is not
	 * used.
	 */
	public boolean verify(byte[] content, HashMap subjectKeyMap, HashMap issuerAndSNMap, boolean unused)
			throws PKIException {
		org.bouncycastle.cms.CMSSignedData signed = parse(content);
		Collection signers = signed.getSignerInfos().getSigners();
		if (signers.isEmpty()) {
			return false;
		}
		for (Iterator it = signers.iterator(); it.hasNext();) {
			SignerInformation signer = (SignerInformation) it.next();
			X509Certificate cert = findCert(signed, signer, subjectKeyMap, issuerAndSNMap);
			try {
				if (cert == null || !signer.verify(cert.getPublicKey(), "BC")) {
					return false;
				}
			} catch (CMSException e) {
				return false;
			} catch (Exception e) {
				throw new PKIException(PKIException.VERIFY_ERR, "cannot verify the signature", e);
			}
		}
		return true;
	}

	private X509Certificate findCert(org.bouncycastle.cms.CMSSignedData signed, SignerInformation signer,
			HashMap subjectKeyMap, HashMap issuerAndSNMap) throws PKIException {
		org.bouncycastle.asn1.cms.SignerIdentifier sid = signer.toASN1Structure().getSID();
		Object key = null;
		if (sid.isTagged()) {
			if (subjectKeyMap != null) {
				byte[] ski = org.bouncycastle.asn1.ASN1OctetString.getInstance(sid.getId()).getOctets();
				key = subjectKeyMap.get(new String(Base64.encode(ski)));
			}
		} else {
			org.bouncycastle.asn1.cms.IssuerAndSerialNumber ias =
					org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(sid.getId());
			key = org.bouncycastle.asn1.x509.X509Name.getInstance(ias.getName().getDERObject()).toString()
					+ ias.getSerialNumber().getValue();
		}
		Object cert = key == null || issuerAndSNMap == null ? null : issuerAndSNMap.get(key);
		if (cert instanceof X509Cert) {
			return Parser.convertX509Cert2JavaCert((X509Cert) cert);
		}
		try {
			Collection found = signed.getCertificatesAndCRLs("Collection", "BC").getCertificates(signer.getSID());
			return found.isEmpty() ? null : (X509Certificate) found.iterator().next();
		} catch (Exception e) {
			throw new PKIException(PKIException.DECODE_ERR, "bad certificates in the signed data", e);
		}
	}

	private org.bouncycastle.cms.CMSSignedData parse(byte[] content) throws PKIException {
		if (data == null) {
			throw new PKIException(PKIException.DECODE_ERR, "no signed data loaded");
		}
		try {
			return content == null ? new org.bouncycastle.cms.CMSSignedData(data)
					: new org.bouncycastle.cms.CMSSignedData(new CMSProcessableByteArray(content), data);
		} catch (Exception e) {
			throw new PKIException(PKIException.DECODE_ERR, "not a CMS signed-data package", e);
		}
	}
}
