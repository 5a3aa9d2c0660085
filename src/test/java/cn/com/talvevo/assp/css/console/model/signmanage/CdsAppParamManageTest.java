/*
 * Checks CdsAppParamManage and CdsAlgManage, the console's editors of a home's CssConfig.xml, by
 * comparing what they report with the file on disk as read by disk(). Both tests share one home
 * and the CSSConfig created in start. The asserts rely on the shipped file starting with one app,
 * app1. The second test also shows that saving an app keeps an algorithm change made earlier.
 */
package cn.com.talvevo.assp.css.console.model.signmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.config.info.CdsAlgInfo;
import cn.com.talvevo.assp.css.config.info.CdsAppParamInfo;

/** The console's pages for the apps and the signing algorithm, edits of CssConfig.xml. */
public class CdsAppParamManageTest {

	private static File home;

	private static CSSConfig config;

	@BeforeClass
	public static void start() throws Exception {
		home = TestHome.make("cdsappparam");
		config = CSSConfig.getInstance(home.getPath());
	}

	@Test
	public void appIsAddedUpdatedListedAndDeleted() throws Exception {
		CdsAppParamManage params = CdsAppParamManage.getInstance();
		CdsAppParamInfo app2 = new CdsAppParamInfo();
		app2.setId("app2");
		app2.setAppName("App two");
		// The DN is left empty because app2 has no signer.
		app2.setSignCertDN("");
		params.editCdsAppParamInfo(app2);
		assertTrue(params.existAppId("app2"));
		app2.setAppName("App 2");
		// Editing an id that already exists replaces its entry, so the count below stays at 2.
		params.editCdsAppParamInfo(app2);

		assertEquals(2, params.getCdsAppParamInfos().size());
		// The new app sits after app1, at index 1.
		assertEquals("App 2", params.getCdsAppParamInfos().get(1).getAppName());
		assertEquals("App 2", params.getCdsAppParamInfoByAppId("app2").getAppName());
		assertEquals("app1", params.getFirstAppParamId());
		assertTrue(disk().contains("<AppParam id=\"app2\">") && disk().contains("<appName>App 2</appName>"));

		params.delCdsAppParamInfo("app2");
		assertFalse(params.existAppId("app2"));
		// After the delete, the id appears nowhere in the file.
		assertFalse(disk().contains("app2"));
	}

	@Test
	public void algorithmIsWhatTheProgramReadsAndOtherEditsKeepIt() throws Exception {
		CdsAlgManage alg = CdsAlgManage.getInstance(config);
		CdsAlgInfo info = alg.getCdsAlgInfo();
		// appId is the load mode in the shipped file.
		assertEquals("appId", info.getLoadMode());
		info.setDigestAlg("SHA256");
		alg.editCdsAlgInfo(info);
		assertEquals("SHA256", alg.getCdsAlgInfo().getDigestAlg());
		// CSSConfig, which the program reads, sees the new digest algorithm straight away.
		assertEquals("SHA256", config.getDigestAlgID());

		CdsAppParamInfo app1 = CdsAppParamManage.getInstance().getCdsAppParamInfoByAppId("app1");
		app1.setAppName("first");
		CdsAppParamManage.getInstance().editCdsAppParamInfo(app1);
		// Both changes are in the file, so neither editor's save drops what the other wrote.
		assertTrue(disk().contains("<DigestAlg>SHA256</DigestAlg>") && disk().contains("<appName>first</appName>"));
	}

	private static String disk() throws Exception {
		// Rereads the file as UTF-8 on each call.
		return new String(Files.readAllBytes(new File(home, "CssConfig.xml").toPath()), "UTF-8");
	}
}
