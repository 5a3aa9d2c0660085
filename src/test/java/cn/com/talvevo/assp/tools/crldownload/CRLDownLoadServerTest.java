/*
 * Starts a full test program and serves one CRL from a local HTTP server and another from an
 * in-memory LDAP directory. It points CrlDownloadConfig.xml at both and restarts the download
 * server. Once the revoked serials reach the server's issuer map, an envelope signed under app1 is
 * verified, and the verification must be refused with code 10702023.
 */
package cn.com.talvevo.assp.tools.crldownload;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestProgram;

public class CRLDownLoadServerTest {

	@Test
	public void aSignerOnADownloadedCrlIsRefused() throws Exception {
		TestProgram program = TestProgram.start("crldownload");
		// The signer (0x5151) on the CRL that the web server serves, 0x77 on the directory's.
		final byte[] webCrl = program.ca.crl(0x5151).getEncoded();
		// Port 0 lets the system pick a free port, which is read back later to patch the config.
		HttpServer web = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		web.createContext("/ca.crl", exchange -> {
			exchange.sendResponseHeaders(200, webCrl.length);
			exchange.getResponseBody().write(webCrl);
			exchange.close();
		});
		web.start();
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Without a schema, the directory accepts the cRLDistributionPoint entry and its binary
		// attribute unchecked.
		config.setSchema(null);
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.startListening();
		directory.add(new Entry("dc=example,dc=com", new Attribute("objectClass", "domain")));
		directory.add(new Entry("cn=Sign CA,dc=example,dc=com", new Attribute("objectClass", "cRLDistributionPoint"),
				new Attribute("certificateRevocationList;binary", program.ca.crl(0x77).getEncoded())));

		File file = new File(program.home, "CrlDownloadConfig.xml");
		String shipped = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// The shipped port 8000 becomes the web server's port. A second CA, CA2, is added in mode
		// 0, reading the LDAP directory under dc=example,dc=com and saving into download/crl/CA2.
		TestHome.write(program.home, "CrlDownloadConfig.xml", shipped.replace("8000", String.valueOf(web.getAddress().getPort()))
				.replace("</config>", "<ca id=\"CA2\"><name value=\"CA2\"/><mode value=\"0\"/><host value=\"localhost\"/>"
						+ "<port value=\"" + directory.getListenPort() + "\"/><timespace value=\"600\"/>"
						+ "<savedir value=\"" + program.home + "/download/crl/CA2\"/><basedn value=\"dc=example,dc=com\"/>"
						+ "<filter value=\"objectClass=*\"/></ca></config>"));
		// Restarted so that the server works from the patched file.
		CRLDownLoadServer.getInstance().restart();

		// The map is filled by the map thread's reload (every 60 s with CRLUpdateTime 1).
		String issuer = program.signer.x509Cert().getIssuer();
		Set<BigInteger> revoked = null;
		// Polls up to 900 times at 100 ms each, about 90 s in all, until the issuer's set holds at
		// least two serials, as expected once both CRLs are in.
		for (int i = 0; i < 900 && (revoked == null || revoked.size() < 2); i++) {
			Thread.sleep(100);
			revoked = CRLDownLoadServer.getInstance().getHmCrl().get(issuer);
		}
		// The message shows the set, or null if the issuer never appeared.
		assertTrue(String.valueOf(revoked), revoked.contains(BigInteger.valueOf(0x77)));

		String envelope = TestProgram.element(program.process("doSignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"doSignEnvelop\">"
				+ "<PlainData>aGVsbG8=</PlainData><CertAlias>app1</CertAlias><EncAlg>3DES</EncAlg><DSDigestALG>SHA1</DSDigestALG>"
				+ "<ApplyID>app1</ApplyID></Request></DSignContext>"), "DSignData");
		String resp = program.process("verifySignEnvelopProcessor", "<DSignContext Version=\"1.0\"><Request svcid=\"verifyDSignEnvelop\">"
				+ "<SignedEnvelopData>" + envelope + "</SignedEnvelopData></Request></DSignContext>");
		assertTrue(resp, resp.contains("errcode=\"10702023\""));
		web.stop(0);
		directory.shutDown(true);
	}
}
