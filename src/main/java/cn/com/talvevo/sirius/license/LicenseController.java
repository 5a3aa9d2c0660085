package cn.com.talvevo.sirius.license;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.license.License;

/**
 * Admits a request for a licensed part of the service only while the program's licence is
 * available.
 */
public class LicenseController {

	/**
	 * Checked on every call, so a licence that stops being available blocks the very next request;
	 * the message names the refused module.
	 */
	public void validate(ProductModule module) throws CSSException {
		if (!License.getInstance().isAvailable()) {
			throw new CSSException("10706009", "LicenseController.validate()", "License无效，不能使用" + module + "服务");
		}
	}
}
