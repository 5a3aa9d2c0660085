/*
 * encrypt() makes a random salt and IV, writes them to the output, and then writes the AES
 * ciphertext of the whole input. decrypt() reads the same layout back. Both derive the key through
 * cipher() and read the input fully into memory with readAll().
 */
package cn.com.talvevo.sirius.util;

import cn.com.talvevo.assp.css.exception.CSSException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password-based encryption of a stream: AES-128/CBC under a key derived from the password with
 * PBKDF2 (HMAC-SHA1, 10000 rounds). The output is the 16-byte salt, the 16-byte IV, then the
 * ciphertext.
 */
public class CipherUtil {

	private static final int ITERATIONS = 10000;

	public static void encrypt(char[] password, InputStream in, OutputStream out) throws CSSException {
		try {
			byte[] salt = new byte[16];
			byte[] iv = new byte[16];
			// A fresh salt and IV are made for each call, so encrypting the same data with the
			// same password gives different output each time.
			SecureRandom random = new SecureRandom();
			random.nextBytes(salt);
			random.nextBytes(iv);
			// The salt and then the IV go first, in the order and at the offsets that decrypt
			// reads them from.
			out.write(salt);
			out.write(iv);
			out.write(cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(readAll(in)));
			out.flush();
		} catch (GeneralSecurityException e) {
			// Cipher errors and I/O errors get different error codes.
			throw new CSSException("10700000", "加密数据失败", e);
		} catch (IOException e) {
			throw new CSSException("10700006", "加密数据失败", e);
		}
	}

	public static void decrypt(char[] password, InputStream in, OutputStream out) throws CSSException {
		try {
			byte[] data = readAll(in);
			// Input shorter than the 16-byte salt plus the 16-byte IV is refused. This
			// CSSException is not caught by the handlers below, so it reaches the caller as it is.
			if (data.length < 32) {
				throw new CSSException("10700000", "解密数据失败: 数据不完整");
			}
			byte[] salt = new byte[16];
			byte[] iv = new byte[16];
			System.arraycopy(data, 0, salt, 0, 16);
			System.arraycopy(data, 16, iv, 0, 16);
			// The ciphertext is taken from offset 32 to the end of the data. A wrong password or
			// damaged data usually fails the padding check here as a GeneralSecurityException.
			out.write(cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(data, 32, data.length - 32));
			out.flush();
		} catch (GeneralSecurityException e) {
			throw new CSSException("10700000", "解密数据失败", e);
		} catch (IOException e) {
			throw new CSSException("10700006", "解密数据失败", e);
		}
	}

	private static Cipher cipher(int mode, char[] password, byte[] salt, byte[] iv) throws GeneralSecurityException {
		// A key length of 128 bits gives a 16-byte AES key, so the cipher is AES-128.
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(password, salt, ITERATIONS, 128)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reading stops when read returns 0 or -1.
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
