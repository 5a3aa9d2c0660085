/*
 * Checks ValidateHostInfo's probes against the local responder of OCSPProcesserTest and against a
 * port on which nothing listens. It also checks that the OCSP probe depends on an issuer
 * certificate in the home's resource/rootcacert folder.
 */
package cn.com.talvevo.assp.ocsp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.ocsp.server.OCSPProcesserTest;

/** The console's checks whether an OCSP responder is up. */
public class ValidateHostInfoTest {

	@Test
	public void aRunningResponderIsUpAndAClosedPortDown() throws Exception {
		File home = TestHome.make("ocsphost");
		TestPki ca = TestPki.ca("CN=OCSP CA,O=Test,C=CN");
		HttpServer server = OCSPProcesserTest.responder(ca);
		int port = server.getAddress().getPort(), closed;
		// Binding port 0 takes a free port; closing it at once leaves a port that is closed.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		String url = "http://localhost:" + port + "/ocsp", down = "http://localhost:" + closed + "/ocsp";
		try {
			// the first file of the folder is taken as the issuer: none yet, nothing to ask about
			assertFalse(ValidateHostInfo.getOCSPHostPortStatus(url, home.getPath()));
			// The issuer file is written only after the first check, so that check has no issuer.
			new File(home, "resource/rootcacert").mkdirs();
			Files.write(new File(home, "resource/rootcacert/ca1.cer").toPath(), ca.cert.getEncoded());

			assertTrue(ValidateHostInfo.checkOCSPStatus(url));
			assertTrue(ValidateHostInfo.getOCSPHostPortStatus(url, home.getPath()));
			// A tryLater answer under /busy still counts as up.
			assertTrue(ValidateHostInfo.getOCSPHostPortStatus("http://localhost:" + port + "/busy", home.getPath()));
			// A plain host and port check.
			assertTrue(ValidateHostInfo.getHostPortStatus("localhost", port));

			assertFalse(ValidateHostInfo.checkOCSPStatus(down));
			assertFalse(ValidateHostInfo.getOCSPHostPortStatus(down, home.getPath()));
			assertFalse(ValidateHostInfo.getHostPortStatus("localhost", closed));
		} finally {
			// Stops the responder with no delay, even after a failed assert.
			server.stop(0);
		}
	}
}
