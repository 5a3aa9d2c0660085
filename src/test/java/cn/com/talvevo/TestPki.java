/*
 * Generates RSA keys, X.509 certificates and CRLs with the Bouncy Castle generators, and wraps
 * them in the program's own certificate and key types. A self-signed CA comes from ca; end-entity
 * certificates come from issue on a CA instance, which signs with that instance's private key.
 * Both paths go through the private static issue helper. session opens a session of the program's
 * crypto library for tests that need one.
 */
package cn.com.talvevo;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

/** Keys, certificates and CRLs that tests make for themselves. */
public final class TestPki {

	/**
	 * Milliseconds in a day, the unit of every validity and CRL update window below.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	static {
		// Registers the "BC" provider only if it is absent, since certificate and CRL generation
		// below ask for it by name.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	public final KeyPair keys;

	public final X509Certificate cert;

	private TestPki(KeyPair keys, X509Certificate cert) {
		this.keys = keys;
		this.cert = cert;
	}

	/** A self-signed CA. */
	public static TestPki ca(String dn) throws Exception {
		KeyPair kp = rsa();
		return new TestPki(kp, issue(dn, kp.getPublic(), dn, kp.getPrivate(), BigInteger.ONE, true, 0));
	}

	/** An end-entity certificate this CA issues, valid from yesterday on for daysValid days. */
	public TestPki issue(String dn, long serial, int daysValid) throws Exception {
		KeyPair kp = rsa();
		// The issuer name is taken from this CA's certificate subject, so the chain links by name.
		// A daysValid of -1 gives a notAfter one day in the past, equal to notBefore, so the
		// certificate is already expired.
		return new TestPki(kp, issue(dn, kp.getPublic(), cert.getSubjectX500Principal().getName(), keys.getPrivate(),
				BigInteger.valueOf(serial), false, daysValid));
	}

	/** A CRL of this CA revoking the serials. */
	public X509CRL crl(long... serials) throws Exception {
		X509V2CRLGenerator gen = new X509V2CRLGenerator();
		gen.setIssuerDN(cert.getSubjectX500Principal());
		// The window runs from a day back to a day ahead, so the CRL counts as current when it is
		// read soon after.
		gen.setThisUpdate(new Date(System.currentTimeMillis() - DAY));
		gen.setNextUpdate(new Date(System.currentTimeMillis() + DAY));
		gen.setSignatureAlgorithm("SHA1withRSA");
		for (long s : serials) {
			// Each serial is revoked as of now with the reason keyCompromise.
			gen.addCRLEntry(BigInteger.valueOf(s), new Date(), CRLReason.keyCompromise);
		}
		return gen.generate(keys.getPrivate(), "BC");
	}

	public X509Cert x509Cert() throws Exception {
		return new X509Cert(cert.getEncoded());
	}

	public JKey privateKey() {
		// The private key is passed as its encoded bytes together with the "RSA_Private" type
		// string.
		return new JKey("RSA_Private", keys.getPrivate().getEncoded());
	}

	public static Session session() throws Exception {
		JCrypto crypto = JCrypto.getInstance();
		// The library is initialized with JSOFT_LIB before a session on that same name is opened.
		crypto.initialize("JSOFT_LIB", null);
		return crypto.openSession("JSOFT_LIB");
	}

	private static KeyPair rsa() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		// Every key pair made here is 1024-bit RSA.
		gen.initialize(1024);
		return gen.generateKeyPair();
	}

	private static X509Certificate issue(String dn, PublicKey key, String issuer, PrivateKey signer,
			BigInteger serial, boolean ca, int daysValid) throws Exception {
		X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
		gen.setSerialNumber(serial);
		gen.setIssuerDN(new X500Principal(issuer));
		gen.setSubjectDN(new X500Principal(dn));
		gen.setNotBefore(new Date(System.currentTimeMillis() - DAY));
		// CA certificates ignore daysValid and last 3650 days. End entities last daysValid days
		// from now, e.g. 30 gives a notAfter 30 days ahead while notBefore is one day back.
		gen.setNotAfter(new Date(System.currentTimeMillis() + (ca ? 3650 : daysValid) * DAY));
		gen.setPublicKey(key);
		gen.setSignatureAlgorithm("SHA1withRSA");
		// Both extensions are marked critical; BasicConstraints records whether the subject may
		// act as a CA.
		gen.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(ca));
		gen.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(ca ? KeyUsage.keyCertSign | KeyUsage.cRLSign
				: KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
		// Only end entities get the extended key usage, which is critical and allows time stamping
		// only.
		if (!ca) {
			gen.addExtension(X509Extensions.ExtendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		}
		return gen.generate(signer, "BC");
	}
}
