/*
 * Exercises AdminConfig over a home whose adminManage.xml is seeded with one super admin, root,
 * and one normal admin, auditor, both issued by a test CA. The home's menu tree also gains a Sign
 * node. Admins are looked up by an id made of the issuer DN and the lower-case hex serial, the
 * string that id() builds. All tests share the one configured AdminConfig instance and the saved
 * file, so adds and deletes in one test are seen by the others.
 */
package cn.com.talvevo.assp.css.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.tree.TreeOperate;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

public class AdminConfigTest {

	private static File home;

	private static TestPki ca;

	private static AdminConfig config;

	@BeforeClass
	public static void setUp() throws Exception {
		home = TestHome.make("admins");
		ca = TestPki.ca("CN=Admin CA,O=Test,C=CN");
		String shipped = new String(Files.readAllBytes(new File(home, "adminManage.xml").toPath()), StandardCharsets.UTF_8);
		// Each replace relies on the shipped text. The Sign right on tree node 02 goes into every
		// shipped closing ModuleACL before the auditor is inserted, so the auditor's own ModuleACL
		// keeps only LogServiceRight.
		TestHome.write(home, "adminManage.xml", shipped
				.replace("<SuperAdmins/>", "<SuperAdmins>" + admin("SuperAdmin", "root", ca.issue("CN=root", 0xA1, 30), "") + "</SuperAdmins>")
				.replace("</ModuleACL>", "<Right title=\"Sign\" treeid=\"02\" isall=\"true\">SignServiceRight</Right></ModuleACL>")
				.replace("</NormalAdmins>", admin("NormalAdmin", "auditor", ca.issue("CN=auditor", 0xB2, 30),
						"<ModuleACL><Right>LogServiceRight</Right></ModuleACL>") + "</NormalAdmins>"));
		String tree = new String(Files.readAllBytes(new File(home, "treemanage/alltree.xml").toPath()), StandardCharsets.UTF_8);
		// Node 02 gives the Sign right a tree entry whose url is /SignServiceManage.
		TestHome.write(home, "treemanage/alltree.xml", tree.replace("</Tree>",
				"<node id=\"02\" name=\"Sign\" viewurl=\"/SignServiceManage\" target=\"main\" sourcenames=\"/SignServiceManage\"/></Tree>"));
		config = AdminConfig.getInstance();
		// The instance is pointed at this home before any test uses it.
		config.setConfigFilePath(home.getPath());
	}

	private static String admin(String tag, String name, TestPki pki, String acl) throws Exception {
		X509Cert cert = pki.x509Cert();
		// The element carries the certificate's DN, issuer and lower-case hex serial, empty
		// CertFile and NoAfterDate elements, and the given ACL markup, which is empty for root.
		return "<" + tag + " name=\"" + name + "\"><DN>" + cert.getSubject() + "</DN><Issuer>" + cert.getIssuer()
				+ "</Issuer><SN>" + cert.getSerialNumber().toString(16) + "</SN><CertFile/><NoAfterDate/>" + acl + "</" + tag + ">";
	}

	/** The id ACMFilter looks an admin up by. */
	private static String id(X509Cert cert) {
		// The issuer text followed directly by the lower-case hex serial; serial 0xB2 adds "b2".
		return cert.getIssuer() + cert.getSerialNumber().toString(16);
	}

	@Test
	public void normalAdminIsAllowedOnlyTheUrisOfItsModuleRights() throws Exception {
		// A newly issued certificate with the same issuer and serial yields the same id, so the
		// seeded auditor is found without its original certificate.
		AdminInfo auditor = config.getAdminInfo(id(ca.issue("CN=auditor", 0xB2, 30).x509Cert()));
		// Type 1 is a normal admin and 0 a super admin, as the check on root below shows.
		assertEquals(1, auditor.getAdminType());
		assertTrue(auditor.isAllowAccess("/LogDownLoad"));
		assertFalse(auditor.isAllowAccess("/SignServiceManage"));
		File menu = new File(home, "menu.js");
		// Writes the auditor's own menu from node 01 with a template whose placeholders are filled
		// per node. The expected lines hold node 01 with an empty url and its child 01001 at
		// /LogDownLoad, and nothing of the Sign node.
		new TreeOperate().writeTree(menu.getPath(), auditor.getSelfTree(), "01", "0",
				"addItem(\"%CCODE%\",\"%CNAME%\",\"%URL%\",\"\", target=\"%TARGET%\")", 1, "", false);
		assertEquals(Arrays.asList("addItem(\"01\",\"日志管理\",\"\",\"\", target=\"main\")",
				"addItem(\"01001\",\"日志下载\",\"/LogDownLoad\",\"\", target=\"main\")"),
				Files.readAllLines(menu.toPath(), StandardCharsets.UTF_8));
		assertEquals(0, config.getAdminInfo(id(ca.issue("CN=root", 0xA1, 30).x509Cert())).getAdminType());
		// Same issuer but serial 0xB3, so no admin is found.
		assertNull(config.getAdminInfo(id(ca.issue("CN=auditor", 0xB3, 30).x509Cert())));
	}

