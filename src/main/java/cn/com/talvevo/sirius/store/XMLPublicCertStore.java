/*
 * Holds the trusted CAs in an ID-keyed map that is loaded from the XML file when the store is
 * built. Each change goes through fire(), which rewrites the whole file and then sends one event
 * to each registered listener. Public methods that read or change the map are synchronized on the
 * store. Lookups by an unknown CA ID throw StoreException 20002. I/O failures on the file throw
 * 20001.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.sirius.entity.CRLWebServer;
import cn.com.talvevo.sirius.entity.CertSourceType;
import cn.com.talvevo.sirius.entity.LDAPServer;
import cn.com.talvevo.sirius.entity.OCSPServer;
import cn.com.talvevo.sirius.entity.PublicCert;
import cn.com.talvevo.sirius.entity.TrustedCA;
import cn.com.talvevo.sirius.store.PublicCertStoreEvent.TrustedCAEventType;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the trusted CAs and their public certificates in memory and persists them as one UTF-8
 * XML file; every change is stored at once and then told to the listeners.
 */
public class XMLPublicCertStore implements PublicCertStore {

	static Log log = LogFactory.getLog(XMLPublicCertStore.class);

	private final File file;

	/**
	 * Insertion-ordered, so the file lists the CAs in the order they were first added. Replacing a
	 * CA under an existing ID keeps its place.
	 */
	private Map<String, TrustedCA> entities = new LinkedHashMap<String, TrustedCA>();

	private List<PublicCertStoreListener> listeners = new ArrayList<PublicCertStoreListener>();

	public XMLPublicCertStore(String file) throws StoreException {
		this.file = new File(file);
		load();
	}

	/**
	 * Built fresh for each load and store. Only types under the sirius packages may be read back.
	 * X509Cert values go through X509CertConverter.
	 */
	XStream getXStream() {
		XStream xstream = new XStream(new DomDriver("UTF-8"));
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypesByWildcard(new String[] {"cn.com.talvevo.sirius.**"});
		xstream.alias("TrustedCA", TrustedCA.class);
		xstream.alias("PublicCert", PublicCert.class);
		xstream.registerConverter(new X509CertConverter());
		return xstream;
	}

