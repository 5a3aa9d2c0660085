/*
 * Reads every RootCert element under the configuration section named by MODEL and returns them in
 * a map, with one new info object per element. The class to create comes from InfoClassName. Each
 * object is filled from its element's children before it is stored under its lowercased hash key.
 */
package cn.com.talvevo.assp.css.config.parse;

import cn.com.talvevo.assp.css.config.info.CommonInfo;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * 解析根证书（RootCert）列表，如 verifyDSignServiceConfig.CSCARootCerts 下的CSCA根证书。
 * 每个RootCert生成一个InfoClassName的实例，子节点名（小写）与文本作为属性，以hashKey（小写）为键。
 */
public class CSCAParse extends CommonParse {

	public CSCAParse() {
	}

	HashMap doConfigParser(String MODEL) throws CSSException, CinasException {
		HashMap map = new HashMap();
		// The path is built from the document's root name and from MODEL with its dots turned into
		// slashes, e.g. root Config and MODEL a.b give /Config/a/b/RootCert.
		String xpath = "/" + document.getRootElement().getName() + "/" + MODEL.replace('.', '/') + "/RootCert";
		List roots = XmlUtil.getElements(document, xpath);
		for (int i = 0; i < roots.size(); i++) {
			CommonInfo info;
			try {
				// If the class cannot be loaded or created, the whole parse stops with error
				// 10600012 and no partial map is returned.
				info = (CommonInfo) Class.forName(InfoClassName).newInstance();
			} catch (Exception e) {
				throw new CSSException("10600012", "CSCAParse.doConfigParser()", "配置信息类无法实例化：" + InfoClassName);
			}
			for (Iterator it = ((Element) roots.get(i)).getChildren().iterator(); it.hasNext();) {
				Element child = (Element) it.next();
				info.setAttribute(child.getName().toLowerCase(), child.getTextTrim());
			}
			// When keys collide after lowercasing, only the last RootCert in document order is
			// kept; a null hash key is stored under the string null.
			map.put(String.valueOf(info.getHashKey()).toLowerCase(), info);
		}
		return map;
	}
}
