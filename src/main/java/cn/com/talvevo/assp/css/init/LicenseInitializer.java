/*
 * Builds the license file path under the system's real path and loads that file into a new
 * LicenseManager. The manager is then handed to the License singleton, which uses it to answer
 * availability checks.
 */
package cn.com.talvevo.assp.css.init;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.license.License;
import cn.com.talvevo.assp.pub.log.LogConstants;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.license.LicenseManager;

import java.io.File;

/**
 * 启动时从系统主目录加载License文件（license.ini），交给License校验。
 */
public class LicenseInitializer {

	public static void initialize() {
		String path = CSSConstants.getRealPath() + File.separator + LogConstants.Log_LICENSE_FILE_NAME;
		LicenseManager manager = new LicenseManager();
		try {
			manager.loadLicenseKeys(path);
			License.getInstance().setLicenseManager(manager);
			System.out.println("初始化license完毕**********************");
		} catch (CinasException e) {
			License.getInstance().setLicenseManager(null);
			System.out.println("初始化license出错: " + path + " ****************");
			LogManager.getHandle().errorLog(e.getErrCode(), "LicenseInitializer.initialize()",
					"License文件读取失败：" + path, e);
		}
	}
}
