/*
 * Checks LogInfo.getLogList after SysInit has set up logging for a fresh home and one admin entry
 * and one info entry have been written. Entries are compared as sets of file names, so the list
 * order does not matter.
 */
package cn.com.talvevo.assp.pub.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.assp.css.config.SysInit;

public class LogInfoTest {

	@Test
	public void theLogListShowsTheNonEmptyLogFilesOfTheProgramsLogPath() throws Exception {
		File home = TestHome.make("loglist");
		new SysInit().init();
		LogManager.getHandle().adminLog("admin", "127.0.0.1", "login", true);
		LogManager.getHandle().infoLog("user", "127.0.0.1", "sign", "ok", "");

		// The "all" list has the _0 file of each of the four kinds; info_1.log exists on disk yet
		// is left out.
		assertEquals(names("admin_0.log", "debug_0.log", "error_0.log", "info_0.log"), names(LogInfo.getLogList("all")));
		assertTrue(new File(home, "logs/info_1.log").exists());
		// "INF" narrows the list to the info file; each entry maps FILE_FULL_NAME to the canonical
		// path and FILE_SIZE to the length as a decimal string.
		List<Map<String, ?>> info = LogInfo.getLogList("INF");
		assertEquals(names("info_0.log"), names(info));
		File file = new File(home, "logs/info_0.log");
		assertEquals(file.getCanonicalPath(), info.get(0).get("FILE_FULL_NAME"));
		assertEquals(String.valueOf(file.length()), info.get(0).get("FILE_SIZE"));
	}

	/**
	 * A TreeSet, so the comparison ignores order.
	 */
	private static Set<Object> names(Object... names) {
		return new TreeSet<Object>(Arrays.asList(names));
	}

	/**
	 * Collects the FILE_NAME value of each entry.
	 */
	private static Set<Object> names(List<Map<String, ?>> list) {
		Set<Object> names = new TreeSet<Object>();
		for (Map<String, ?> entry : list) {
			names.add(entry.get("FILE_NAME"));
		}
		return names;
	}
}
