package cn.com.talvevo.assp.css.config.parse;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.config.info.CSCAInfo;
import cn.com.talvevo.assp.css.exception.CSSException;

import org.jdom.Document;

/**
 * 配置信息解析工厂
 * 
 * 
 *  
 */
public class ParseFactory {

	/**
	 * Any failure while loading the configuration, reading the document or creating the class is
	 * rethrown as a CSSException that carries the original cause.
	 */
	public static CommonParse createConfigModel(String ParseClassName)
			throws CSSException {
		CommonParse ConfigParse = null;
		try {
			CSSConfig cssConfig = CSSConfig.getInstance(CSSConstants
					.getRealPath());
			Document document = (new CSSConfigWriter(cssConfig)).getDocument();
			// The named class needs a public no-argument constructor and must extend CommonParse,
			// or the cast fails and an exception is thrown.
			ConfigParse = (CommonParse) Class.forName(ParseClassName)
					.newInstance();
			ConfigParse.setDocument(document);
		} catch (Exception e) {
			throw new CSSException("10600012", "配置信息解析类无法实例化：" + ParseClassName,
					"ParseFactory.createConfigModel()", e);
		}
		return ConfigParse;
	}

	public static void main(String[] args) throws Exception {
		CommonParse ConfigModle = createConfigModel("cn.com.talvevo.assp.css.config.parse.CSCAParse");
		ConfigModle
				.parser("verifyDSignServiceConfig.CSCARootCerts",
						"cn.com.talvevo.assp.css.config.info.CSCAInfo");
		for (int jj = 0; jj < ConfigModle.propertiesOfSize(); jj++) {
			System.out.println("RootCert:::::::: "
					+ (CSCAInfo) ConfigModle.getProperty(jj));
		}
	}
}
