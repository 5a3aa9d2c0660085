/*
 * Starts an in-memory LDAP directory holding two user certificates, one issued by a root the home
 * trusts and one by an unrelated CA. It points the shipped CertDownloadConfig.xml at the
 * directory's port and then starts the program with SysInit. It then polls CSSConfig until the
 * trusted user's certificate can be found by issuer and serial, and checks that the stranger's
 * certificate is not found.
 */
package cn.com.talvevo.assp.css.certdownload.workThread;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestIdentity;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.config.SysInit;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

public class CertDownLoadServerTest {

	@Test
	public void certificatesOfTheDirectoryReachTheIssuerAndSerialContainer() throws Exception {
		File home = TestHome.make("certdownload");
		TestPki ca = TestPki.ca("CN=Cert CA,O=Test,C=CN");
		TestIdentity.trustRoot(home, ca);
		TestPki user = ca.issue("CN=ldap user,O=Test,C=CN", 0x77, 30);
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// With no schema, the server takes the entries and the userCertificate;binary attribute
		// without schema checks.
		config.setSchema(null);
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.startListening();
		directory.add(new Entry("dc=example,dc=com", new Attribute("objectClass", "domain")));
		directory.add(new Entry("ou=certs,dc=example,dc=com", new Attribute("objectClass", "organizationalUnit")));
		directory.add(new Entry("cn=ldap user,ou=certs,dc=example,dc=com", new Attribute("objectClass", "person"),
				new Attribute("userCertificate;binary", user.cert.getEncoded())));
		TestPki stranger = TestPki.ca("CN=Other CA,O=Test,C=CN").issue("CN=stranger,O=Test,C=CN", 0x78, 30);
		directory.add(new Entry("cn=stranger,ou=certs,dc=example,dc=com", new Attribute("objectClass", "person"),
				new Attribute("userCertificate;binary", stranger.cert.getEncoded())));
		String shipped = new String(Files.readAllBytes(new File(home, "CertDownloadConfig.xml").toPath()), "UTF-8");
		// Every occurrence of "1389" in the shipped config is replaced by the port the in-memory
		// server actually listens on.
		TestHome.write(home, "CertDownloadConfig.xml", shipped.replace("1389", String.valueOf(directory.getListenPort())));

		new SysInit().init();

		// The container is filled by the map thread's reload (every 60 s with CertUpdateTime 1).
		CSSConfig css = CSSConfig.getInstance(home.getPath());
		X509Name issuer = new X509Name(user.x509Cert().getIssuer());
		X509Cert cert = null;
		// Polls every 100 ms, up to 900 times or about 90 s, which is longer than one 60 s reload
		// period.
		for (int i = 0; i < 900 && cert == null; i++) {
			Thread.sleep(100);
			cert = css.getX509CertFromLDAP(issuer, BigInteger.valueOf(0x77));
		}
		assertNotNull(cert);
		// The certificate found must be byte for byte the one stored in the directory.
		assertArrayEquals(user.cert.getEncoded(), cert.getEncoded());
		// A certificate that no trusted root issued stays out.
		assertNull(css.getX509CertFromLDAP(new X509Name(stranger.x509Cert().getIssuer()), BigInteger.valueOf(0x78)));
		directory.shutDown(true);
	}
}
