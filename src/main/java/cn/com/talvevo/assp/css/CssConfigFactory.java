package cn.com.talvevo.assp.css;

import cn.com.talvevo.assp.css.exception.CSSException;

public class CssConfigFactory {
	
	private CSSConfig cssConfig;

	/**
	 * CssConfigFactory Constructor
	 */
	protected CssConfigFactory() {
	}
      
    /** 
     * 返回CssConfigFactory实例
     * @return
     */
    public static CssConfigFactory newInstance() {
		return new CssConfigFactory();
	}
    /**
     * the method gets cssConfig instance with config file path
     * 
     * @param configFilePath config file path
     * @return CSSConfig instance
     * @throws CSSException
     */ 
    public CSSConfig getCssConfig(String configFilePath) throws CSSException {
    	synchronized (CSSConfig.class) {
			if (cssConfig == null) {
				cssConfig = new CSSConfig(configFilePath, "CssConfig.xml");
			}
		}
		return cssConfig;
    }
}