	@Test
	public void consoleAddsUpdatesAndDeletesAdminsWithTheirCertificateFiles() throws Exception {
		X509Cert cert = ca.issue("CN=operator", 0xC3, 30).x509Cert();
		AdminInfo info = new AdminInfo();
		info.setName("operator");
		info.setSubjectDN(cert.getSubject());
		info.setIssuerDN(cert.getIssuer());
		info.setSN(cert.getSerialNumber().toString(16));
		info.setNotAfterDate(String.valueOf(cert.getNotAfter().getTime()));
		info.setModuleACL(Arrays.asList("LogServiceRight"));
		assertTrue(config.writeAdminCertToFile(cert, "operator.cer"));
		File certFile = new File(config.getAdminCertPath(), "operator.cer");
		assertArrayEquals(cert.getEncoded(), Files.readAllBytes(certFile.toPath()));
		info.setCertFile(certFile.getPath());
		// As these calls use it, a null old id with 0 as the third argument adds, a known id with
		// new info updates, and 1 with null info deletes. The last argument is 1 for normal admins
		// and 0 for super admins.
		config.updateAdmin(null, info, 0, 1);
		assertTrue(config.isNormalAdmin(id(cert)));
		assertTrue(saved().contains("<NormalAdmin id=\"" + id(cert) + "\" name=\"operator\">"));
		assertArrayEquals(new int[] {1, 1}, config.getNameCertNum("operator", id(cert), AdminConfig.m_NormalAdminNodePath));

		AdminInfo renamed = new AdminInfo(info);
		renamed.setName("operator2");
		renamed.setModuleACL(Arrays.asList("LogServiceRight", "DataManageRight"));
		// The update goes under the old id, which still matches because the certificate fields are
		// copied from info.
		config.updateAdmin(id(cert), renamed, 0, 1);
		assertTrue(saved().contains("name=\"operator2\""));
		assertTrue(saved().contains("<Right>DataManageRight</Right>"));
		try {
			config.updateAdmin(null, renamed, 0, 1);
			fail("the same certificate added twice");
		} catch (CSSException e) {
			// Adding a certificate that already belongs to an admin is refused with 10706107.
			assertEquals("10706107", e.getErrCode());
		}

		X509Cert second = ca.issue("CN=root2", 0xD4, 30).x509Cert();
		AdminInfo root2 = new AdminInfo();
		root2.setAdminType(0);
		root2.setIssuerDN(second.getIssuer());
		root2.setSN(second.getSerialNumber().toString(16));
		config.updateAdmin(null, root2, 0, 0);
		assertTrue(config.isSuperAdmin(id(second)));
		// The issuer list holds the shared issuer only once, though several admins now carry it.
		assertEquals(Arrays.asList(cert.getIssuer()), config.getAdminsIssuerList());

		config.updateAdmin(id(cert), null, 1, 1);
		assertFalse(config.isNormalAdmin(id(cert)));
		// Deleting the admin also removes its certificate file.
		assertFalse(certFile.exists());
		assertFalse(saved().contains("operator2"));
		config.updateAdmin(id(second), null, 1, 0);
		try {
			// With root2 gone, root is the last super admin, and deleting it is refused with
			// 10703014.
			config.updateAdmin(id(ca.issue("CN=root", 0xA1, 30).x509Cert()), null, 1, 0);
			fail("the last super admin deleted");
		} catch (CSSException e) {
			assertEquals("10703014", e.getErrCode());
		}
	}

	@Test
	public void aSuperAdminWithTheCertificateOfAnotherIsRefusedAndLeavesThatAdminAsItWas() throws Exception {
		X509Cert root = ca.issue("CN=root", 0xA1, 30).x509Cert();
		AdminInfo other = new AdminInfo();
		other.setAdminType(0);
		other.setName("other");
		other.setIssuerDN(root.getIssuer());
		other.setSN(root.getSerialNumber().toString(16));
		try {
			config.updateAdmin(null, other, 0, 0);
			fail("the certificate of another super admin added");
		} catch (CSSException e) {
			assertEquals("10706107", e.getErrCode());
		}
		// The refused add leaves root's entry named root and writes no admin named other.
		assertEquals("root", config.getAdminInfo(id(root)).getName());
		assertFalse(saved().contains("name=\"other\""));
	}

	private static String saved() throws Exception {
		return new String(Files.readAllBytes(new File(home, "adminManage.xml").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void certificateCheckRefusesExpiredSelfSignedAndUntrustedCertificates() throws Exception {
		// The checks run with java.home pointed at a folder whose lib/security/cacerts holds only
		// the test CA; the old value is restored in finally even if a check fails.
		File jre = new File(home, "jre");
		new File(jre, "lib/security").mkdirs();
		KeyStore cacerts = KeyStore.getInstance("JKS");
		cacerts.load(null, null);
		cacerts.setCertificateEntry("adminca", ca.cert);
		try (FileOutputStream out = new FileOutputStream(new File(jre, "lib/security/cacerts"))) {
			cacerts.store(out, "changeit".toCharArray());
		}
		String javaHome = System.getProperty("java.home");
		System.setProperty("java.home", jre.getPath());
		try {
			// A current certificate of the trusted CA passes with a null date; each refusal below
			// passes the current date.
			config.checkCertValid(ca.issue("CN=new", 0xE5, 30).x509Cert(), null);
			// daysValid -1 gives a notAfter of a day ago (10706110), and the CA's own self-signed
			// certificate gives 10706111. The last certificate has the same subject and serial as
			// the accepted one and differs only in coming from a CA that is not in cacerts
			// (10706113).
			assertRefused("10706110", ca.issue("CN=old", 0xE6, -1).x509Cert());
			assertRefused("10706111", ca.x509Cert());
			assertRefused("10706113", TestPki.ca("CN=Other CA").issue("CN=new", 0xE5, 30).x509Cert());
		} finally {
			System.setProperty("java.home", javaHome);
		}
	}

	private static void assertRefused(String code, X509Cert cert) {
		try {
			config.checkCertValid(cert, new Date());
			fail("accepted: " + cert.getSubject());
		} catch (CSSException e) {
			assertEquals(code, e.getErrCode());
		}
	}
}
