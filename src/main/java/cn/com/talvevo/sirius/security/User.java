package cn.com.talvevo.sirius.security;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/**
 * A user, known by the certificate it logs in with, and its role.
 */
public class User {

	private X509Cert cert;

	private Role role;

	/**
	 * Neither argument is checked; a null is kept as given.
	 */
	public User(X509Cert cert, Role role) {
		this.cert = cert;
		this.role = role;
	}

	public X509Cert getCert() {
		return cert;
	}
}
