/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK's JCA and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;

/** The session JCrypto opens on "JSOFT_LIB": the software library as it is. */
final class SoftSession extends JSoftLib {

	SoftSession() {
	}
}
