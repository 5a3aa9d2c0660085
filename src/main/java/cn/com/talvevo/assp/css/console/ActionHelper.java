/*
 * Static helper, never instantiated, that loads the CSSConfig for the path returned by
 * CSSConstants.getRealPath.
 */
package cn.com.talvevo.assp.css.console;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.exception.CSSException;

/**
 * 提供各Action静态操作的辅助类
 * 
 */
public class ActionHelper {

	private ActionHelper() {
	}

	public static CSSConfig getCurrentCssConfig() throws CSSException {
		CSSConfig cssConfig = CSSConfig.getInstance(CSSConstants.getRealPath());
		return cssConfig;
	}

}
