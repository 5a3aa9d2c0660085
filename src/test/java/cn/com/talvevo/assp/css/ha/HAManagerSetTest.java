/*
 * Checks that the HA settings are read and rewritten as key=value files, and that a shell script
 * run through HAOpert.processCommand completes. Each file lives in a directory under target/ that
 * belongs to one test instance. The eth3 interface file is reached through a static path field,
 * which the test points at its own copy by reflection so that getEth3Ip and setEth3Ip touch no
 * system file. The script test needs /bin/sh and fails on a hang after 60 seconds.
 */
package cn.com.talvevo.assp.css.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The HA settings, on files under target/. The console's own paths are fixed under /etc (HAConstants,
 * HAOpert.eth3Path); the test hands its files to the methods that take a path, and points eth3Path at one.
 */
public class HAManagerSetTest {

	/**
	 * The nanoTime suffix gives every test instance its own directory, so files left by one run or
	 * test cannot satisfy another's assertions.
	 */
	private final File dir = new File("target/test-homes/ha-" + System.nanoTime()).getAbsoluteFile();

	/**
	 * Makes the directory on each call, writes the text as UTF-8 and returns the path, which is
	 * what the methods under test take.
	 */
	private String write(String name, String text) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	@Test
	public void haSettingsAreReadAndChangedInTheirFiles() throws Exception {
		String ctrl = write("ha_ctrl.conf", "mode=master\nha_role=primary\n");
		String share = write("ha_share.conf", "master=node1\nvip=10.0.0.100\n");
		assertEquals("primary", HAManagerSet.getCtrlPro(ctrl).getProperty("ha_role"));
		assertEquals("10.0.0.100", HAManagerSet.getSharePro(share).getProperty("vip"));
		assertTrue(HAOpert.modifyPropertiesValue(ctrl, "ha_role", "backup"));
		assertEquals("backup", HAManagerSet.getCtrlPro(ctrl).getProperty("ha_role"));
		// The key that was not modified keeps its value, so modifyPropertiesValue rewrites one
		// entry and leaves the rest of the file in place.
		assertEquals("master", HAOpert.getPropertiesValue(ctrl, "mode"));

		// eth3Path is static, so set(null, ...) redirects it for the whole JVM, and the test does
		// not restore it.
		Field eth3 = HAOpert.class.getDeclaredField("eth3Path");
		eth3.setAccessible(true);
		eth3.set(null, write("ifcfg-eth3", "DEVICE=eth3\nIPADDR=10.0.0.3\n"));
		assertEquals("10.0.0.3", HAOpert.getEth3Ip());
		HAOpert.setEth3Ip("10.0.0.4");
		assertEquals("10.0.0.4", HAOpert.getEth3Ip());
		// Rewriting IPADDR keeps the DEVICE line in the same file.
		assertEquals("eth3", HAOpert.getPropertiesValue((String) eth3.get(null), "DEVICE"));
	}

	@Test(timeout = 60000)
	public void connectionTestRunsItsScriptAndReadsTheStatus() throws Exception {
		String status = new File(dir, "ping_status").getPath();
		// The script writes only a status=1 line, so the assertion passes only when
		// test_connection_key names that key.
		String script = write("network_conn_ping_test.sh", "#!/bin/sh\necho status=1 > " + status + "\n");
		new File(script).setExecutable(true);
		assertTrue(HAOpert.processCommand(script));
		assertEquals("1", HAOpert.getPropertiesValue(status, HAConstants.test_connection_key));
		// more than a pipe holds, on the error stream
		script = write("noisy.sh", "#!/bin/sh\nhead -c 200000 /dev/zero | tr '\\0' e >&2\n");
		// The script sends 200000 bytes to stderr, more than a pipe buffer holds, so
		// processCommand returns only if it keeps draining the error stream while the child runs.
		new File(script).setExecutable(true);
		assertTrue(HAOpert.processCommand(script));
	}
}
