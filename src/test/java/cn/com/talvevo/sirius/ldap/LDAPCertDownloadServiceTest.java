/*
 * Puts one user certificate in an in-memory LDAP directory and points CA1's download server in the
 * PublicCertStore at it. It runs the ldapCertDownloadService bean once and waits for that
 * certificate to appear among CA1's public certificates.
 */
package cn.com.talvevo.sirius.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Collection;

import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;

import cn.com.talvevo.TestPki;
import cn.com.talvevo.TestProgram;
import cn.com.talvevo.sirius.entity.LDAPServer;
import cn.com.talvevo.sirius.entity.PublicCert;
import cn.com.talvevo.sirius.store.PublicCertStore;

public class LDAPCertDownloadServiceTest {

	@Test
	public void certificatesOfTheDirectoryComeIntoThePublicCertStore() throws Exception {
		TestProgram program = TestProgram.start("ldap");
		TestPki user = program.ca.issue("CN=ldap user,O=Test,C=CN", 0x77, 30);
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// Without a schema, the person entry may carry userCertificate;binary unchecked.
		config.setSchema(null);
		InMemoryDirectoryServer directory = new InMemoryDirectoryServer(config);
		directory.startListening();
		directory.add(new Entry("dc=example,dc=com", new Attribute("objectClass", "domain")));
		directory.add(new Entry("ou=certs,dc=example,dc=com", new Attribute("objectClass", "organizationalUnit")));
		directory.add(new Entry("cn=ldap user,ou=certs,dc=example,dc=com", new Attribute("objectClass", "person"),
				new Attribute("userCertificate;binary", user.cert.getEncoded())));

		PublicCertStore store = (PublicCertStore) program.context.getBean("publicCertStore");
		LDAPServer server = store.getCAEntity("CA1").getDownLoadServer();
		server.setPort(directory.getListenPort());
		server.setIntervalInSeconds("* * * * *");
		// The settings, with the directory's chosen port, are saved before execute runs.
		store.updateLDAPSettings("CA1", server);
		((LDAPCertDownloadService) program.context.getBean("ldapCertDownloadService")).execute();

		Collection<PublicCert> certs = store.getAllOfPubCert("CA1");
		// Polls up to 100 times at 100 ms, about 10 s, since the download may finish after execute
		// returns.
		for (int i = 0; i < 100 && certs.isEmpty(); i++) {
			Thread.sleep(100);
			certs = store.getAllOfPubCert("CA1");
		}
		// Exactly one certificate must arrive, with the same DER bytes as the one in the
		// directory.
		assertEquals(1, certs.size());
		assertArrayEquals(user.cert.getEncoded(), certs.iterator().next().getCertificate().getEncoded());
		directory.shutDown(true);
	}
}
