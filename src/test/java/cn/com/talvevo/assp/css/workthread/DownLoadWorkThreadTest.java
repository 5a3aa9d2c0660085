/*
 * Runs the LDAP certificate and CRL download threads against an UnboundID in-memory directory.
 * start builds a home that trusts one test CA and loads its root container into the shared
 * CSSConstants field. It then starts the directory with certs and crls subtrees and writes
 * LdapConfig.xml pointing at the directory's port. Each test adds entries, runs a fresh thread to
 * its end through pass, and inspects the container that thread holds. The directory lives for the
 * whole class, so entries added in one test stay for the other.
 */
package cn.com.talvevo.assp.css.workthread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestIdentity;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.config.LdapConfig;
import cn.com.talvevo.assp.css.container.cert.CSSCertContainer;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.container.crl.CSSCRLContainer;
import cn.com.talvevo.assp.css.info.LdapBasicInfo;
import cn.com.talvevo.assp.css.util.PKIObjectFactory;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/**
 * The LDAP work threads over LdapConfig.xml of a test home, against an in-memory directory on
 * localhost, with the home's CSCA root as the trust root (as SysInit builds it).
 */
public class DownLoadWorkThreadTest {

	/**
	 * Also used to make forged CAs with the same name but their own keys.
	 */
	private static final String DN = "CN=Sign CA,O=Test,C=CN";

	private static File home;

	private static TestPki ca;

	private static InMemoryDirectoryServer directory;

	private static LdapConfig config;

	@BeforeClass
	public static void start() throws Exception {
		home = TestHome.make("ldapwork");
		ca = TestPki.ca(DN);
		// Must come before CSSConfig reads the home, so that the root container loads this CA.
		TestIdentity.trustRoot(home, ca);
		LogManager.getHandle().setLogPath(new File(home, "logs").getPath());
		CSSConfig cssConfig = CSSConfig.getInstance(home.getPath());
		// A static field; each thread receives it when constructed.
		CSSConstants.rootCertContainer = new RootCertContainer(cssConfig.getSession());
		CSSConstants.rootCertContainer.loadRootCert(cssConfig);

		InMemoryDirectoryServerConfig dc = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// With no schema, entries need not fit one, such as person entries carrying certificate
		// attributes.
		dc.setSchema(null);
		directory = new InMemoryDirectoryServer(dc);
		// The listen port is chosen by the server and read back through getListenPort.
		directory.startListening();
		directory.add(new Entry("dc=example,dc=com", new Attribute("objectClass", "domain")));
		directory.add(new Entry("ou=certs,dc=example,dc=com", new Attribute("objectClass", "organizationalUnit")));
		directory.add(new Entry("ou=crls,dc=example,dc=com", new Attribute("objectClass", "organizationalUnit")));
		// updatePeriod -1: one download per thread
		TestHome.write(home, "LdapConfig.xml", "<ldapconfig><Server type=\"master\"><hostAddr>localhost</hostAddr><port>"
				+ directory.getListenPort() + "</port><protocol>ldap</protocol><user></user><pwd></pwd></Server>"
				+ condition("CertLoadCondition", "certs") + condition("CRLLoadCondition", "crls") + "</ldapconfig>");
		// Read only after the file above has been written.
		config = LdapConfig.getInstance(home.getPath());
	}

	@AfterClass
	public static void stop() {
		// true also closes the connections that are still open.
		directory.shutDown(true);
	}

	private static String condition(String tag, String ou) {
		// For ou "certs" the save dir is home/ldap/certs and the temp dir is home/ldap/tempcerts;
		// the filter matches every entry.
		return "<" + tag + "><baseDN>ou=" + ou + ",dc=example,dc=com</baseDN><filterStr>(objectClass=*)</filterStr>"
				+ "<updatemode>0</updatemode><updatePeriod>-1</updatePeriod><savedir>" + home + "/ldap/" + ou
				+ "</savedir><tempsavedir>" + home + "/ldap/temp" + ou + "</tempsavedir></" + tag + ">";
	}

	private static void add(String cn, String ou, String attribute, byte[] value) throws Exception {
		directory.add(new Entry("cn=" + cn + ",ou=" + ou + ",dc=example,dc=com", new Attribute("objectClass", "person"),
				new Attribute(attribute, value)));
	}

	/**
	 * Waits up to 20 seconds and fails if the thread is still running.
	 */
	private static void pass(Thread thread) throws Exception {
		thread.start();
		thread.join(20000);
		assertFalse(thread.isAlive());
	}

	private static X509Cert get(CSSCertContainer container, TestPki cert) throws Exception {
		// Looks the certificate up by its issuer and serial number.
		return container.getCertByIssuerAndSerialNumber(PKIObjectFactory.generateIssuerAndSerialNumber(cert.x509Cert()));
	}

	private static CertDownLoadWorkThread certThread() {
		return new CertDownLoadWorkThread((LdapBasicInfo) config.getCertBaseInfo(), config.getCertInfoList(),
				CSSConstants.rootCertContainer);
	}

	@Test
	public void certificatesOfTheDirectoryComeIntoTheContainerAndItsSaveDir() throws Exception {
		// Serial 0x77 is also the serial that the CRL test revokes.
		TestPki user = ca.issue("CN=ldap user,O=Test,C=CN", 0x77, 30);
		add("ldap user", "certs", "userCertificate;binary", user.cert.getEncoded());
		CertDownLoadWorkThread thread = certThread();
		pass(thread);
		CSSCertContainer container = thread.getCertContainer();
		assertArrayEquals(user.cert.getEncoded(), get(container, user).getEncoded());
		// Exactly one file is saved under ldap/certs/cert.
		assertEquals(1, new File(home, "ldap/certs/cert").list().length);

		// a certificate under a forged CA of the same name stays out; a failed pass keeps what is held
		TestPki forged = TestPki.ca(DN).issue("CN=forged,O=Test,C=CN", 0x99, 30);
		add("forged", "certs", "userCertificate;binary", forged.cert.getEncoded());
		// This thread's own container is not inspected; both lookups go through the container
		// taken from the first thread.
		pass(certThread());
		assertNull(get(container, forged));
		assertArrayEquals(user.cert.getEncoded(), get(container, user).getEncoded());
	}

	@Test
	public void crlOfTheDirectoryRevokesItsSerialsInTheContainer() throws Exception {
		// A CRL from the real CA revoking 0x77, and one from a forged CA of the same name revoking
		// 0x78.
		add("Sign CA", "crls", "certificateRevocationList;binary", ca.crl(0x77).getEncoded());
		add("forged", "crls", "certificateRevocationList;binary", TestPki.ca(DN).crl(0x78).getEncoded());
		CRLDownLoadWorkThread thread = new CRLDownLoadWorkThread((LdapBasicInfo) config.getCRLBaseInfo(),
				config.getCRLInfoList(), CSSConstants.rootCertContainer);
		pass(thread);
		CSSCRLContainer container = thread.getCrlContainer();
		// Only the genuine CRL counts: 0x77 is revoked, and 0x78 is not.
		assertTrue(container.isRevokedCert(ca.issue("CN=revoked,O=Test,C=CN", 0x77, 30).x509Cert()));
		assertFalse(container.isRevokedCert(ca.issue("CN=valid,O=Test,C=CN", 0x78, 30).x509Cert()));
	}
}
