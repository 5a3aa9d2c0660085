/*
 * Checks CertDownloadXmlHandler's edits of the cert download configuration by reading the result
 * back through the same ConfigFactory model the download server builds when it starts. makeHome
 * creates the home before any test, and ca() fills every field a CA entry needs for validata() to
 * pass. Each test adds CAs under names of its own, so they do not clash in the shared file. The
 * last test sets a root's download mode through CSSConfigWriter and reads it back through the
 * handler.
 */
package cn.com.talvevo.assp.css.console.model.verifysignmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestIdentity;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.certdownload.config.CommonConfigModel;
import cn.com.talvevo.assp.css.certdownload.config.ConfigFactory;
import cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo;

/** The console's edits of CertDownloadConfig.xml, read back as the cert download server reads it. */
public class CertDownloadXmlHandlerTest {

	private static File home;

	@BeforeClass
	public static void makeHome() throws Exception {
		home = TestHome.make("certdownloadxml");
	}

	/** The ca entries the cert download server reads at its start. */
	private static CommonConfigModel serverConfig() throws Exception {
		// Parses CSSConstants.XMLFILE as a CertConfigModel.
		CommonConfigModel model = ConfigFactory.createConfigModel(CSSConstants.XMLFILE,
				"cn.com.talvevo.assp.css.certdownload.config.CertConfigModel");
		// Maps each config/ca element to a CertDownloadInfo, which getProperty below then looks up
		// by name.
		model.parser("config/ca", "cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo");
		return model;
	}

	private static CertDownloadInfo ca(String name) {
		CertDownloadInfo info = new CertDownloadInfo();
		info.setName(name);
		info.setMode("1");
		info.setHost("localhost");
		info.setPort("1389");
		info.setTimespace("600");
		// The save folder is named after the CA, under home/download/cert.
		info.setSavedir(new File(home, "download/cert/" + name).getPath());
		info.setBasedn("ou=certs,dc=example,dc=com");
		info.setFilter("objectClass=*");
		return info;
	}

	@Test
	public void anAddedCaIsReadByTheDownloadServer() throws Exception {
		// A name in Chinese characters must come back unchanged after the write and the reread.
		CertDownloadXmlHandler.getInstance().addCAElement(ca("测试CA"));

		CertDownloadInfo read = (CertDownloadInfo) serverConfig().getProperty("测试CA");
		assertEquals("测试CA", read.getName());
		assertEquals("ou=certs,dc=example,dc=com", read.getBasedn());
		assertTrue(read.validata());
	}

	@Test
	public void theVerifyCertOfACaIsSet() throws Exception {
		CertDownloadXmlHandler handler = CertDownloadXmlHandler.getInstance();
		CertDownloadInfo info = ca("签名CA");
		// Empty at first; setVerifyCert fills it in below.
		info.setVerifycert("");
		handler.addCAElement(info);
		String cert = new File(home, "csca/签名CA.cer").getPath();
		// The file is written empty, because only its path is needed.
		TestHome.write(home, "csca/签名CA.cer", "");
		handler.setVerifyCert("签名CA", cert);

		CertDownloadInfo read = (CertDownloadInfo) serverConfig().getProperty("签名CA");
		assertEquals(cert, read.getVerifycert());
		assertTrue(read.validata());
	}

	@Test
	public void aDeletedCaIsGoneAndAnUnknownOneChangesNothing() throws Exception {
		CertDownloadXmlHandler handler = CertDownloadXmlHandler.getInstance();
		handler.addCAElement(ca("gone"));

		assertTrue(handler.deleteCAElementByCaName("gone"));
		// An unknown name returns false.
		assertFalse(handler.deleteCAElementByCaName("unknown"));
		assertNull(serverConfig().getProperty("gone"));
		// The shipped CA1 entry is still readable after both deletes.
		assertEquals("CA1", ((CertDownloadInfo) serverConfig().getProperty("CA1")).getName());
	}

	@Test
	public void theDownloadModeIsTheOneSetOnTheRoot() throws Exception {
		// Puts a root named ca1 into the home, so that there is a ca1 root to set the mode on.
		TestIdentity.trustRoot(home, TestPki.ca("CN=ca1,O=Test,C=CN"));
		new CSSConfigWriter(CSSConfig.getInstance(home.getPath())).setSignCertDownloadMode("ca1", "1");

		CertDownloadXmlHandler handler = CertDownloadXmlHandler.getInstance();
		// This call loads the mode into the handler, and getIntDownloadMode then returns it as an
		// int, so the string 1 gives 1.
		handler.getSignCertDownloadMode("ca1");
		assertEquals(1, handler.getIntDownloadMode());
	}
}
