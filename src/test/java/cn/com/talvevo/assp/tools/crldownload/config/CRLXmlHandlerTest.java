/*
 * Each test adds a CA through the CRLXmlHandler singleton and then rereads Constants.XMLFILE with
 * a new CRLConfigModel. All tests share one home and one file, so CAs added by one test remain for
 * the others. A CA named CA1 must already be present in that file.
 */
package cn.com.talvevo.assp.tools.crldownload.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.assp.tools.crldownload.info.CAInfo;
import cn.com.talvevo.assp.tools.crldownload.info.URLInfo;
import cn.com.talvevo.assp.tools.crldownload.util.Constants;

/** The console's edits of CrlDownloadConfig.xml, read back as the CRL download server reads it. */
public class CRLXmlHandlerTest {

	private static File home;

	@BeforeClass
	public static void makeHome() throws Exception {
		home = TestHome.make("crlxml");
	}

	/** The CA the CRL download server reads at its start. */
	private static CAInfo read(String name) throws Exception {
		CommonConfigModel model = ConfigFactory.createConfigModel(Constants.XMLFILE,
				"cn.com.talvevo.assp.tools.crldownload.config.CRLConfigModel");
		model.parser("config/ca", "cn.com.talvevo.assp.tools.crldownload.info.CAInfo");
		return (CAInfo) model.getProperty(name);
	}

	/**
	 * Adds a CA in mode 1 with two hosts and two ports, each pair split by ';'. It also gets an
	 * empty verify cert, a save directory under the home, and one URL named after the CA.
	 */
	private static CAInfo add(String name) throws Exception {
		CAInfo info = new CAInfo();
		info.setName(name);
		info.setMode("1");
		info.setHost("localhost;127.0.0.1");
		info.setPort("8000;8001");
		info.setTimespace("600");
		info.setVerifycert("");
		info.setSavedir(new File(home, "download/crl/" + name).getPath());
		info.setUrl(new URLInfo("/" + name + ".crl", name));
		CRLXmlHandler.getInstance().addCAElement(info);
		return info;
	}

	@Test
	public void anAddedCaIsReadByTheDownloadServer() throws Exception {
		add("吊销CA");

		CAInfo read = read("吊销CA");
		assertEquals("吊销CA", read.getName());
		// nextServer moves to the second host and port pair, so the port then reads 8001.
		assertTrue(read.nextServer());
		assertEquals("8001", read.getPort());
		assertEquals("吊销CA", read.getCrlNames()[0]);
	}

	@Test
	public void aDeletedCaIsGoneAndAnUnknownOneChangesNothing() throws Exception {
		add("gone");

		// Deletion reports whether an element matched the name.
		assertTrue(CRLXmlHandler.getInstance().deleteCAElementByCaName("gone"));
		assertFalse(CRLXmlHandler.getInstance().deleteCAElementByCaName("unknown"));
		assertNull(read("gone"));
		assertEquals("CA1", read("CA1").getName());
	}

	@Test
	public void timespacesAreSetInSeconds() throws Exception {
		add("timed");
		CRLXmlHandler handler = CRLXmlHandler.getInstance();

		// The units work out as 1 for hours and 0 for minutes. modifyTimespace(2, 1) stores 2 ×
		// 3600 = 7200 s on CA1, and modifySingleTimespace("timed", 3, 0) stores 3 × 60 = 180 s on
		// that one CA alone.
		assertTrue(handler.modifyTimespace(2, 1));
		assertEquals("7200", read("CA1").getTimespace());
		assertTrue(handler.modifySingleTimespace("timed", 3, 0));
		assertEquals("180", handler.getSingleTimeSpace("timed"));
		assertEquals("180", read("timed").getTimespace());
		assertEquals("7200", read("CA1").getTimespace());
	}

	@Test
	public void theVerifyCertOfACaIsSet() throws Exception {
		add("验证CA");
		CRLXmlHandler handler = CRLXmlHandler.getInstance();
		handler.setVerifyCert("验证CA", "/certs/验证CA.cer");
		assertEquals("/certs/验证CA.cer", read("验证CA").getVerifycert());

		// modifyVerifyRootCert replaces the value setVerifyCert wrote and leaves the URL path set
		// by add unchanged.
		handler.modifyVerifyRootCert("验证CA", "/certs/new.cer");
		assertEquals("/certs/new.cer", read("验证CA").getVerifycert());
		assertEquals("/验证CA.crl", read("验证CA").getUrlPaths()[0]);
	}
}
