/*
 * Keeps users in a collection in memory and persists the whole collection as XML through XStream.
 * The constructors build the XStream instance and load the file if it exists; after that, lookups
 * use memory only, while each update or removal rewrites the file. Users are matched by the issuer
 * and serial number of their certificate, so getUser never finds a user without a certificate.
 * verifyIssuer collects the users' certificates that a given root certificate validates with the
 * configured Session.
 */
package cn.com.talvevo.sirius.security;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.store.X509CertConverter;
import cn.com.talvevo.sirius.util.IssuerAndSerialNumberHashSafty;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XMLUserStore implements UserStore {

	private static Log log = LogFactory.getLog(XMLUserStore.class);
	private File configFile;

	private XStream xstream;

	/**
	 * Starts as an empty HashSet and is replaced by whatever collection XStream reads from the
	 * file.
	 */
	private Collection<User> users = new HashSet<User>();

	public XMLUserStore(File configFile) {
		this.configFile = configFile;
		this.xstream = getXStream();
		load();
	}

	public XMLUserStore(String configFile) {
		this.configFile = new File(configFile);
		this.xstream = getXStream();
		load();
	}

	public File getConfigFile() {
		return configFile;
	}

	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	private void store() throws FileNotFoundException {
		try {
			// Serializes the complete collection each time, overwriting the file.
			xstream.toXML(users, new FileOutputStream(this.configFile));
		} catch (FileNotFoundException e) {
			log.error("occure error write to file: " + configFile.getAbsolutePath(), e);
			throw e;
		}
	}

	@SuppressWarnings("unchecked")
	private void load() {
		if (this.configFile.getParentFile() != null && !this.configFile.getParentFile().exists()) {
			this.configFile.getParentFile().mkdirs();
			log.info("Create store directory: " + this.configFile.getParentFile().getAbsolutePath());
		}
		if (this.configFile.exists()) {
			try {
				log.info("load user certs and roles from file: [" + configFile.getCanonicalPath() + "]");
				// Only IOException is caught here; it is logged and the current collection stays
				// in place.
				this.users = (Collection<User>) xstream.fromXML(new FileInputStream(this.configFile));	
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
			log.info("load user store persist file: " + configFile.getAbsolutePath());
		}
	}

	private XStream getXStream() {
		XStream xstream = new XStream(new DomDriver("UTF-8"));
		// Default security limits which types may be read; the wildcard then allows every class
		// under cn.com.talvevo.sirius and its subpackages.
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] { "cn.com.talvevo.sirius.**" });
		xstream.alias("User", User.class);
		xstream.registerConverter(new X509CertConverter());
		return xstream;
	}

	public User getUser(X509Cert cert) {
		if (cert == null) {
			if (log.isDebugEnabled())
				log.debug("getUser be failure,because paramter X509Cert is null");
			return null;
		}
		// Linear scan that builds the issuer-and-serial key once and returns the first user whose
		// certificate gives an equal key.
		Iterator<User> iter = users.iterator();
		IssuerAndSerialNumberHashSafty is4User =
			new IssuerAndSerialNumberHashSafty(cert.getIssuer(), cert.getSerialNumber());
		while (iter.hasNext()) {
			User u = iter.next();
			if (u.getCert() != null) {
				IssuerAndSerialNumberHashSafty is4U =
					new IssuerAndSerialNumberHashSafty(u.getCert().getIssuer(), u.getCert()
							.getSerialNumber());
				if (is4U.equals(is4User))
					return u;
			}
		}
		return null;
	}

	public Collection<User> getAllUsers() {
		return this.users;
	}

	public void removeUser(User user) throws FileNotFoundException {
		if (user == null) {
			if (log.isDebugEnabled())
				log.debug("removeUser be failure,because paramter User is null");
			return;
		}
		// A user with a null certificate makes remove look up null, find nobody and still rewrite
		// the file.
		this.remove(user.getCert());
	}

	public void remove(X509Cert cert) throws FileNotFoundException {
		User u = getUser(cert);
		// When no user matches, u is null, removing it changes nothing, and the file is still
		// written.
		this.users.remove(u);
		this.store();
	}

	public void update(User user) throws FileNotFoundException {
		if (user != null) {
			// Any user already stored for the same issuer and serial is dropped before the new
			// object is added, so that entry is replaced; a null user still causes the file to be
			// rewritten.
			User u = getUser(user.getCert());
			this.users.remove(u);
			this.users.add(user);
		}
		this.store();
	}
	
	public Vector<X509Cert> verifyIssuer(final X509Cert rootCert) throws Exception{
		Iterator<User> iter = users.iterator();
		X509Cert cert = null;
		Vector<X509Cert> certs = new Vector<X509Cert>();
		while(iter.hasNext()) {
			User user = iter.next();
			cert = user.getCert();
			if (cert == null)
				continue;
			try {
				// rootCert's public key is read for every user that has a certificate; a false
				// result skips the user, and an exception is logged and also skips it.
				if (cert.verify(rootCert.getPublicKey(), this.session)) {
					certs.add(cert);
				}
			} catch (Exception e) {
				log.error("verify issuer failure", e);
				if(log.isInfoEnabled()) {
					log.info("verify issuer failure! cert subject: [" + cert.getSubject() + "] sn: ["
							+ cert.getStringSerialNumber() + "]", e);
				}
			}
		}
		return certs;
	}

	/**
	 * Used only by verifyIssuer and null until setSession is called.
	 */
	private Session session;
	
	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}
}
