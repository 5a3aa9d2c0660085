/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.spec.SecretKeySpec;

import cn.com.talvevo.ida.util.pki.asn1.ASN1Encodable;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObject;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

/**
 * Conversions between encodings, the toolkit's keys and certificates, and the JDK's. A JKey holds
 * a private key as PKCS#8 DER, a public key as X.509 SubjectPublicKeyInfo DER and a secret key as
 * its raw bytes.
 */
public class Parser {

	private static final String BASE64_CHARS =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

	/** Base64 text without its line breaks and other white space. */
	public static byte[] convertBase64(byte[] data) {
		StringBuffer sb = new StringBuffer(data.length);
		for (int i = 0; i < data.length; i++) {
			char c = (char) (data[i] & 0xff);
			if (!Character.isWhitespace(c)) {
				sb.append(c);
			}
		}
		return sb.toString().getBytes();
	}

	/** Whether the data is Base64 text (white space allowed), as opposed to binary DER. */
	public static boolean isBase64Encode(byte[] data) {
		if (data == null || data.length == 0) {
			return false;
		}
		boolean any = false;
		for (int i = 0; i < data.length; i++) {
			char c = (char) (data[i] & 0xff);
			if (Character.isWhitespace(c)) {
				continue;
			}
			if (BASE64_CHARS.indexOf(c) < 0) {
				return false;
			}
			any = true;
		}
		return any;
	}

	/** DER from DER, Base64 or PEM input. */
	public static byte[] readDER(byte[] data) throws PKIException {
		if (data == null || data.length == 0) {
			throw new PKIException(PKIException.DECODE_ERR, "no data");
		}
		if (data[0] == 0x30) {
			return data;
		}
		String text = new String(data);
		int begin = text.indexOf("-----BEGIN");
		if (begin >= 0) {
			int start = text.indexOf('\n', text.indexOf("-----", begin + 10) + 5);
			int end = text.indexOf("-----END", start);
			if (start < 0 || end < 0) {
				throw new PKIException(PKIException.DECODE_ERR, "bad PEM data");
			}
			text = text.substring(start + 1, end);
		}
		byte[] b64 = convertBase64(text.getBytes());
		if (!isBase64Encode(b64)) {
			throw new PKIException(PKIException.DECODE_ERR, "neither DER nor Base64 data");
		}
		try {
			return Base64.decode(b64);
		} catch (RuntimeException e) {
			throw new PKIException(PKIException.DECODE_ERR, "bad Base64 data", e);
		}
	}

	public static JKey SPKI2Key(SubjectPublicKeyInfo spki) throws PKIException {
		org.bouncycastle.asn1.x509.SubjectPublicKeyInfo info =
				(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo) spki.toBCObject();
		String oid = info.getAlgorithmId().getObjectId().getId();
		try {
			byte[] encoded = spki.getDEREncoded();
			if (PKCSObjectIdentifiers.rsaEncryption.getId().equals(oid)) {
				return new JKey("RSA_Public", encoded);
			}
			if (PKCSObjectIdentifiers.ecEncryption.getId().equals(oid)) {
				return new JKey("ECDSA_Public", encoded);
			}
		} catch (IOException e) {
			throw new PKIException(PKIException.ENCODE_ERR, "cannot encode the public key", e);
		}
		throw new PKIException(PKIException.NOT_SUPPORT, "unsupported public key algorithm: " + oid);
	}

	public static SubjectPublicKeyInfo key2SPKI(JKey key) throws PKIException {
		try {
			return new SubjectPublicKeyInfo(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(
					org.bouncycastle.asn1.ASN1Object.fromByteArray(key.getKey())));
		} catch (Exception e) {
			throw new PKIException(PKIException.KEY_ERR, "not a public key", e);
		}
	}

	/** The JDK key: RSA and EC public (X.509) and private (PKCS#8) keys, DES, DESede and RC2 keys. */
	public static Key convertKey(JKey key) throws PKIException {
		String type = key.getKeyType();
		try {
			if ("RSA_Public".equals(type)) {
				return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key.getKey()));
			}
			if ("ECDSA_Public".equals(type)) {
				return KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(key.getKey()));
			}
			if ("RSA_Private".equals(type)) {
				return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key.getKey()));
			}
			if ("ECDSA_Private".equals(type)) {
				return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(key.getKey()));
			}
			if ("DES".equals(type) || "DESede".equals(type) || "RC2".equals(type)) {
				return new SecretKeySpec(key.getKey(), type);
			}
		} catch (Exception e) {
			throw new PKIException(PKIException.KEY_ERR, "bad " + type + " key", e);
		}
		throw new PKIException(PKIException.NOT_SUPPORT, "unsupported key type: " + type);
	}

	public static PrivateKey convertPrivateKey(JKey key) throws PKIException {
		Key k = convertKey(key);
		if (!(k instanceof PrivateKey)) {
			throw new PKIException(PKIException.KEY_ERR, "not a private key: " + key.getKeyType());
		}
		return (PrivateKey) k;
	}

	public static X509Certificate convertX509Cert2JavaCert(X509Cert cert) throws PKIException {
		try {
			return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(cert.getEncoded()));
		} catch (Exception e) {
			throw new PKIException(PKIException.DECODE_ERR, "bad certificate", e);
		}
	}

	public static DERObject writeBytes2DERObj(byte[] data) throws PKIException {
		try {
			DERObject obj = new ASN1InputStream(new ByteArrayInputStream(data)).readObject();
			if (obj == null) {
				throw new PKIException(PKIException.DECODE_ERR, "no ASN.1 data");
			}
			return obj;
		} catch (IOException e) {
			throw new PKIException(PKIException.DECODE_ERR, "bad ASN.1 data", e);
		}
	}

	public static byte[] writeDERObj2Bytes(DEREncodable obj) throws PKIException {
		try {
			return ASN1Encodable.toBC(obj).getDERObject().getEncoded(org.bouncycastle.asn1.ASN1Encodable.DER);
		} catch (Exception e) {
			throw new PKIException(PKIException.ENCODE_ERR, "cannot encode the ASN.1 object", e);
		}
	}
}
