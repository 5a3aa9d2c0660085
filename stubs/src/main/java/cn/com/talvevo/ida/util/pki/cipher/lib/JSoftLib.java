/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;

/**
 * The software crypto library ("JSOFT_LIB"), over the JDK's JCA and BouncyCastle (registered
 * if absent; used for EC). Mechanism names are matched without regard to case:
 * <ul>
 * <li>digest: MD2, MD5, SHA1, SHA224, SHA256, SHA384, SHA512 (also SHA-1 ...);</li>
 * <li>sign/verifySign: "&lt;D&gt;withRSAEncryption", "&lt;D&gt;withRSA", "&lt;D&gt;withECDSA",
 * "&lt;D&gt;withDSA"; a bare digest name signs with the key's own algorithm; "RSA" and
 * "RSA/ECB/PKCS1PADDING" make or check a PKCS#1 type-1 block over the given bytes (no hashing);
 * "CKM_RSA_RAW" is raw RSA;</li>
 * <li>encrypt/decrypt: "RSA" and "RSA/ECB/PKCS1PADDING" (public key: PKCS#1 type-2 wrapping;
 * private key: type-1 block, which the public key recovers); "CKM_RSA_RAW"; "ECDSA" (ECIES with
 * an ephemeral key: EC public key encrypts, EC private key decrypts); DES, DESede and RC2 as
 * "&lt;alg&gt;[/ECB|/CBC[/PKCS7Padding|/PKCS5Padding]]", CBC with the IV of a CBCParam; with a
 * PBEParam, PKCS#5 v1.5 password-based encryption keyed by the JKey bytes as password:
 * "PBEWith&lt;MD2|MD5|SHA1&gt;And&lt;DES|RC2&gt;", a digest name (MD2, MD5, SHA1) meaning
 * DES, and "DES|RC2/CBC/..." meaning SHA1;</li>
 * <li>generateKey: DES, DESede, RC2 (or a transformation starting with one); generateKeyPair:
 * RSA; generateRandom: Random.</li>
 * </ul>
 * Keys: private keys PKCS#8 DER, public keys X.509 SubjectPublicKeyInfo DER (RSA, EC or DSA, told
 * apart by their encoding), symmetric keys the raw bytes.
 */
public abstract class JSoftLib implements Session {

	private static final String RSA_OID = "1.2.840.113549.1.1.1";

	private static final String EC_OID = "1.2.840.10045.2.1";

	private static final String DSA_OID = "1.2.840.10040.4.1";

	/** Length of the ECIES HMAC-SHA256 tag. */
	private static final int MAC_LEN = 32;

	/** Digest names (upper case, no '-') to JCA MessageDigest names. */
	private static final Map<String, String> DIGESTS = new HashMap<String, String>();

	static {
		DIGESTS.put("MD2", "MD2");
		DIGESTS.put("MD5", "MD5");
		DIGESTS.put("SHA1", "SHA-1");
		DIGESTS.put("SHA224", "SHA-224");
		DIGESTS.put("SHA256", "SHA-256");
		DIGESTS.put("SHA384", "SHA-384");
		DIGESTS.put("SHA512", "SHA-512");
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	private static final Provider BC = bouncyCastle();

	protected JSoftLib() {
	}

	public byte[] digest(Mechanism mechanism, byte[] data) throws PKIException {
		try {
			MessageDigest md = messageDigest(mechanism);
			return md.digest(data(data));
		} catch (GeneralSecurityException e) {
			throw failed("digest", mechanism, e);
		} catch (RuntimeException e) {
			throw failed("digest", mechanism, e);
		}
	}

	public byte[] digest(Mechanism mechanism, InputStream in) throws PKIException {
		try {
			MessageDigest md = messageDigest(mechanism);
			if (in == null) {
				throw new PKIException(PKIException.CRYPTO_ERR, "no input stream to digest");
			}
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				md.update(buf, 0, n);
			}
			return md.digest();
		} catch (IOException e) {
			throw new PKIException(PKIException.DECODE_ERR, "reading the data to digest failed: " + e.getMessage(), e);
		} catch (GeneralSecurityException e) {
			throw failed("digest", mechanism, e);
		} catch (RuntimeException e) {
			throw failed("digest", mechanism, e);
		}
	}

