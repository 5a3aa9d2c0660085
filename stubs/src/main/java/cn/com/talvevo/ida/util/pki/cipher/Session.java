/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import java.io.InputStream;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * A session on a crypto library (JCrypto.openSession). The Mechanism names each operation
 * accepts are listed on JSoftLib. Every failure, an unknown or malformed name included, is a
 * PKIException.
 */
public interface Session {

	/** Hashes data with a digest mechanism ("MD2", "MD5", "SHA1", "SHA224" ... "SHA512"). */
	byte[] digest(Mechanism mechanism, byte[] data) throws PKIException;

	/** Hashes a stream to its end with a digest mechanism. */
	byte[] digest(Mechanism mechanism, InputStream in) throws PKIException;

	/** Signs data with a private key. */
	byte[] sign(Mechanism mechanism, JKey key, byte[] data) throws PKIException;

	/** Signs a stream, read to its end, with a private key. */
	byte[] sign(Mechanism mechanism, JKey key, InputStream in) throws PKIException;

	/** Checks a signature over data with a public key; false if it does not match. */
	boolean verifySign(Mechanism mechanism, JKey key, byte[] data, byte[] signature) throws PKIException;

	/** Encrypts data (symmetric, password-based, RSA or EC). */
	byte[] encrypt(Mechanism mechanism, JKey key, byte[] data) throws PKIException;

	/** Decrypts what encrypt made with the matching key. */
	byte[] decrypt(Mechanism mechanism, JKey key, byte[] data) throws PKIException;

	/** Makes a symmetric key ("DES", "DESede", "RC2"); a length of 0 means the default. */
	JKey generateKey(Mechanism mechanism, int bits) throws PKIException;

	/** Makes an RSA key pair of the given modulus size. */
	JKeyPair generateKeyPair(Mechanism mechanism, int bits) throws PKIException;

	/** Returns len random bytes ("Random"). */
	byte[] generateRandom(Mechanism mechanism, int len) throws PKIException;

	/** Replaces the key pair kept under a key number (crypto device only). */
	boolean updateKeyPair(Mechanism mechanism, JKey publicKey, JKey privateKey, int keyNum) throws PKIException;
}
