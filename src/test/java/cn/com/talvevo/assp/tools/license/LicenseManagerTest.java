/*
 * Loads license.ini with a new LicenseManager and expects CinasException code 19907001 instead of
 * acceptance.
 */
package cn.com.talvevo.assp.tools.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import cn.com.talvevo.assp.tools.CinasException;

public class LicenseManagerTest {

	@Test
	public void licenceFileIsRefusedWithItsOwnCode() {
		try {
			new LicenseManager().loadLicenseKeys("license.ini");
			fail("the licence was accepted");
		} catch (CinasException e) {
			assertEquals("19907001", e.getErrCode());
		}
	}
}
