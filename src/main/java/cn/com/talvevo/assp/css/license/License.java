/*
 * Holds the one LicenseManager set at startup and answers whether the license may be used. It
 * checks product name, expiry and bound IP in that order and stops at the first check that fails.
 * Setting, clearing and checking all lock the single instance, so a check always sees the latest
 * manager set.
 */
package cn.com.talvevo.assp.css.license;

import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.license.LicenseManager;

import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统的License状态：只有License文件已加载，且产品名称、有效期（yyyy-MM-dd，不含当日）与绑定IP
 * 均校验通过时才可用。
 */
public class License {

	/** License中应载明的产品名称 */
	public static final String PRODUCT_NAME = "Security";

	private static final License instance = new License();

	private LicenseManager manager = null;

	private License() {
	}

	public static License getInstance() {
		return instance;
	}

	/** 由LicenseInitializer在License文件加载成功后设置 */
	public synchronized void setLicenseManager(LicenseManager manager) {
		this.manager = manager;
	}

	public synchronized boolean isAvailable() {
		if (manager == null) {
			return false;
		}
		try {
			if (!manager.verifyProductName(PRODUCT_NAME, manager.getProductName())) {
				return false;
			}
			String validation = manager.getValidation();
			// A blank or missing validation passes null as the expiry to verifyPeriod; a set value
			// is parsed in the default time zone as the midnight that starts that day.
			Date expiry = validation == null || validation.trim().length() == 0 ? null
					: new SimpleDateFormat("yyyy-MM-dd").parse(validation.trim());
			if (!manager.verifyPeriod(new Date(), expiry)) {
				return false;
			}
			// The bound IP is compared against every address the local host name resolves to, not
			// only the first one.
			InetAddress local = InetAddress.getLocalHost();
			return manager.verifyIp(InetAddress.getAllByName(local.getHostName()), manager.getIp());
		} catch (CinasException e) {
			return false;
		} catch (ParseException e) {
			return false;
		} catch (java.net.UnknownHostException e) {
			return false;
		}
	}

	public static void destroy() {
		instance.setLicenseManager(null);
	}
}
