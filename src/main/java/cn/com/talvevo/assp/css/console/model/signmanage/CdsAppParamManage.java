/*
 * Keeps the application parameter entries, AppParam elements carrying an id attribute with appName
 * and signCertDN children under DSignServiceConfig/AppAndSignCertConfig/AppParamConfigs. The
 * configuration and its document are loaded once, in a static initializer, and used by the single
 * instance. Entries are found by id through XPath built with xpathLiteral; editCdsAppParamInfo
 * appends a new entry or rewrites an existing one, and each change is written to the configuration
 * file at once, while reads use only the in-memory document.
 */
package cn.com.talvevo.assp.css.console.model.signmanage;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.config.info.CdsAppParamInfo;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

public class CdsAppParamManage extends CdsAbstractManage {
	private static CdsAppParamManage cdsAppParamConf = null;

	private static final String CDS_APP_PARAM_ROOT = "DSignServiceConfig/AppAndSignCertConfig/AppParamConfigs";

	private static final String CDS_APP_PARAM_FIRSTNODE = "DSignServiceConfig/AppAndSignCertConfig/AppParamConfigs/AppParam";

    private Log log = LogFactory.getLog(CdsAppParamManage.class);

    private static final String positionClass = CdsAppParamManage.class.getName();

    private static CSSConfig cssConfig = null;
    
    private static Document doc = null;
    
    static {
        // A load failure becomes a RuntimeException, which makes initialization of this class fail
        // with ExceptionInInitializerError.
        try {
			cssConfig = CSSConfig.getInstance(CSSConstants.getRealPath());
			doc = new CSSConfigWriter(cssConfig).getDocument();
		} catch (CSSException e) {
            throw new RuntimeException(e.getMessage(), e);
		}
    }
	
	public static CdsAppParamManage getInstance() {
		if (cdsAppParamConf == null) {
			synchronized (CdsAppParamManage.class) {
				cdsAppParamConf = new CdsAppParamManage();
			}
		}
		return cdsAppParamConf;
	}

	private CdsAppParamManage() {
	}

	// Quotes a value as an XPath string literal so it cannot alter the expression.
	private static String xpathLiteral(String value) {
		// String.valueOf turns a null id into the text "null", so that word is what gets looked
		// up.
		String s = String.valueOf(value);
		// Without a single quote the value is wrapped in single quotes (abc becomes 'abc'); with
		// one but no double quote it is wrapped in double quotes (it's becomes "it's").
		if (s.indexOf('\'') < 0)
			return "'" + s + "'";
		if (s.indexOf('"') < 0)
			return "\"" + s + "\"";
		StringBuilder sb = new StringBuilder("concat(");
		// With both quote kinds the value is split at each single quote and rejoined with concat,
		// e.g. a'b"c becomes concat('a', "'", 'b"c'); the limit of -1 keeps empty trailing parts
		// so a final quote is not lost.
		String[] parts = s.split("'", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				sb.append(", \"'\", ");
			sb.append('\'').append(parts[i]).append('\'');
		}
		return sb.append(')').toString();
	}

	/**
	 * Returns null when no entry has that id; the id comes from the argument and each child's name
	 * and text go to setAttribute.
	 */
	public CdsAppParamInfo getCdsAppParamInfoByAppId(String appId) throws CinasException {
		CdsAppParamInfo capi = null;
		Element em = XmlUtil.getElement(doc, CDS_APP_PARAM_ROOT + "/AppParam[@id=" + xpathLiteral(appId) + "]", 0);
		if (em != null) {
			capi = new CdsAppParamInfo();
			capi.setId(appId);
			List child = em.getChildren();
			for (int j = 0; j < child.size(); j++) {
				Element elemChild = (Element) child.get(j);
				capi.setAttribute(elemChild.getName(), elemChild.getText());
			}
		}
        this.log.debug("appId=" + appId + ", App info get success！Position:"
                + positionClass + ".getCdsAppParamInfoByAppId");
		return capi;
	}

	/**
	 * The id comes from the id attribute, which JDOM returns as null when the attribute is absent.
	 */
	@SuppressWarnings("unchecked")
	public List<CdsAppParamInfo> getCdsAppParamInfos()
			throws CinasException {
		List elements = XmlUtil.getElements(doc, CDS_APP_PARAM_FIRSTNODE);
		List<CdsAppParamInfo> list = new ArrayList<CdsAppParamInfo>();
		for (int i = 0; i < elements.size(); i++) {
			CdsAppParamInfo capi = new CdsAppParamInfo();
			Element elem = (Element) elements.get(i);
			List child = elem.getChildren();
			capi.setId(elem.getAttributeValue("id"));
			for (int j = 0; j < child.size(); j++) {
				Element elemChild = (Element) child.get(j);
				capi.setAttribute(elemChild.getName(), elemChild.getText());
			}
			list.add(capi);
		}
        this.log.debug("App info list get success！Position:" + positionClass
                + ".getCdsAppParamInfos");
		return list;
	}

	public int getAppParamQuantity() throws CinasException {
		int quantity = 0;
		List appParams = XmlUtil.getElements(
				doc, CDS_APP_PARAM_FIRSTNODE);
		quantity = appParams.size();
		return quantity;
	}

