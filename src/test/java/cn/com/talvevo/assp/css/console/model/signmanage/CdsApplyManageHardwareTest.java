package cn.com.talvevo.assp.css.console.model.signmanage;

import org.junit.BeforeClass;

/**
 * The import with the crypto device (OperationMode hardware): the import puts the key pair into
 * the device under app1's KeyNum, and the program's private key for app1 comes from there.
 */
public class CdsApplyManageHardwareTest extends CdsApplyManageTest {

	@BeforeClass
	public static void appWithSignRoot() throws Exception {
		// Same name as the parent's @BeforeClass, which it hides, so JUnit runs only this one.
		start("hardware");
	}
}