	@SuppressWarnings("unchecked")
	private void load() throws StoreException {
		// A missing file leaves the store empty. The file is written on the first change.
		if (!file.exists()) {
			return;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The file holds the list that store() writes. A CA read later with the same ID as
				// an earlier one replaces it in the map.
				for (TrustedCA ca : (Collection<TrustedCA>) getXStream().fromXML(in)) {
					entities.put(ca.getId(), ca);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new StoreException("20001", e);
		}
	}

	private synchronized void store() throws StoreException {
		try {
			// Missing parent directories are made before the file is opened for writing.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				// The values are copied into an ArrayList so the file holds a plain list. load()
				// reads that list back.
				getXStream().toXML(new ArrayList<TrustedCA>(entities.values()), out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new StoreException("20001", e);
		}
	}

	/**
	 * The file is written before the listeners are told, so a listener that rereads the store sees
	 * the saved state. If store() throws, the in-memory change stays and no listener is called.
	 */
	private void fire(TrustedCAEventType type, TrustedCA ca, PublicCert cert) throws StoreException {
		store();
		for (PublicCertStoreListener listener : listeners) {
			listener.fireEvent(new PublicCertStoreEvent(type, ca, cert, this));
		}
	}

	/**
	 * Returns the live list. Callers can add or remove listeners through it.
	 */
	public List<PublicCertStoreListener> getListeners() {
		return listeners;
	}

	public void setListener(PublicCertStoreListener listener) {
		listeners.add(listener);
	}

	public synchronized void update(TrustedCA trustedCA) throws StoreException {
		// put returns the entry it replaced, if any. The event is ADDED for a new ID and UPDATEED
		// for a replaced one.
		TrustedCA old = entities.put(trustedCA.getId(), trustedCA);
		fire(old == null ? TrustedCAEventType.ADDED : TrustedCAEventType.UPDATEED, trustedCA, null);
	}

	public synchronized TrustedCA getCAEntity(String caID) throws StoreException {
		TrustedCA ca = entities.get(caID);
		if (ca == null) {
			throw new StoreException("20002", "no trusted CA of ID [" + caID + "]");
		}
		return ca;
	}

	public synchronized void remove(String caID) throws StoreException {
		// An unknown ID removes nothing, but the file is still rewritten and a REMOVEED event is
		// fired with a null CA.
		fire(TrustedCAEventType.REMOVEED, entities.remove(caID), null);
	}

	public synchronized Collection<TrustedCA> getAllOfTrustedCA() throws StoreException {
		return new ArrayList<TrustedCA>(entities.values());
	}

	public synchronized void updateOCSPServer(String caID, OCSPServer ocspServer) throws StoreException {
		TrustedCA ca = getCAEntity(caID);
		ca.setOcspServer(ocspServer);
		fire(TrustedCAEventType.CHANGED_OCSP, ca, null);
	}

	public synchronized void updateWebServer(String caID, CRLWebServer webServer) throws StoreException {
		TrustedCA ca = getCAEntity(caID);
		ca.setCrlWebServer(webServer);
		fire(TrustedCAEventType.CHANGED_CRL, ca, null);
	}

	/** The certificate of that ID under the CA, or null. */
	public synchronized PublicCert getPubCert(String caID, String certID) throws StoreException {
		for (PublicCert cert : getCAEntity(caID).getCertificates()) {
			if (cert.getId().equals(certID)) {
				return cert;
			}
		}
		return null;
	}

	public synchronized Collection<PublicCert> getAllOfPubCert(String caID) throws StoreException {
		return new ArrayList<PublicCert>(getCAEntity(caID).getCertificates());
	}

	@Deprecated
	public void importPubCert(String caID, String certID, X509Cert cert) throws StoreException {
		// Keeps the older signature. It imports with a null source type through the synchronized
		// overload.
		importPubCert(caID, certID, cert, null);
	}

	/** Adds the certificate under the CA, replacing one of the same ID. */
	public synchronized void importPubCert(String caID, String certID, X509Cert cert, CertSourceType sourceType)
			throws StoreException {
		TrustedCA ca = getCAEntity(caID);
		// Any certificate that already has this ID is taken out first, so certificate IDs stay
		// unique within one CA.
		removeCert(ca, certID);
		PublicCert pubCert = new PublicCert(certID, cert);
		// Each imported certificate records the certificate of the CA it is filed under as its
		// issuer.
		pubCert.setIssuerCert(ca.getCertificate());
		pubCert.setCertSourceType(sourceType);
		ca.getCertificates().add(pubCert);
		fire(TrustedCAEventType.IMPORTED_CERT, ca, pubCert);
	}

	public synchronized void removePubCert(String caID, String certID) throws StoreException {
		TrustedCA ca = getCAEntity(caID);
		// If no certificate has this ID, the event is still fired, with a null certificate.
		fire(TrustedCAEventType.REMOVEED_CERT, ca, removeCert(ca, certID));
	}

	/**
	 * Removes the first certificate with a matching ID and returns it, or returns null when there
	 * is none.
	 */
	private static PublicCert removeCert(TrustedCA ca, String certID) {
		for (Iterator<PublicCert> it = ca.getCertificates().iterator(); it.hasNext();) {
			PublicCert cert = it.next();
			if (cert.getId().equals(certID)) {
				it.remove();
				return cert;
			}
		}
		return null;
	}

	public synchronized void updateLDAPSettings(String caID, LDAPServer ldapServer) throws StoreException {
		TrustedCA ca = getCAEntity(caID);
		ca.setDownLoadServer(ldapServer);
		fire(TrustedCAEventType.UPDATEED, ca, null);
	}

	public synchronized void updateCrlLDAPServer(String caID, LDAPServer ldapServer) throws StoreException {
		TrustedCA ca = getCAEntity(caID);
		ca.setCrlLdapServer(ldapServer);
		fire(TrustedCAEventType.CHANGED_CRL, ca, null);
	}
}
