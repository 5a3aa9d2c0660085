/*
 * Runs the console's helper checks against real local resources. An in-memory UnboundID directory
 * serves LDAPTest, a bound ServerSocket serves TestServerConnection.isUsed, and sh scripts serve
 * DataManagerUtil. A small test PKI provides certificates for Validation's date, self-signature,
 * root and CRL checks. Each test builds its own fixtures. The certificate test also assigns the
 * static CSSConstants.rootCertContainer, which the CRL container reads while it loads.
 */
package cn.com.talvevo.assp.css.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.container.crl.CSSCRLContainer;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

public class ConsoleChecksTest {

	@Test
	public void theLdapCheckConnectsBindsAndSearches() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		config.addAdditionalBindCredentials("cn=admin", "secret");
		// A null schema turns off schema checking, so the entries below need only an objectClass
		// attribute to be added.
		config.setSchema(null);
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.startListening();
		directory.add(new Entry("dc=example,dc=com", new Attribute("objectClass", "domain")));
		directory.add(new Entry("cn=bj1,dc=example,dc=com", new Attribute("objectClass", "person")));
		// The server was given no fixed port, so the test reads the port it picked and passes it
		// to LDAPTest as a string.
		String port = String.valueOf(directory.getListenPort());

		// The two-argument constructor gives no bind DN, and test() with no search arguments
		// passes when the connection succeeds.
		LDAPTest anonymous = new LDAPTest("localhost", port);
		assertTrue(anonymous.test());
		LDAPTest bound = new LDAPTest("localhost", port, "cn=admin", "secret");
		// Searches under the base DN with filter cn=bj*, which matches the cn=bj1 entry added
		// above. getErrorInfo holds a message even when the check succeeds.
		assertTrue(bound.test("dc=example,dc=com", "cn=bj*"));
		assertEquals("目录服务器下载测试成功!", bound.getErrorInfo());

		LDAPTest wrongBind = new LDAPTest("localhost", port, "cn=admin", "wrong");
		assertFalse(wrongBind.test("dc=example,dc=com", "cn=bj*"));
		// A failed bind reports the same message as an unreachable server, so the message alone
		// does not tell the two cases apart.
		assertEquals("连接目录服务器出错!", wrongBind.getErrorInfo());
		directory.shutDown(true);
		// After shutDown(true) nothing listens on the port, so the anonymous check now fails at
		// the connection.
		LDAPTest down = new LDAPTest("localhost", port);
		assertFalse(down.test());
		assertEquals("连接目录服务器出错!", down.getErrorInfo());
	}

	@Test
	public void aPortInUseIsToldFromAFreeOne() throws Exception {
		// Port 0 asks the system for a free port, and the socket is bound to localhost with a
		// backlog of one.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("localhost"));
		int port = socket.getLocalPort();
		assertTrue(TestServerConnection.isUsed(port));
		socket.close();
		// Once the socket is closed, the same port counts as free.
		assertFalse(TestServerConnection.isUsed(port));
	}

	@Test(timeout = 60000)
	public void aCommandWrittenToAFileRuns() throws Exception {
		File dir = new File("target/data-manager").getAbsoluteFile();
		dir.mkdirs();
		File script = new File(dir, "cmd.sh");
		File out = new File(dir, "out.txt");
		// Deleting the output first keeps a file left by an earlier run from satisfying the
		// assertion below.
		out.delete();
		assertTrue(DataManagerUtil.writeCommand2File(script.getPath(), "echo done > " + out.getPath()));
		// The script is run as an argument to sh, so it needs no execute permission.
		assertTrue(DataManagerUtil.processCommand("sh " + script.getPath()));
		assertEquals("done", new String(Files.readAllBytes(out.toPath())).trim());
		// A command path that does not exist makes processCommand return false.
		assertFalse(DataManagerUtil.processCommand(new File(dir, "absent").getPath()));
		// more than a pipe holds, on the error stream
		assertTrue(DataManagerUtil.writeCommand2File(script.getPath(), "head -c 200000 /dev/zero | tr '\\0' e >&2"));
		assertTrue(DataManagerUtil.processCommand("sh " + script.getPath()));
	}

	@Test
	public void aCertificateIsCheckedForDatesSelfSignatureRevocationAndRoot() throws Exception {
		TestHome.make("validation");
		TestPki ca = TestPki.ca("CN=Validation CA,O=Test,C=CN");
		// The third argument of issue is the validity span. The good, revoked and expired
		// certificates get serials 0x21, 0x22 and 0x23.
		X509Cert good = ca.issue("CN=good,O=Test,C=CN", 0x21, 30).x509Cert();
		X509Cert revoked = ca.issue("CN=revoked,O=Test,C=CN", 0x22, 30).x509Cert();
		// A span of -1 puts the end of validity in the past, so certValidity4Data returns -1 for
		// this certificate and 0 for the good one.
		X509Cert expired = ca.issue("CN=expired,O=Test,C=CN", 0x23, -1).x509Cert();
		// This certificate has the same subject and serial as good but comes from another CA, so
		// only the root check tells them apart.
		X509Cert stranger = TestPki.ca("CN=Other CA,O=Test,C=CN").issue("CN=good,O=Test,C=CN", 0x21, 30).x509Cert();

		assertEquals(0, Validation.certValidity4Data(good));
		assertEquals(-1, Validation.certValidity4Data(expired));
		// The CA certificate verifies with its own key; an issued certificate does not.
		assertTrue(Validation.signedBySelf(ca.x509Cert()));
		assertFalse(Validation.signedBySelf(good));

		RootCertContainer roots = new RootCertContainer(TestPki.session());
		roots.addRoot(ca.x509Cert());
		// the CRL container checks each CRL against the program's roots, as SysInit sets them
		CSSConstants.rootCertContainer = roots;
		assertTrue(Validation.certValidity4RootCert(roots, good));
		assertFalse(Validation.certValidity4RootCert(roots, stranger));

		File crls = new File("target/validation-crl-" + System.nanoTime()).getAbsoluteFile();
		crls.mkdirs();
		FileOutputStream crl = new FileOutputStream(new File(crls, "ca.crl"));
		// The CRL lists serial 0x22, the revoked certificate, and is signed by the CA registered
		// as a root above.
		crl.write(ca.crl(0x22).getEncoded());
		crl.close();
		// The container reads CRL files from the first directory and uses the second as its
		// temporary directory. init loads them before any lookup.
		CSSCRLContainer container = CSSCRLContainer.getInstance(crls.getPath(), new File(crls, "temp").getPath());
		container.init();
		// certValidity4CRL returns true when the certificate is on a loaded CRL and false when it
		// is not.
		assertTrue(Validation.certValidity4CRL(container, revoked));
		assertFalse(Validation.certValidity4CRL(container, good));
	}
}