	/**
	 * Returns an empty string when XmlUtil gives no attribute table; XmlUtil failures are rethrown
	 * as CSSException with the same code and description.
	 */
	public String getFirstAppParamId() throws CSSException {
		String id = "";
		try {
			Hashtable table = XmlUtil.getAttributeValues(doc, CDS_APP_PARAM_FIRSTNODE);
			if (table != null)
				id = (String) table.get("id");
        } catch (CinasException e) {
            throw new CSSException(e.getErrCode(), e.getErrDesc(), positionClass + ".getFirstAppParamId()", e);
		}
        this.log.debug("get first app param id is success！appId="+id+", Position:" + positionClass
                + ".getFirstAppParamId");
		return id;
	}

	/**
	 * 	修改应用参数配置信息。
	 * @param capi
	 * @throws CinasException
	 * @throws CSSException
	 */
	public synchronized void editCdsAppParamInfo(CdsAppParamInfo capi)
			throws CinasException, CSSException {
		// Works as insert-or-update keyed by id: no matching entry means a new one is appended,
		// otherwise its appName and signCertDN are replaced; either way the file is rewritten.
		if (capi == null)
			throw new CSSException("10706314", positionClass
					+ ".editCdsApplyParam()",
					"修改应用参数信息时发生错误。错误原因：应用参数封装对象为空！");
		Element em =null;
		em = XmlUtil.getElement(doc, CDS_APP_PARAM_ROOT + "/AppParam[@id=" + xpathLiteral(capi.getId()) + "]", 0);
		if (null == em) {
			saveCdsAppParamInfo(capi);
		} else {
			updateCdsAppParamInfo(em, capi);
		}

        this.log.debug("Edit app param info success！Position:" + positionClass
                + ".editCdsAppParamInfo");
	}

    /**
     * 	新增应用参数配置、应用签名证书配置信息。
     * @param capi
     * @throws CinasException
     * @throws CSSException
     */
	synchronized Element saveCdsAppParamInfo(CdsAppParamInfo capi)
			throws CinasException, CSSException {
		// Does not check whether the id already exists; editCdsAppParamInfo looks it up before
		// calling here.
		if (capi == null)
			throw new CSSException("10706314", positionClass
					+ ".saveCdsAppParamInfo()",
					"修改应用参数信息时发生错误。错误原因：应用参数封装对象为空！");
		Element em =null;
		em = XmlUtil.getElement(doc, CDS_APP_PARAM_ROOT, 0);
		// addAppParamInfo returns a detached element, attached here as the last child of
		// AppParamConfigs before the document is saved.
		Element elemAP = addAppParamInfo(capi);
		em.addContent(elemAP);
		XmlUtil.writeXmlFile(doc, cssConfig.getConfigFile());
        this.log.debug("Save app param info success！Position:" + positionClass
                + ".saveCdsAppParamInfo");
		return elemAP;
	}

    /**
     * 	更新应用参数配置、应用签名证书配置信息。
     * @param em
     * @throws CinasException
     * @throws CSSException
     */
	synchronized void updateCdsAppParamInfo(Element em, CdsAppParamInfo capi)
			throws CinasException, CSSException {
		// Only appName and signCertDN change, through editElement, which edits the first child of
		// each name; the id and any other children stay.
		if (em == null || capi == null)
			throw new CSSException("10706314", positionClass
					+ ".updateCdsAppParamInfo()",
					"修改应用参数信息时发生错误。错误原因：应用参数封装对象为空！");
		editElement(em, "appName", capi.getAppName());
		editElement(em, "signCertDN", capi.getSignCertDN());
		XmlUtil.writeXmlFile(doc, cssConfig.getConfigFile());
        this.log.debug("Update app param info success！Position:"
                + positionClass + ".updateCdsAppParamInfo");
	}

    /**
     * 	删除对应的应用参数配置、应用签名证书配置信息。
     * @param appId
     * @throws CinasException
     * @throws CSSException
     */
	public synchronized Element delCdsAppParamInfo(String appId)
			throws CinasException, CSSException {
		// A null or empty id returns null without touching the document; otherwise the matched
		// entry is detached, the file rewritten and the removed element returned.
		if (appId == null || appId.equals(""))
			return null;
		Element em = XmlUtil.getElement(doc, CDS_APP_PARAM_ROOT + "/AppParam[@id=" + xpathLiteral(appId) + "]", 0);
		em.getParentElement().removeContent(em);
		XmlUtil.writeXmlFile(doc, cssConfig.getConfigFile());
        this.log.debug("Delete appId=" + appId
                + "'s app param info success！Position:" + positionClass
                + ".delCdsAppParam");
		return em;
	}

	/**
	 * Builds a new AppParam with the id attribute and two children but does not attach it; the
	 * caller must add it to the document.
	 */
	synchronized Element addAppParamInfo(CdsAppParamInfo capi) {
		if (capi == null)
			return null;
		Element elemAP = new Element("AppParam");
		elemAP.setAttribute("id", capi.getId());
		addElement(elemAP, "appName", capi.getAppName());
		addElement(elemAP, "signCertDN", capi.getSignCertDN());
        this.log.debug("Add app param info success！Position:" + positionClass
                + ".addAppParamInfo");
		return elemAP;
	}

	/**
	 * True exactly when getCdsAppParamInfoByAppId finds an entry with that id.
	 */
	public boolean existAppId(String appId) throws CinasException {
		CdsAppParamInfo capi = getCdsAppParamInfoByAppId(appId);
		if (capi == null)
			return false;
		return true;
	}

}