	public byte[] sign(Mechanism mechanism, JKey key, byte[] data) throws PKIException {
		try {
			String name = name(mechanism);
			data(data);
			if (isRsaPkcs1(name)) {
				return rsaPkcs1(Cipher.ENCRYPT_MODE, privateKey(key), data);
			}
			if (isRsaRaw(name)) {
				return rsaRaw(privateKey(key), data);
			}
			PrivateKey pk = privateKey(key);
			Signature s = signature(name, pk, "sign");
			s.initSign(pk, RANDOM);
			s.update(data);
			return s.sign();
		} catch (GeneralSecurityException e) {
			throw failed("sign", mechanism, e);
		} catch (RuntimeException e) {
			throw failed("sign", mechanism, e);
		}
	}

	public byte[] sign(Mechanism mechanism, JKey key, InputStream in) throws PKIException {
		try {
			String name = name(mechanism);
			if (in == null) {
				throw new PKIException(PKIException.CRYPTO_ERR, "no input stream to sign");
			}
			if (isRsaPkcs1(name) || isRsaRaw(name)) {
				return sign(mechanism, key, readAll(in));
			}
			PrivateKey pk = privateKey(key);
			Signature s = signature(name, pk, "sign");
			s.initSign(pk, RANDOM);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				s.update(buf, 0, n);
			}
			return s.sign();
		} catch (IOException e) {
			throw new PKIException(PKIException.DECODE_ERR, "reading the data to sign failed: " + e.getMessage(), e);
		} catch (GeneralSecurityException e) {
			throw failed("sign", mechanism, e);
		} catch (RuntimeException e) {
			throw failed("sign", mechanism, e);
		}
	}

	public boolean verifySign(Mechanism mechanism, JKey key, byte[] data, byte[] signature) throws PKIException {
		try {
			String name = name(mechanism);
			data(data);
			if (signature == null) {
				throw new PKIException(PKIException.VERIFY_ERR, "no signature to verify");
			}
			if (isRsaPkcs1(name)) {
				byte[] recovered;
				try {
					recovered = rsaPkcs1(Cipher.DECRYPT_MODE, publicKey(key), signature);
				} catch (BadPaddingException e) {
					return false;
				} catch (IllegalBlockSizeException e) {
					return false;
				}
				return MessageDigest.isEqual(recovered, data);
			}
			if (isRsaRaw(name)) {
				PublicKey pub = publicKey(key);
				BigInteger n = modulus(pub);
				if (new BigInteger(1, signature).compareTo(n) >= 0 || new BigInteger(1, data).compareTo(n) >= 0) {
					return false;
				}
				return MessageDigest.isEqual(rsaRaw(pub, signature), fixed(new BigInteger(1, data), byteLength(n)));
			}
			PublicKey pub = publicKey(key);
			Signature s = signature(name, pub, "verifySign");
			s.initVerify(pub);
			s.update(data);
			try {
				return s.verify(signature);
			} catch (SignatureException e) {
				return false;
			}
		} catch (GeneralSecurityException e) {
			throw failed("verifySign", mechanism, e);
		} catch (RuntimeException e) {
			throw failed("verifySign", mechanism, e);
		}
	}

	public byte[] encrypt(Mechanism mechanism, JKey key, byte[] data) throws PKIException {
		try {
			return crypt(true, mechanism, key, data);
		} catch (GeneralSecurityException e) {
			throw failed("encrypt", mechanism, e);
		} catch (RuntimeException e) {
			throw failed("encrypt", mechanism, e);
		}
	}

	public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data) throws PKIException {
		try {
			return crypt(false, mechanism, key, data);
		} catch (GeneralSecurityException e) {
			throw failed("decrypt", mechanism, e);
		} catch (RuntimeException e) {
			throw failed("decrypt", mechanism, e);
		}
	}

	public JKey generateKey(Mechanism mechanism, int bits) throws PKIException {
		try {
			String name = name(mechanism);
			String[] sym = symmetric(name.split("/")[0]);
			if (sym == null) {
				throw unsupported("generateKey", name);
			}
			String alg = sym[0];
			int size;
			String type;
			if ("DES".equals(alg)) {
				type = "DES";
				size = bits == 0 || bits == 56 || bits == 64 ? 56 : -1;
			} else if ("DESede".equals(alg)) {
				type = "DESede";
				size = bits == 0 || bits == 168 || bits == 192 ? 168 : bits == 112 || bits == 128 ? 112 : -1;
			} else {
				type = "RC2";
				size = bits == 0 ? 128 : bits >= 40 && bits <= 1024 && bits % 8 == 0 ? bits : -1;
			}
			if (size < 0) {
				throw new PKIException(PKIException.KEY_ERR, "unsupported " + alg + " key length: " + bits);
			}
			KeyGenerator kg = KeyGenerator.getInstance(alg);
			kg.init(size, RANDOM);
			return new JKey(type, kg.generateKey().getEncoded());
		} catch (GeneralSecurityException e) {
			throw failed("generateKey", mechanism, e);
		} catch (RuntimeException e) {
			throw failed("generateKey", mechanism, e);
		}
	}

	public JKeyPair generateKeyPair(Mechanism mechanism, int bits) throws PKIException {
		try {
			String name = name(mechanism);
			if (!"RSA".equalsIgnoreCase(name)) {
				throw unsupported("generateKeyPair", name);
			}
			Object param = mechanism.getParam();
			if (param instanceof GenKeyAttribute && ((GenKeyAttribute) param).getKeyNum() >= 0) {
				throw new PKIException(PKIException.NOT_SUPPORT, "the software library keeps no key numbers");
			}
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			if (bits != 0) {
				g.initialize(bits, RANDOM);
			}
			KeyPair kp = g.generateKeyPair();
			return new JKeyPair(new JKey("RSA_Public", kp.getPublic().getEncoded()),
					new JKey("RSA_Private", kp.getPrivate().getEncoded()));
		} catch (GeneralSecurityException e) {
			throw failed("generateKeyPair", mechanism, e);
		} catch (RuntimeException e) {
			throw failed("generateKeyPair", mechanism, e);
		}
	}

	public byte[] generateRandom(Mechanism mechanism, int len) throws PKIException {
		String name = name(mechanism);
		if (!"Random".equalsIgnoreCase(name)) {
			throw unsupported("generateRandom", name);
		}
		if (len < 0) {
			throw new PKIException(PKIException.CRYPTO_ERR, "negative random length: " + len);
		}
		byte[] r = new byte[len];
		RANDOM.nextBytes(r);
		return r;
	}

	/** The software library has no key slots: always a PKIException. */
	public boolean updateKeyPair(Mechanism mechanism, JKey publicKey, JKey privateKey, int keyNum)
			throws PKIException {
		throw new PKIException(PKIException.NOT_SUPPORT, "the software library keeps no key numbers");
	}

	// ---- encrypt / decrypt

	private static byte[] crypt(boolean enc, Mechanism mechanism, JKey key, byte[] data)
			throws PKIException, GeneralSecurityException {
		String name = name(mechanism);
		data(data);
		String op = enc ? "encrypt" : "decrypt";
		Object param = mechanism.getParam();
		if (param instanceof PBEParam) {
			String[] scheme = pbeScheme(name);
			if (scheme == null) {
				throw unsupported(op + " with a PBEParam", name);
			}
			return pbe(enc, scheme, (PBEParam) param, keyBytes(key), data);
		}
		if (isRsaPkcs1(name)) {
			return rsaPkcs1(enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, asymmetricKey(key), data);
		}
		if (isRsaRaw(name)) {
			return rsaRaw(asymmetricKey(key), data);
		}
		if ("ECDSA".equalsIgnoreCase(name)) {
			return enc ? eciesEncrypt(publicKey(key), data) : eciesDecrypt(privateKey(key), data);
		}
		String[] sym = symmetric(name);
		if (sym != null) {
			return symmetric(enc, sym, param, keyBytes(key), data);
		}
		if (pbeScheme(name) != null) {
			throw new PKIException(PKIException.CRYPTO_ERR, name + " needs a PBEParam");
		}
		throw unsupported(op, name);
	}

	/**
	 * Parses a symmetric name "&lt;alg&gt;[/ECB|CBC[/PKCS7Padding|PKCS5Padding]]" into
	 * {JCA algorithm, mode}, or null.
	 */
	private static String[] symmetric(String name) {
		String[] parts = name.toUpperCase(Locale.ROOT).split("/");
		if (parts.length > 3) {
			return null;
		}
		String alg;
		if ("DES".equals(parts[0])) {
			alg = "DES";
		} else if ("DESEDE".equals(parts[0])) {
			alg = "DESede";
		} else if ("RC2".equals(parts[0])) {
			alg = "RC2";
		} else {
			return null;
		}
		String mode = parts.length > 1 ? parts[1] : "ECB";
		if (!"ECB".equals(mode) && !"CBC".equals(mode)) {
			return null;
		}
		if (parts.length > 2 && !"PKCS7PADDING".equals(parts[2]) && !"PKCS5PADDING".equals(parts[2])) {
			return null;
		}
		return new String[] {alg, mode};
	}

	private static byte[] symmetric(boolean enc, String[] sym, Object param, byte[] key, byte[] data)
			throws PKIException, GeneralSecurityException {
		String alg = sym[0];
		if ("DESede".equals(alg) && key.length == 16) {
			byte[] k = new byte[24];
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, 0, k, 16, 8);
			key = k;
		}
		AlgorithmParameterSpec spec = null;
		if ("CBC".equals(sym[1])) {
			byte[] iv = param instanceof CBCParam ? ((CBCParam) param).getIv() : null;
			if (iv == null) {
				throw new PKIException(PKIException.CRYPTO_ERR, alg + "/CBC needs a CBCParam with an IV");
			}
			spec = "RC2".equals(alg) ? new RC2ParameterSpec(key.length * 8, iv) : new IvParameterSpec(iv);
		} else if ("RC2".equals(alg)) {
			spec = new RC2ParameterSpec(key.length * 8);
		}
		Cipher c = Cipher.getInstance(alg + "/" + sym[1] + "/PKCS5Padding");
		c.init(enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, alg), spec, RANDOM);
		return c.doFinal(data);
	}

	/**
	 * The PKCS#5 v1.5 scheme {JCA digest, "DES" or "RC2"} a name stands for, or null:
	 * PBEWith&lt;D&gt;And&lt;C&gt;; MD2, MD5 or SHA1 with DES; DES or RC2 CBC with SHA1.
	 */
	private static String[] pbeScheme(String name) {
		String n = name.toUpperCase(Locale.ROOT).replace("-", "");
		if (n.startsWith("PBEWITH")) {
			int and = n.indexOf("AND", 7);
			if (and < 0) {
				return null;
			}
			String d = n.substring(7, and);
			String c = n.substring(and + 3);
			if (c.endsWith("_CBC")) {
				c = c.substring(0, c.length() - 4);
			}
			boolean digestOk = "MD2".equals(d) || "MD5".equals(d) || "SHA1".equals(d);
			boolean cipherOk = "DES".equals(c) || "RC2".equals(c);
			return digestOk && cipherOk ? new String[] {DIGESTS.get(d), c} : null;
		}
		if ("MD2".equals(n) || "MD5".equals(n) || "SHA1".equals(n)) {
			return new String[] {DIGESTS.get(n), "DES"};
		}
		String[] sym = symmetric(name);
		if (sym != null && "CBC".equals(sym[1]) && !"DESede".equals(sym[0])) {
			return new String[] {"SHA-1", sym[0]};
		}
		return null;
	}

	/** PBES1 (PKCS#5 v1.5): key and IV from PBKDF1 over the password bytes and salt. */
	private static byte[] pbe(boolean enc, String[] scheme, PBEParam p, byte[] password, byte[] data)
			throws PKIException, GeneralSecurityException {
		byte[] salt = p.getSalt();
		int iterations = p.getIterations();
		if (salt == null || iterations < 1) {
			throw new PKIException(PKIException.CRYPTO_ERR, "PBEParam needs a salt and at least one iteration");
		}
		MessageDigest md = MessageDigest.getInstance(scheme[0]);
		md.update(password);
		md.update(salt);
		byte[] t = md.digest();
		for (int i = 1; i < iterations; i++) {
			t = md.digest(t);
		}
		byte[] key = Arrays.copyOfRange(t, 0, 8);
		byte[] iv = Arrays.copyOfRange(t, 8, 16);
		String alg = scheme[1];
		AlgorithmParameterSpec spec = "RC2".equals(alg) ? new RC2ParameterSpec(64, iv) : new IvParameterSpec(iv);
		Cipher c = Cipher.getInstance(alg + "/CBC/PKCS5Padding");
		c.init(enc ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, alg), spec, RANDOM);
		return c.doFinal(data);
	}

	// ---- RSA

	private static boolean isRsaPkcs1(String name) {
		return "RSA".equalsIgnoreCase(name) || "RSA/ECB/PKCS1PADDING".equalsIgnoreCase(name);
	}

	private static boolean isRsaRaw(String name) {
		return "CKM_RSA_RAW".equalsIgnoreCase(name);
	}

	/**
	 * PKCS#1 v1.5: with a public key, encrypt wraps (type 2) and decrypt recovers a type-1 block;
	 * with a private key, encrypt makes a type-1 block and decrypt unwraps.
	 */
	private static byte[] rsaPkcs1(int mode, Key key, byte[] data) throws PKIException, GeneralSecurityException {
		if (!(key instanceof RSAKey)) {
			throw new PKIException(PKIException.KEY_ERR, "an RSA key is needed");
		}
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(mode, key, RANDOM);
		return c.doFinal(data);
	}

	/** Raw RSA: data as a number below the modulus, raised to the key's exponent. */
	private static byte[] rsaRaw(Key key, byte[] data) throws PKIException {
		BigInteger n = modulus(key);
		BigInteger e = key instanceof RSAPublicKey ? ((RSAPublicKey) key).getPublicExponent()
				: ((RSAPrivateKey) key).getPrivateExponent();
		BigInteger x = new BigInteger(1, data);
		if (x.compareTo(n) >= 0) {
			throw new PKIException(PKIException.CRYPTO_ERR, "data too large for the RSA modulus");
		}
		return fixed(x.modPow(e, n), byteLength(n));
	}

	private static BigInteger modulus(Key key) throws PKIException {
		if (!(key instanceof RSAKey)) {
			throw new PKIException(PKIException.KEY_ERR, "an RSA key is needed");
		}
		return ((RSAKey) key).getModulus();
	}

	// ---- ECIES

	/**
	 * ECIES: an ephemeral key pair on the recipient's curve, ECDH, ANSI X9.63 KDF with SHA-256,
	 * XOR encryption and HMAC-SHA256. Result: ephemeral point (uncompressed) || cipher text || tag.
	 */
	private static byte[] eciesEncrypt(PublicKey pub, byte[] m) throws PKIException, GeneralSecurityException {
		if (!(pub instanceof ECPublicKey)) {
			throw new PKIException(PKIException.KEY_ERR, "an EC public key is needed");
		}
		ECParameterSpec spec = ((ECPublicKey) pub).getParams();
		KeyPairGenerator g = KeyPairGenerator.getInstance("EC", BC);
		g.initialize(spec, RANDOM);
		KeyPair eph = g.generateKeyPair();
		int fl = fieldLength(spec);
		byte[] z = ecdh(eph.getPrivate(), pub, fl);
		ECPoint w = ((ECPublicKey) eph.getPublic()).getW();
		byte[] k = kdf(z, m.length + MAC_LEN);
		byte[] out = new byte[1 + 2 * fl + m.length + MAC_LEN];
		out[0] = 4;
		System.arraycopy(fixed(w.getAffineX(), fl), 0, out, 1, fl);
		System.arraycopy(fixed(w.getAffineY(), fl), 0, out, 1 + fl, fl);
		int off = 1 + 2 * fl;
		for (int i = 0; i < m.length; i++) {
			out[off + i] = (byte) (m[i] ^ k[i]);
		}
		byte[] tag = tag(k, m.length, out, off, m.length);
		System.arraycopy(tag, 0, out, off + m.length, MAC_LEN);
		return out;
	}

	private static byte[] eciesDecrypt(PrivateKey priv, byte[] c) throws PKIException, GeneralSecurityException {
		if (!(priv instanceof ECPrivateKey)) {
			throw new PKIException(PKIException.KEY_ERR, "an EC private key is needed");
		}
		ECParameterSpec spec = ((ECPrivateKey) priv).getParams();
		int fl = fieldLength(spec);
		int off = 1 + 2 * fl;
		int len = c.length - off - MAC_LEN;
		if (len < 0 || c[0] != 4) {
			throw new PKIException(PKIException.DECODE_ERR, "not an ECIES cipher text");
		}
		BigInteger x = new BigInteger(1, Arrays.copyOfRange(c, 1, 1 + fl));
		BigInteger y = new BigInteger(1, Arrays.copyOfRange(c, 1 + fl, off));
		ECPoint w = new ECPoint(x, y);
		if (!onCurve(w, spec.getCurve())) {
			throw new PKIException(PKIException.DECODE_ERR, "ECIES point is not on the curve");
		}
		PublicKey eph = KeyFactory.getInstance("EC", BC).generatePublic(new ECPublicKeySpec(w, spec));
		byte[] k = kdf(ecdh(priv, eph, fl), len + MAC_LEN);
		byte[] tag = tag(k, len, c, off, len);
		if (!MessageDigest.isEqual(tag, Arrays.copyOfRange(c, off + len, c.length))) {
			throw new PKIException(PKIException.CRYPTO_ERR, "ECIES tag does not match");
		}
		byte[] m = new byte[len];
		for (int i = 0; i < len; i++) {
			m[i] = (byte) (c[off + i] ^ k[i]);
		}
		return m;
	}

	private static int fieldLength(ECParameterSpec spec) throws PKIException {
		if (spec == null) {
			throw new PKIException(PKIException.KEY_ERR, "EC key without curve parameters");
		}
		return (spec.getCurve().getField().getFieldSize() + 7) / 8;
	}

	/** True if w lies on a prime curve (binary curves are not checked). */
	private static boolean onCurve(ECPoint w, EllipticCurve curve) {
		ECField field = curve.getField();
		if (!(field instanceof ECFieldFp)) {
			return true;
		}
		BigInteger p = ((ECFieldFp) field).getP();
		BigInteger x = w.getAffineX();
		BigInteger y = w.getAffineY();
		if (x.compareTo(p) >= 0 || y.compareTo(p) >= 0) {
			return false;
		}
		BigInteger right = x.pow(3).add(curve.getA().multiply(x)).add(curve.getB()).mod(p);
		return y.modPow(BigInteger.valueOf(2), p).equals(right);
	}

	private static byte[] ecdh(PrivateKey priv, PublicKey pub, int fl) throws GeneralSecurityException {
		KeyAgreement ka = KeyAgreement.getInstance("ECDH", BC);
		ka.init(priv);
		ka.doPhase(pub, true);
		return fixed(new BigInteger(1, ka.generateSecret()), fl);
	}

	/** ANSI X9.63 KDF with SHA-256 and no shared info. */
	private static byte[] kdf(byte[] z, int len) throws GeneralSecurityException {
		MessageDigest md = MessageDigest.getInstance("SHA-256");
		byte[] out = new byte[len];
		int off = 0;
		for (int counter = 1; off < len; counter++) {
			md.update(z);
			md.update(new byte[] {(byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter});
			byte[] h = md.digest();
			int n = Math.min(h.length, len - off);
			System.arraycopy(h, 0, out, off, n);
			off += n;
		}
		return out;
	}

	private static byte[] tag(byte[] k, int macKeyOff, byte[] c, int off, int len) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(k, macKeyOff, MAC_LEN, "HmacSHA256"));
		mac.update(c, off, len);
		return mac.doFinal();
	}

	// ---- digests and signatures

	private static MessageDigest messageDigest(Mechanism mechanism) throws PKIException, GeneralSecurityException {
		String name = name(mechanism);
		String alg = DIGESTS.get(name.toUpperCase(Locale.ROOT).replace("-", ""));
		if (alg == null) {
			throw unsupported("digest", name);
		}
		return MessageDigest.getInstance(alg);
	}

	/**
	 * A Signature for "&lt;D&gt;with&lt;E&gt;" (E: RSAEncryption, RSA, ECDSA, DSA), or for a bare
	 * digest name with the key's own algorithm.
	 */
	private static Signature signature(String name, Key key, String op) throws PKIException, GeneralSecurityException {
		String upper = name.toUpperCase(Locale.ROOT);
		int with = upper.indexOf("WITH");
		String digest = with < 0 ? upper : upper.substring(0, with);
		digest = digest.replace("-", "");
		String enc;
		if (with < 0) {
			enc = key instanceof RSAKey ? "RSA" : key instanceof ECKey ? "ECDSA" : key instanceof DSAKey ? "DSA" : null;
		} else {
			String e = upper.substring(with + 4);
			enc = "RSAENCRYPTION".equals(e) || "RSA".equals(e) ? "RSA"
					: "ECDSA".equals(e) ? "ECDSA" : "DSA".equals(e) ? "DSA" : null;
		}
		if (enc == null || !DIGESTS.containsKey(digest)) {
			throw unsupported(op, name);
		}
		String alg = digest + "with" + enc;
		return key instanceof ECKey ? Signature.getInstance(alg, BC) : Signature.getInstance(alg);
	}

	// ---- keys

	/** Decodes a PKCS#8 private key or an X.509 SubjectPublicKeyInfo public key (RSA, EC, DSA). */
	private static Key asymmetricKey(JKey key) throws PKIException {
		byte[] der = keyBytes(key);
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Object.fromByteArray(der));
			if (seq.getObjectAt(0) instanceof ASN1Sequence) {
				String oid = SubjectPublicKeyInfo.getInstance(seq).getAlgorithmId().getAlgorithm().getId();
				return keyFactory(oid).generatePublic(new X509EncodedKeySpec(der));
			}
			String oid = PrivateKeyInfo.getInstance(seq).getAlgorithmId().getAlgorithm().getId();
			return keyFactory(oid).generatePrivate(new PKCS8EncodedKeySpec(der));
		} catch (IOException e) {
			throw new PKIException(PKIException.KEY_ERR, "key is not PKCS#8 or X.509 DER: " + e.getMessage(), e);
		} catch (GeneralSecurityException e) {
			throw new PKIException(PKIException.KEY_ERR, "key cannot be decoded: " + e.getMessage(), e);
		} catch (RuntimeException e) {
			throw new PKIException(PKIException.KEY_ERR, "key is not PKCS#8 or X.509 DER: " + e.getMessage(), e);
		}
	}

	private static KeyFactory keyFactory(String oid) throws PKIException, GeneralSecurityException {
		if (RSA_OID.equals(oid)) {
			return KeyFactory.getInstance("RSA");
		}
		if (EC_OID.equals(oid)) {
			return KeyFactory.getInstance("EC", BC);
		}
		if (DSA_OID.equals(oid)) {
			return KeyFactory.getInstance("DSA");
		}
		throw new PKIException(PKIException.KEY_ERR, "unsupported key algorithm " + oid);
	}

	private static PrivateKey privateKey(JKey key) throws PKIException {
		Key k = asymmetricKey(key);
		if (!(k instanceof PrivateKey)) {
			throw new PKIException(PKIException.KEY_ERR, "a private key is needed, got " + key.getKeyType());
		}
		return (PrivateKey) k;
	}

	private static PublicKey publicKey(JKey key) throws PKIException {
		Key k = asymmetricKey(key);
		if (!(k instanceof PublicKey)) {
			throw new PKIException(PKIException.KEY_ERR, "a public key is needed, got " + key.getKeyType());
		}
		return (PublicKey) k;
	}

	private static byte[] keyBytes(JKey key) throws PKIException {
		if (key == null || key.getKey() == null) {
			throw new PKIException(PKIException.KEY_ERR, "no key");
		}
		return key.getKey();
	}

	// ---- small helpers

	private static String name(Mechanism mechanism) throws PKIException {
		if (mechanism == null || mechanism.getMechanismType() == null) {
			throw new PKIException(PKIException.NOT_SUPPORT, "no mechanism");
		}
		return mechanism.getMechanismType();
	}

	private static byte[] data(byte[] data) throws PKIException {
		if (data == null) {
			throw new PKIException(PKIException.CRYPTO_ERR, "no data");
		}
		return data;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static int byteLength(BigInteger n) {
		return (n.bitLength() + 7) / 8;
	}

	/** v as exactly len big-endian bytes. */
	private static byte[] fixed(BigInteger v, int len) {
		byte[] b = v.toByteArray();
		if (b.length == len) {
			return b;
		}
		byte[] out = new byte[len];
		if (b.length > len) {
			System.arraycopy(b, b.length - len, out, 0, len);
		} else {
			System.arraycopy(b, 0, out, len - b.length, b.length);
		}
		return out;
	}

	private static PKIException unsupported(String op, String name) {
		return new PKIException(PKIException.NOT_SUPPORT, "unsupported mechanism for " + op + ": " + name);
	}

	private static PKIException failed(String op, Mechanism mechanism, Exception e) {
		String name = mechanism == null ? null : mechanism.getMechanismType();
		return new PKIException(PKIException.CRYPTO_ERR, op + " with " + name + " failed: " + e, e);
	}

	private static Provider bouncyCastle() {
		synchronized (Security.class) {
			Provider p = Security.getProvider("BC");
			if (p == null) {
				p = new BouncyCastleProvider();
				Security.addProvider(p);
			}
			return p;
		}
	}
}
