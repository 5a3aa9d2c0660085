package cn.com.talvevo.assp.css.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.license.License;

public class SysInitTest {

	@Test
	public void startsOverItsHomeRefusesTheLicenceAndStopsWhatItStarted() throws Exception {
		File home = TestHome.make("sysinit");
		SysInit sysInit = new SysInit();
		sysInit.init();

		assertNotNull(CSSConstants.rootCertContainer);
		assertEquals(0, SysInit.getVSignRootCertList().size());
		assertNotNull(AdminConfig.getInstance().getSuperAdminMap());
		assertFalse(License.getInstance().isAvailable());
		String errors = new String(Files.readAllBytes(new File(home, "logs/error_0.log").toPath()), "GBK");
		assertTrue(errors, errors.contains("19907001"));
		assertTrue(new File(home, "download/cert").isDirectory());
		assertTrue(new File(home, "download/crl").isDirectory());

		sysInit.destroy();
	}
}
