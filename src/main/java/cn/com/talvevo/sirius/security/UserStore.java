/*
 * Contract for keeping users tied to their certificates: look up, list, update and remove users,
 * and list the stored user certificates that a given root certificate validates.
 */
package cn.com.talvevo.sirius.security;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.util.Collection;
import java.util.Vector;

public interface UserStore {

	public abstract void update(User user) throws Exception;

	public abstract User getUser(X509Cert cert);

	public abstract Collection<User> getAllUsers();

	public abstract void remove(X509Cert cert) throws Exception;

	public abstract void removeUser(User user) throws Exception;
	
	public abstract Vector<X509Cert> verifyIssuer(final X509Cert rootCert) throws Exception;

}
