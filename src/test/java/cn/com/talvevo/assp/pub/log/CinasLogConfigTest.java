/*
 * Sets four local log settings on a fresh home through CinasLogConfig. Checks that they take
 * effect on the shared LogManager at once and are saved to that home's CinasLogConfig.xml.
 */
package cn.com.talvevo.assp.pub.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.jdom.Document;
import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.assp.tools.util.XmlUtil;

/** The console's log settings: saved where the next start reads them, and in force at once. */
public class CinasLogConfigTest {

	@Test
	public void logSettingsAreSavedAndApplied() throws Exception {
		File home = TestHome.make("cinaslog");
		CinasLogConfig config = CinasLogConfig.getHandle(home.getPath());
		config.setLocalLogStateDbg(false);
		config.setLocalLogStateAdm(false);
		config.setLocalLogSize(3);
		config.setLocalLogNum(4);

		// Debug and admin logging are off, while error logging, left untouched, stays on.
		assertFalse(LogManager.getHandle().isDebug());
		assertFalse(LogManager.getHandle().isAdmin());
		assertTrue(LogManager.getHandle().isError());
		Document saved = XmlUtil.getDocument(new File(home, "CinasLogConfig.xml"));
		// The base XPath of the local log section; each Log element is picked by its type
		// attribute.
		String local = "/ServicesConfig/Service/LogConfig/LocalLog";
		assertFalse(XmlUtil.getBoolElementText(saved, local + "/LogType/Log[@type='dbg']"));
		assertTrue(XmlUtil.getBoolElementText(saved, local + "/LogType/Log[@type='err']"));
		// Size and count are saved as plain text.
		assertEquals("3", XmlUtil.getElementText(saved, local + "/LogSize"));
		assertEquals("4", XmlUtil.getElementText(saved, local + "/LogNum"));
	}
}
