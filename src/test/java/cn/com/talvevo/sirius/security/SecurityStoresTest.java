/*
 * Writes a user and a trust root to files through one manager, then reopens each file with a new
 * store to see what was kept. The checks cover authentication by certificate, lookup by issuer,
 * verification of issued certificates, and removal.
 */
package cn.com.talvevo.sirius.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

import cn.com.talvevo.TestPki;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.sirius.util.IssuerAndSerialNumberHashSafty;

public class SecurityStoresTest {

	/**
	 * The nanoTime suffix gives each run its own folder under target/test-homes.
	 */
	private static final File DIR = new File("target/test-homes/security-" + System.nanoTime());

	@Test
	public void usersAreKeptInTheirFileAndKnownByTheirCertificate() throws Exception {
		TestPki ca = TestPki.ca("CN=Users CA,O=Test,C=CN");
		X509Cert admin = ca.issue("CN=admin,O=Test,C=CN", 0xa1, 30).x509Cert();
		File file = new File(DIR, "users.xml");
		new SecurityManager(new XMLUserStore(file)).update(new User(admin, Role.SUPER_ADMIN));

		XMLUserStore store = new XMLUserStore(file);
		// Only the reopened store gets a session, before authenticate and verifyIssuer run.
		store.setSession(TestPki.session());
		SecurityManager security = new SecurityManager(store);
		assertEquals(admin.getSubject(), security.authenticate(admin).getCert().getSubject());
		// verifyIssuer finds the one user under this CA and none under an unrelated CA.
		assertEquals(1, security.verifyIssuer(ca.x509Cert()).size());
		assertEquals(0, security.verifyIssuer(TestPki.ca("CN=Other CA,O=Test,C=CN").x509Cert()).size());
		security.remove(admin);
		assertNull(new XMLUserStore(file).getUser(admin));
	}

	@Test
	public void trustRootsAreKeptInTheirKeyStoreAndVerifyTheCertificatesTheyIssued() throws Exception {
		TestPki ca = TestPki.ca("CN=Admin Root,O=Test,C=CN");
		File file = new File(DIR, "roots.jks");
		new TrustRootCertManager(file).addOrUpdate(ca.x509Cert(), null);

		TrustRootCertManager roots = new TrustRootCertManager(file);
		roots.setSession(TestPki.session());
		assertEquals(ca.x509Cert().getSubject(), roots.verify(ca.issue("CN=admin,O=Test,C=CN", 5, 30).x509Cert()).getSubject());
		assertNull(roots.verify(TestPki.ca("CN=Other Root,O=Test,C=CN").issue("CN=admin,O=Test,C=CN", 5, 30).x509Cert()));
		// The root is removed by its issuer and serial, and a new manager opened on the file then
		// sees no roots.
		roots.remove(new IssuerAndSerialNumberHashSafty(ca.x509Cert().getX509NameIssuer(), ca.x509Cert().getSerialNumber()));
		assertEquals(0, new TrustRootCertManager(file).getRootCerts().size());
	}
}
