/*
 * Keeps trusted root certificates in a JKS key store file and checks other certificates against
 * them. Construction loads the file, or starts an empty in-memory store when the file does not
 * exist yet. getRootCerts reloads the file on every call, and getTrustRootCert and verify both go
 * through it. Adding, replacing and removing entries change the in-memory KeyStore and then write
 * it back with store. verify tries each root's public key with the configured Session and returns
 * the first root that validates the certificate.
 */
package cn.com.talvevo.sirius.security;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.util.IssuerAndSerialNumberHashSafty;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class TrustRootCertManager {
	private static final Log log = LogFactory.getLog(TrustRootCertManager.class);
	private static final String KEY_STORE_TYPE = "JKS";

	private static final String KEY_STORE_PASS = "changeit";

	private File keyStoreFile;

	/**
	 * Replaced on every load, so entries must be written with store before the next load or
	 * getRootCerts call, or they are lost.
	 */
	private KeyStore ks;

	/**
	 * Refilled only when the file exists; when it is missing, load leaves the previous contents in
	 * place.
	 */
	private Vector<X509Cert> rootCerts = new Vector<X509Cert>();

	/**
	 * Passed to X509Cert.verify and stays null until setSession is called.
	 */
	private Session session;

	/**
	 * Load failures are only logged. If the file is missing, the store starts empty.
	 */
	public TrustRootCertManager(File keyStoreFile) {
		this.keyStoreFile = keyStoreFile;
		try {
			this.load();
		} catch (Exception e) {
			log.error("加载信任根证书出现异常", e);
		}
	}
	
	public TrustRootCertManager(String keyStoreFilePath) {
		this.keyStoreFile = new File(keyStoreFilePath);
		try {
			this.load();
		} catch (Exception e) {
			log.error("加载信任根证书出现异常", e);
		}
	}

	public void load() throws Exception {
		// Creates missing parent directories so that store can later write the file.
		if (!keyStoreFile.getParentFile().exists()) {
			keyStoreFile.getParentFile().mkdirs();
			log.info("Created store directory: " + keyStoreFile.getParentFile().getAbsolutePath());
		}
		if (!keyStoreFile.exists()) {
			log.info("keyStore File not found: " + keyStoreFile.getAbsolutePath());
			// Loading with a null stream gives an empty store; the file itself is first created by
			// store.
			ks = KeyStore.getInstance(KEY_STORE_TYPE);
			ks.load(null, null);
			return;
		}
		loadKeyStore();
		Enumeration<String> aliases = ks.aliases();
		// Cleared only after the key store loaded, so a failed load keeps the previous list.
		rootCerts.clear();
		while (aliases.hasMoreElements()) {
			rootCerts.add(new X509Cert(ks.getCertificate(aliases.nextElement()).getEncoded())); 
		}
		log.info("load trust root certs: " + keyStoreFile.getAbsolutePath());
	}

	/**
	 * Replaces the root matching oldIssAndSn, or only adds when it is null, and returns the
	 * removed certificate or null. If adding fails, the removed root is put back before the
	 * exception is rethrown. The finally block writes the store in every case, and remove has
	 * already written once, so a replacement writes the file twice.
	 */
	public X509Cert addOrUpdate(X509Cert newRootCert, IssuerAndSerialNumberHashSafty oldIssAndSn)
			throws Exception{
		X509Cert root = null;
		if(oldIssAndSn != null) {
			root = remove(oldIssAndSn);
		}
		try {
			addX509Cert2Store(newRootCert);
		} catch (Exception e) {
			if(root != null) {
				addX509Cert2Store(root);
			}
			throw e;
		} finally {
			this.store();
		}
		return root;
	}

	private void addX509Cert2Store(X509Cert rootCert) throws Exception,
			KeyStoreException, PKIException, CertificateEncodingException {
		X509Certificate cert = createX509Certificate(rootCert);
		// The alias is the issuer text followed by the serial number, so adding a certificate with
		// the same issuer and serial overwrites the earlier trusted entry.
		String alias = rootCert.getIssuer() + rootCert.getSerialNumber();
		ks.setCertificateEntry(alias, cert);
	}

	public X509Cert getTrustRootCert(IssuerAndSerialNumberHashSafty issuerAndSn)
			throws Exception {
		// getRootCerts reloads from disk first; certificates are matched by issuer and serial
		// through IssuerAndSerialNumberHashSafty.equals, and null means no match.
		for (Iterator<X509Cert> iterator = this.getRootCerts().iterator(); iterator.hasNext();) {
			X509Cert root = iterator.next();
			IssuerAndSerialNumberHashSafty isn = getIssuerAndSerialNumberHashSafty(root);
			if (isn.equals(issuerAndSn)) {
				return root;
			}
		}
		return null;
	}

	public X509Cert remove(IssuerAndSerialNumberHashSafty issAndSn) throws Exception {
		// Scans the in-memory store without reloading, deletes only the first matching alias and
		// writes the file at once; when nothing matches it returns null without writing.
		for (Enumeration<String> aliases = ks.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			X509Certificate root = (X509Certificate)ks.getCertificate(alias);
			IssuerAndSerialNumberHashSafty isn = getIssuerAndSerialNumberHashSafty(new X509Cert(root.getEncoded()));
			if (isn.equals(issAndSn)) {
				ks.deleteEntry(alias);
				this.store();
				return new X509Cert(root.getEncoded());
			}
		}
		return null;
	}

	public X509Cert verify(X509Cert cert) throws Exception {
		Iterator<X509Cert> iter = this.getRootCerts().iterator();
		X509Cert root = null;
		while(iter.hasNext()) {
			root = iter.next();
			try {
				// A false result moves on to the next root, and an exception from verify is logged
				// and also moves on, so null means no root validated the certificate.
				if (!cert.verify(root.getPublicKey(), this.session)) {
					continue;
				}
				return root;
			} catch (Exception e) {
				log.info("admin cert verify failure, admin cert subject: ["
						+ cert.getSubject() + "] issuer subject: ["
						+ root.getIssuer() + "]");
				if(log.isDebugEnabled()) {
					log.debug("admin cert verify failure, admin cert subject: ["
							+ cert.getSubject() + "] issuer subject: ["
							+ root.getIssuer() + "]", e);
				} 
			}
		} 
		return null;
	}

	/**
	 * Overwrites the file with the whole key store; errors are logged and rethrown, and the stream
	 * is closed in every case.
	 */
	public void store() throws Exception, IOException {
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(keyStoreFile));
			ks.store(out, KEY_STORE_PASS.toCharArray());
			out.flush();
		} catch (Exception e) {
			log.error("update keystore occure error", e);
			if(log.isDebugEnabled()) {
				log.debug("update keystore occure error", e);
			}
			throw e;
		} finally {
			if (out != null)
				out.close();
		}
	}

	private IssuerAndSerialNumberHashSafty getIssuerAndSerialNumberHashSafty(
			X509Cert root) {
		String issuer = root.getIssuer();
		IssuerAndSerialNumberHashSafty isn = new IssuerAndSerialNumberHashSafty(issuer, root
				.getSerialNumber());
		return isn;
	}

	private void loadKeyStore() throws Exception {
		// Puts Bouncy Castle at provider position 2; the call changes nothing if the provider is
		// already installed.
		Security.insertProviderAt(new BouncyCastleProvider(), 2);
		this.ks = KeyStore.getInstance(KEY_STORE_TYPE);
		char[] password = "changeit".toCharArray();
		FileInputStream stream = null;
		try {
			stream = new FileInputStream(this.keyStoreFile);
			this.ks.load(stream, password);
		} catch (Exception e) {
			throw e;
		} finally {
			if (stream != null)
				stream.close();
		}
	}

	private X509Certificate createX509Certificate(X509Cert cert)
			throws Exception {
		X509Certificate javaCert = null;
		// Parses the X509Cert's encoded bytes into a JDK X509Certificate so that KeyStore can hold
		// it as a trusted entry.
		Security.insertProviderAt(new BouncyCastleProvider(), 2);
		CertificateFactory cerFactory = CertificateFactory
				.getInstance("X.509");
		InputStream in = null;
		try {
            in = new ByteArrayInputStream(cert.getEncoded());
			javaCert = (X509Certificate) cerFactory
					.generateCertificate(in);
		} catch (Exception e) {
			throw e;
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return javaCert;
	}

	/**
	 * Each call reloads the file, which also replaces the in-memory key store; the returned Vector
	 * is the shared list that the next successful load clears.
	 */
	public Vector<X509Cert> getRootCerts() throws Exception {
		this.load();
		return this.rootCerts;
	}

	public File getKeyStoreFile() {
		return keyStoreFile;
	}

	public void setKeyStoreFile(File keyStoreFile) {
		this.keyStoreFile = keyStoreFile;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

}
