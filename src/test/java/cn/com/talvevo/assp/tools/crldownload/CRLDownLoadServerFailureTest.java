/*
 * Starts the CRL download server with a config whose CRLUpdateTime is the word hourly rather than
 * a number. A revocation check through CSSConfig must then throw CSSException with code 10702007
 * instead of giving an answer.
 */
package cn.com.talvevo.assp.tools.crldownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Test;

import cn.com.talvevo.TestHome;
import cn.com.talvevo.TestPki;
import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.exception.CSSException;

public class CRLDownLoadServerFailureTest {

	@Test
	public void aRevocationCheckAfterAFailedStartAnswersTheCrlServiceError() throws Exception {
		File home = TestHome.make("crlfailure");
		TestHome.write(home, "CrlDownloadConfig.xml", "<config><GlobalSaveDir>" + home + "/download</GlobalSaveDir>"
				+ "<CRLUpdateTime>hourly</CRLUpdateTime></config>");
		CRLDownLoadServer.getInstance().start();

		TestPki ca = TestPki.ca("CN=Sign CA,O=Test,C=CN");
		try {
			CSSConfig.getInstance(home.getPath()).isRevoked(ca.issue("CN=user,O=Test,C=CN", 2, 30).x509Cert());
			fail();
		} catch (CSSException e) {
			assertEquals("10702007", e.getErrCode());
		}
	}
}
