/*
 * Stand-in for the crypto device "JSJY05B_LIB" (a crypto card reached through the vendor's PKI
 * toolkit), which can't be had here: a plain stand-in written from the project's calls. It does
 * the software library's operations and keeps RSA key pairs by key number in memory, for as long
 * as the JVM runs; it talks to no hardware.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;

/**
 * The session JCrypto opens on "JSJY05B_LIB". It is not a JSoftLib (the project tells the two
 * apart with instanceof). generateKeyPair with a GenKeyAttribute that sets a key number returns
 * the RSA pair kept under that number, making one of the requested size the first time;
 * updateKeyPair replaces it. Everything else is done by the software library.
 */
final class CardSession implements Session {

	/** The device's key slots, shared by all its sessions. */
	private static final Map<Integer, JKeyPair> SLOTS = new HashMap<Integer, JKeyPair>();

	private final Session soft = new SoftSession();

	CardSession() {
	}

	public byte[] digest(Mechanism mechanism, byte[] data) throws PKIException {
		return soft.digest(mechanism, data);
	}

	public byte[] digest(Mechanism mechanism, InputStream in) throws PKIException {
		return soft.digest(mechanism, in);
	}

	public byte[] sign(Mechanism mechanism, JKey key, byte[] data) throws PKIException {
		return soft.sign(mechanism, key, data);
	}

	public byte[] sign(Mechanism mechanism, JKey key, InputStream in) throws PKIException {
		return soft.sign(mechanism, key, in);
	}

	public boolean verifySign(Mechanism mechanism, JKey key, byte[] data, byte[] signature) throws PKIException {
		return soft.verifySign(mechanism, key, data, signature);
	}

	public byte[] encrypt(Mechanism mechanism, JKey key, byte[] data) throws PKIException {
		return soft.encrypt(mechanism, key, data);
	}

	public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data) throws PKIException {
		return soft.decrypt(mechanism, key, data);
	}

	public JKey generateKey(Mechanism mechanism, int bits) throws PKIException {
		return soft.generateKey(mechanism, bits);
	}

	public byte[] generateRandom(Mechanism mechanism, int len) throws PKIException {
		return soft.generateRandom(mechanism, len);
	}

	/**
	 * With a key number (GenKeyAttribute): the pair kept under it, made with the requested size
	 * on first use; a kept pair of another size is refused. Without one: a new pair.
	 */
	public JKeyPair generateKeyPair(Mechanism mechanism, int bits) throws PKIException {
		Object param = mechanism == null ? null : mechanism.getParam();
		if (!(param instanceof GenKeyAttribute) || ((GenKeyAttribute) param).getKeyNum() < 0) {
			return soft.generateKeyPair(mechanism, bits);
		}
		requireRsa(mechanism);
		int keyNum = ((GenKeyAttribute) param).getKeyNum();
		synchronized (SLOTS) {
			JKeyPair pair = SLOTS.get(keyNum);
			if (pair == null) {
				pair = soft.generateKeyPair(new Mechanism("RSA"), bits);
				SLOTS.put(keyNum, pair);
			} else if (bits != 0) {
				int size = publicModulus(pair.getPublicKey()).bitLength();
				if (size != bits) {
					throw new PKIException(PKIException.KEY_ERR,
							"key number " + keyNum + " holds a " + size + "-bit key, not " + bits);
				}
			}
			return pair;
		}
	}

	/**
	 * Puts an RSA pair under a key number, replacing what was there. False if the two keys are
	 * not one pair.
	 */
	public boolean updateKeyPair(Mechanism mechanism, JKey publicKey, JKey privateKey, int keyNum)
			throws PKIException {
		requireRsa(mechanism);
		if (keyNum < 0) {
			throw new PKIException(PKIException.KEY_ERR, "bad key number " + keyNum);
		}
		if (publicKey == null || publicKey.getKey() == null || privateKey == null || privateKey.getKey() == null) {
			throw new PKIException(PKIException.KEY_ERR, "no key");
		}
		BigInteger n = publicModulus(publicKey);
		BigInteger m;
		try {
			m = ((RSAPrivateKey) KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(privateKey.getKey()))).getModulus();
		} catch (GeneralSecurityException e) {
			throw new PKIException(PKIException.KEY_ERR, "not a PKCS#8 RSA private key: " + e.getMessage(), e);
		}
		if (!n.equals(m)) {
			return false;
		}
		JKeyPair pair = new JKeyPair(new JKey("RSA_Public", publicKey.getKey().clone()),
				new JKey("RSA_Private", privateKey.getKey().clone()));
		synchronized (SLOTS) {
			SLOTS.put(keyNum, pair);
		}
		return true;
	}

	private static void requireRsa(Mechanism mechanism) throws PKIException {
		if (mechanism == null || !"RSA".equalsIgnoreCase(mechanism.getMechanismType())) {
			throw new PKIException(PKIException.NOT_SUPPORT, "the device keeps RSA keys only: "
					+ (mechanism == null ? null : mechanism.getMechanismType()));
		}
	}

	private static BigInteger publicModulus(JKey key) throws PKIException {
		try {
			return ((RSAPublicKey) KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(key.getKey()))).getModulus();
		} catch (GeneralSecurityException e) {
			throw new PKIException(PKIException.KEY_ERR, "not an X.509 RSA public key: " + e.getMessage(), e);
		}
	}
}
