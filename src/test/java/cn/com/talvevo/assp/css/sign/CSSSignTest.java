/*
 * Signs the text "hello" through a fully configured CSSSign and decodes the Base64 result to DER.
 * The RSA cases run both DS data types, each with attached and detached content. The ECC case
 * parses the SignerInfo by hand and checks its raw signature with BouncyCastle.
 */
package cn.com.talvevo.assp.css.sign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.junit.Test;

import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.verifysign.CSSVerifySign;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

/** CSSSign's Base64 PKCS#7 signatures, checked by CSSVerifySign (RSA) or the JDK (ECC). */
public class CSSSignTest {

	/**
	 * Every signature embeds the certificate; the MIME decoder tolerates line breaks in the Base64
	 * text.
	 */
	private static byte[] sign(JKey key, X509Cert cert, int dataType, boolean content, String encAlg) throws Exception {
		CSSSign sign = new CSSSign();
		sign.setPrivateKey(key);
		sign.setSignPublicCert(cert);
		sign.setContainCert(true);
		sign.setContainContent(content);
		sign.setDSDataType(dataType);
		sign.setEncrypAlgorithm(encAlg);
		return Base64.getMimeDecoder().decode(sign.excuteSign("hello"));
	}

	@Test
	public void cmsAndP7SignaturesVerify() throws Exception {
		TestPki signer = TestPki.ca("CN=Sign CA,O=Test,C=CN").issue("CN=signer,O=Test,C=CN", 7, 30);
		// DS data types 0 and 1 go through the same checks.
		for (int dataType = 0; dataType < 2; dataType++) {
			CSSVerifySign verify = new CSSVerifySign();
			// With the content attached, the signature alone verifies, and the first embedded
			// certificate is the signer's own.
			assertTrue(verify.verifySign(sign(signer.privateKey(), signer.x509Cert(), dataType, true, "RSA")));
			assertArrayEquals(signer.cert.getEncoded(), ((X509Cert) verify.getCerts().get(0)).getEncoded());
			// Detached: the content is left out, so the data must be passed to the verifier, and
			// the altered text "hallo" fails.
			byte[] detached = sign(signer.privateKey(), signer.x509Cert(), dataType, false, "RSA");
			assertTrue(new CSSVerifySign().verifySign("hello".getBytes(), detached, null));
			assertFalse(new CSSVerifySign().verifySign("hallo".getBytes(), detached, null));
		}
	}

	@Test
	public void eccSignatureVerifies() throws Exception {
		// Registers BouncyCastle for EC key generation and for the "BC" lookups below.
		Security.addProvider(new BouncyCastleProvider());
		KeyPairGenerator gen = KeyPairGenerator.getInstance("EC", "BC");
		gen.initialize(256);
		KeyPair keys = gen.generateKeyPair();
		// A self-signed ECDSA certificate, valid for one hour from now.
		X509V3CertificateGenerator certGen = new X509V3CertificateGenerator();
		certGen.setSerialNumber(BigInteger.TEN);
		certGen.setIssuerDN(new X500Principal("CN=ecc"));
		certGen.setSubjectDN(new X500Principal("CN=ecc"));
		certGen.setNotBefore(new Date());
		certGen.setNotAfter(new Date(System.currentTimeMillis() + 3600000));
		certGen.setPublicKey(keys.getPublic());
		certGen.setSignatureAlgorithm("SHA1withECDSA");
		X509Cert cert = new X509Cert(certGen.generate(keys.getPrivate(), "BC").getEncoded());
		// The private key is passed in its standard encoded form under the JKey type
		// "ECDSA_Private", with data type 1 and the content attached.
		byte[] signed = sign(new JKey("ECDSA_Private", keys.getPrivate().getEncoded()), cert, 1, true, "ECC");
		// Walks the DER: ContentInfo, then SignedData, then its first SignerInfo.
		SignerInfo signerInfo = SignerInfo.getInstance(SignedData.getInstance(ContentInfo.getInstance(
				(ASN1Sequence) new ASN1InputStream(new ByteArrayInputStream(signed)).readObject()).getContent()).getSignerInfos().getObjectAt(0));
		// 1.2.840.10045.2.1 is the EC public key OID, so the signer info names an EC key
		// algorithm.
		assertEquals("1.2.840.10045.2.1", signerInfo.getDigestEncryptionAlgorithm().getObjectId().getId());
		// The encrypted digest must verify as a SHA1withECDSA signature over the bare content
		// bytes.
		Signature jdk = Signature.getInstance("SHA1withECDSA", "BC");
		jdk.initVerify(keys.getPublic());
		jdk.update("hello".getBytes());
		assertTrue(jdk.verify(signerInfo.getEncryptedDigest().getOctets()));
	}
}
