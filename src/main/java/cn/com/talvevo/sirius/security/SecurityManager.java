/*
 * Passes authentication, update, removal and issuer checks straight to a UserStore; authenticating
 * a certificate just returns the store's user for it, so results depend on the store given to the
 * constructor or setUserStore.
 */
package cn.com.talvevo.sirius.security;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.util.Vector;

public class SecurityManager {
	private UserStore userStore;

	public SecurityManager(UserStore userStore) {
		this.userStore = userStore;
	}

	public User authenticate(X509Cert cert) {
		return userStore.getUser(cert);
	}

	public void update(User user) throws Exception {
		userStore.update(user);
	}

	public void remove(X509Cert cert) throws Exception {
		userStore.remove(cert);
	}

	public Vector<X509Cert> verifyIssuer(X509Cert rootCert) throws Exception {
		return userStore.verifyIssuer(rootCert);
	}

	public UserStore getUserStore() {
		return userStore;
	}

	public void setUserStore(UserStore userStore) {
		this.userStore = userStore;
	}

}
