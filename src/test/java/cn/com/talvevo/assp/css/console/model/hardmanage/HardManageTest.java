/*
 * Checks HardManage's readers of cpuinfo- and meminfo-style files and its writer of the system
 * time script. Each test works on files that write puts into a folder of its own under
 * target/test-homes.
 */
package cn.com.talvevo.assp.css.console.model.hardmanage;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** Host information and the system time script, on files under target/. */
public class HardManageTest {

	/**
	 * JUnit makes a new instance for each test method, and nanoTime gives each of those instances
	 * a separate folder.
	 */
	private final File dir = new File("target/test-homes/hard-" + System.nanoTime());

	private File write(String name, String text) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void cpuAndMemoryComeFromTheFirstBlockOfTheirFiles() throws Exception {
		// There are two processor blocks split by a blank line, and only the model name and cpu
		// MHz of the first block are expected back.
		File cpu = write("cpuinfo", "processor\t: 0\nmodel name\t: Test CPU @ 2.40GHz\ncpu MHz\t\t: 2400.000\n\n"
				+ "processor\t: 1\nmodel name\t: Second CPU\n");
		// Buffers is left out of the expected list: only MemTotal and MemFree are taken, with
		// their kB unit kept.
		File mem = write("meminfo", "MemTotal:       16384 kB\nMemFree:         8192 kB\nBuffers:  12 kB\n");
		HardManage hard = new HardManage();
		assertEquals(Arrays.asList("Test CPU @ 2.40GHz", "2400.000"), hard.getCpuInfo(cpu.getPath()));
		assertEquals(Arrays.asList("16384 kB", "8192 kB"), hard.getMemInfo(mem.getPath()));
	}

	@Test
	public void systemTimeScriptHoldsOneDateCommand() throws Exception {
		File script = write("settime.sh", "");
		HardManage hard = new HardManage();
		hard.setSystemTimeFile(script.getPath(), "-s \"2024-01-02 03:04:05\"");
		assertEquals("date -s \"2024-01-02 03:04:05\"", new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
		// This argument carries a semicolon and a second command, and the script must still hold
		// what the first call wrote.
		hard.setSystemTimeFile(script.getPath(), "0102030424; reboot");
		assertEquals("date -s \"2024-01-02 03:04:05\"", new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8));
	}
}
