/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import java.util.HashMap;
import java.util.Map;

import cn.com.talvevo.ida.util.pki.PKIException;

/**
 * Entry to the crypto libraries: "JSOFT_LIB", the software library (a JSoftLib session), and
 * "JSJY05B_LIB", the crypto card (a plain stand-in that keeps key pairs by key number in
 * memory). A library is initialised once, then sessions are opened on it.
 */
public class JCrypto {

	private static final String SOFT_LIB = "JSOFT_LIB";

	private static final String CARD_LIB = "JSJY05B_LIB";

	private static final JCrypto INSTANCE = new JCrypto();

	/** Initialised libraries and their parameters. */
	private final Map<String, Object> initialized = new HashMap<String, Object>();

	private JCrypto() {
	}

	/** The one instance. */
	public static JCrypto getInstance() {
		return INSTANCE;
	}

	/**
	 * Initialises a library. The software library takes no parameter (it is ignored); the card
	 * takes null or an Integer (the device number; the stand-in has one device).
	 */
	public synchronized boolean initialize(String lib, Object param) throws PKIException {
		if (CARD_LIB.equals(lib)) {
			if (param != null && !(param instanceof Integer)) {
				throw new PKIException(PKIException.NOT_SUPPORT, "the crypto card takes an Integer parameter");
			}
		} else if (!SOFT_LIB.equals(lib)) {
			throw new PKIException(PKIException.NOT_SUPPORT, "unknown crypto library: " + lib);
		}
		initialized.put(lib, param);
		return true;
	}

	/** Opens a session on an initialised library. */
	public synchronized Session openSession(String lib) throws PKIException {
		if (!SOFT_LIB.equals(lib) && !CARD_LIB.equals(lib)) {
			throw new PKIException(PKIException.NOT_SUPPORT, "unknown crypto library: " + lib);
		}
		if (!initialized.containsKey(lib)) {
			throw new PKIException(PKIException.CRYPTO_ERR, "crypto library not initialised: " + lib);
		}
		return SOFT_LIB.equals(lib) ? new SoftSession() : new CardSession();
	}
}
