/*
 * Writes a CinasLogConfig.xml that turns err logging on and dbg logging off, loads it, and points
 * the LogManager singleton at the configured path. It then logs once at each level and checks
 * which of the two files received text.
 */
package cn.com.talvevo.assp.pub.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import cn.com.talvevo.TestHome;

public class LogManagerTest {

	@Test
	public void writesOnlyTheLogTypesItsConfigTurnsOn() throws Exception {
		File home = TestHome.make("logs");
		File logs = new File(home, "mylogs");
		TestHome.write(home, "CinasLogConfig.xml", "<ServicesConfig><Service><LogConfig><LocalLog><LogSize>1</LogSize>"
				+ "<LogNum>2</LogNum><LogPath>" + logs + "</LogPath><LogType><Log type=\"err\">true</Log>"
				+ "<Log type=\"dbg\">false</Log></LogType></LocalLog></LogConfig></Service></ServicesConfig>");

		CinasLogConfig config = CinasLogConfig.getHandle(home.getPath());
		assertEquals(logs.getPath(), config.getLogPath());
		LogManager.getHandle().setLogPath(config.getLogPath());
		LogManager.getHandle().errorLog("10706001", "LogManagerTest", "error text", null);
		LogManager.getHandle().debugLog("LogManagerTest", "debug text");

		// The error file is read as GBK, and its line joins the code, the source and the text with
		// tabs.
		String errors = new String(Files.readAllBytes(new File(logs, "error_0.log").toPath()), "GBK");
		assertTrue(errors.contains("10706001\tLogManagerTest\terror text"));
		File debug = new File(logs, "debug_0.log");
		// An absent debug file and an empty one both show that the dbg switch held.
		assertTrue(!debug.exists() || debug.length() == 0);
	}
}
