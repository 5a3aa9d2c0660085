/*
 * Lazily opens and caches one crypto session per library kind, chosen by the mode given at
 * construction. getSession delegates to the synchronized initializer, which hands back the cached
 * session or null when initialization fails.
 */
package cn.com.talvevo.sirius.session;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.util.LibMode;

public class SessionManager {

	private Session softsession = null;
	private Session hardsession = null;

	private LibMode libMode;

	public SessionManager(LibMode libMode) {
		this.libMode = libMode;
	}

	public SessionManager(String mode) {

		this.libMode = LibMode.getByValue(mode);
	}

	/**
	 * Any mode other than SOFTWARE, null included, takes the second branch. A PKIException leaves
	 * the cached field null, so the next call tries initialization again rather than keeping the
	 * failure.
	 */
	private synchronized Session getOrInitSession(LibMode libMode) {
		if (libMode == LibMode.SOFTWARE) {
			if (softsession == null) {
				try {
					JCrypto jCrypto = JCrypto.getInstance();
					jCrypto.initialize("JSOFT_LIB", null);
					softsession = jCrypto.openSession("JSOFT_LIB");
				} catch (PKIException ex) {
					return null;
				}
			}
			return softsession;
		} else {
			if (hardsession == null) {
				try {
					JCrypto jCrypto = JCrypto.getInstance();
					jCrypto
							.initialize("JSJY05B_LIB",
									new Integer(2));
					hardsession = jCrypto.openSession("JSJY05B_LIB");
				} catch (PKIException ex) {
					return null;
				}
			}
			return hardsession;
		}

	}

	/**
	 * 根据配置项获取Session对象
	 * 
	 * @return 初始化失败时返回 null
	 */
	public Session getSession() {
		return this.getOrInitSession(libMode);
	}
}
