/*
 * Loads one XML file, LdapConfig.xml, into a shared JDOM document and turns its Server and
 * certificate/CRL load-condition sections into info objects. getInstance builds the object once
 * and parses the file. The readers then query that document by XPath through XmlUtil. They fill
 * any element that is absent or unreadable with an empty string or a built-in default.
 * setElementValue edits a node and writes the whole shared document back to the same file. The
 * cert and CRL readers all use the same Server parsing and differ only in which load-condition
 * element they read and which default directories they use.
 */
package cn.com.talvevo.assp.css.config;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.info.CommonInfo;
import cn.com.talvevo.assp.css.info.LdapBasicInfo;
import cn.com.talvevo.assp.css.info.LdapInfo;
import cn.com.talvevo.assp.css.info.LdapSpecialInfoList;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;

import java.io.File;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class LdapConfig {

	/**
	 * Shared instance returned by getInstance; it is set after the constructor returns, even when
	 * parsing failed inside it.
	 */
	private static LdapConfig ldapconfig = null;

	private static String m_ConfigFilePath = null;

	/**
	 * Starts as the bare file name and is replaced in init by the full path. saveChange writes to
	 * this same path.
	 */
	private static String m_ConfigFile = null;

	/**
	 * Parsed configuration shared by every reader. It stays null if the first parse fails, because
	 * the constructor only logs the error.
	 */
	private static Document m_Doc = null;

	File vFile = null;

	LogManager logger = LogManager.getHandle();

	/**
	 * Static fields are assigned here, so every construction resets the path and file name before
	 * init re-parses.
	 */
	private LdapConfig(String configFilePath) {
		m_ConfigFilePath = configFilePath;
		m_ConfigFile = "LdapConfig.xml";
		try {
			init();
		} catch (CSSException ex) {
			logger.errorLog("10713001", "LdapConfig.LdapConfig()", "初始化配置失败！", ex);
		}
	}

	private void init() throws CSSException {
		File vFile = null;
		// A null or empty path leaves the bare name, so the file resolves against the working
		// directory. A path ending in the platform separator or a backslash is concatenated
		// directly. Any other path gets a separator inserted, e.g. "/etc/css" becomes
		// "/etc/css/LdapConfig.xml".
		if (m_ConfigFilePath != null && m_ConfigFilePath.length() > 0) {
			if (!m_ConfigFilePath.substring(m_ConfigFilePath.length() - 1).equals(File.separator)
					&& !m_ConfigFilePath.substring(m_ConfigFilePath.length() - 1).equals("\\")) {
				m_ConfigFile = m_ConfigFilePath + File.separator + m_ConfigFile;
			} else {
				m_ConfigFile = m_ConfigFilePath + m_ConfigFile;
			}
		}
		vFile = new File(m_ConfigFile);
		try {
			// A parse failure is logged to the admin log and rethrown as a CSSException, which the
			// constructor catches and logs again.
			m_Doc = XmlUtil.getDocument(vFile);
		} catch (CSSException ex) {
			logger.adminLog("LdapConfig.init()", "解析配置文件失败", "", true);
			throw new CSSException("10706102", "解析配置文件失败！", "LdapConfig.init()", ex);
		}
	}

	/**
	 * 单例实例化
	 */
	public static LdapConfig getInstance(String configFilePath) {
		// Only the first call's configFilePath takes effect; later calls return the existing
		// instance and ignore their argument.
		if (ldapconfig == null) {
			synchronized (LdapConfig.class) {
				ldapconfig = new LdapConfig(configFilePath);
			}
		}
		return ldapconfig;
	}

	/**
	 * 获取配置文件名
	 * 
	 * @return
	 */
	public String getConfigFile() {
		return m_ConfigFile;
	}

	/**
	 * 返回配置文件的Document表达
	 * 
	 * @return
	 */
	public Document getDocument() {
		return m_Doc;
	}

	/**
	 * Returns the text at xpath, or "" for a null document, a blank xpath, or a CinasException
	 * from the lookup.
	 */
	public String getElementValue(Document doc, String xpath) {
		if (doc == null || xpath == null || xpath.trim().length() == 0) {
			return "";
		}
		String value = "";
		try {
			value = XmlUtil.getElementText(doc, xpath);
		} catch (CinasException ex) {
		}
		return value;
	}

	/**
	 * 当xpath的类型为多种时使用
	 * 
	 * @param doc
	 * @param xpath
	 * @param type
	 * @param value
	 * @return
	 */
	public String getElementValue(Document doc, String xpath, String type, String value, String child) {
		if ((type == null) || (type.equals("")) || (value == null) || (value.equals(""))) {
			getElementValue(doc, xpath);
		}
		String tValue = "";
		String resultValue = "";
		List list = null;
		Element element = null;
		try {
			// Scans every element that xpath matches and compares its attribute named by type with
			// value; a missing attribute counts as "". When several elements match, the child text
			// of the last one wins, and "" is returned if none match or the lookup throws.
			list = XmlUtil.getElements(doc, xpath);
			for (int i = 0; i < list.size(); i++) {
				element = (Element) list.get(i);
				tValue = element.getAttributeValue(type);
				if (tValue == null) {
					tValue = "";
				}
				if (tValue.equals(value)) {
					resultValue = XmlUtil.getElementText(element, child);
				}
			}
		} catch (CinasException ex) {
		}
		return resultValue;
	}

	/**
	 * 修改节点值
	 * 
	 * @param doc
	 * @param xpath
	 * @param attValue
	 */
	public void setElementValue(Document doc, String xpath, String attValue) {
		if (attValue == null) {
			getElementValue(doc, xpath);
		}
		Element element = null;
		try {
			// Only the first element matching xpath is changed; if none matches, nothing is
			// edited, but the file is still rewritten below.
			element = XmlUtil.getElement(doc, xpath, 0);
			if (element != null) {
				element.setText(attValue);
			}
			// saveChange writes m_Doc, not the doc argument, so an edit reaches the file only when
			// doc is the document from getDocument.
			saveChange();
		} catch (CinasException ex) {
		}
	}

	/**
	 * 获取Element属性值
	 * 
	 * @param _element
	 * @param _attrname
	 * @return
	 */
	public String getAttributeValue(Element _element, String _attrname) {
		if (_element == null || _attrname == null || _attrname.trim().length() == 0) {
			return "";
		}
		// The attribute name is trimmed before lookup; an absent attribute yields "" rather than
		// null.
		final Attribute _attr = _element.getAttribute(_attrname.trim());
		if (_attr == null) {
			return "";
		} else {
			return _attr.getValue();
		}
	}

	/**
	 * 自动保存的改变 同步
	 * 
	 */
	private synchronized void saveChange() {
		try {
			// A write failure is only logged, so callers of setElementValue get no signal that the
			// file was not updated.
			XmlUtil.writeXmlFile(m_Doc, m_ConfigFile);
		} catch (CinasException aue) {
			logger.adminLog("LdapConfig.saveChange()", "写入xml文件失败", "", true);
		}
	}

	/**
	 * 获取证书ldap服务器信息
	 * 
	 * @return
	 */
	public CommonInfo getCertsInfo() {
		String hostAddr = "";
		String port = "";
		String user = "";
		String pwd = "";
		String hostAddrSecond = "";
		String portSecond = "";
		String userSecond = "";
		String pwdSecond = "";

		String baseDN = "";
		String filterStr = "";
		String strUpdatemode = "";
		String strUpdatePeriod = "";
		String savedir = "";
		List list = null;
		Element element = null;
		String tValue = "";
		Document doc = this.getDocument();
		try {
			// Each Server element with type="master" fills the primary fields. Any other type,
			// including a missing one, fills the second set. With several such elements, the last
			// one read wins.
			list = XmlUtil.getElements(doc, "/ldapconfig/Server");
			for (int i = 0; i < list.size(); i++) {
				element = (Element) list.get(i);
				tValue = element.getAttributeValue("type");
				if (tValue == null) {
					tValue = "";
				}
				if (tValue.equals("master")) {
					hostAddr = XmlUtil.getElementText(element, "hostAddr");
					port = XmlUtil.getElementText(element, "port");
					user = XmlUtil.getElementText(element, "user");
					pwd = XmlUtil.getElementText(element, "pwd");
				} else {
					hostAddrSecond = XmlUtil.getElementText(element, "hostAddr");
					portSecond = XmlUtil.getElementText(element, "port");
					userSecond = XmlUtil.getElementText(element, "user");
					pwdSecond = XmlUtil.getElementText(element, "pwd");
				}
			}

			/* 获得负载证书的基本条件 */
			baseDN = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/baseDN");
			// These reads share the try block with the Server loop, so a CinasException there
			// skips them and leaves every condition field empty.
			filterStr = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/filterStr");
			strUpdatemode = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/updatemode");
			strUpdatePeriod = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/updatePeriod");
			savedir = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/savedir");
		} catch (CinasException ex) {
		}
		// Empty update mode and period default to 2 and 1, so an unconfigured section yields a
		// timespace of "86400" from computeUpdate.
		int updateUnit = Integer.parseInt(strUpdatemode.equals("") ? "2" : strUpdatemode);
		int updatePeriod = Integer.parseInt(strUpdatePeriod.equals("") ? "1" : strUpdatePeriod);

		LdapInfo ldapInfo = new LdapInfo();
		ldapInfo.setHost(hostAddr);
		ldapInfo.setPort(port);
		ldapInfo.setUsername(user);
		ldapInfo.setPassword(pwd);
		ldapInfo.setBasedn(baseDN);
		ldapInfo.setFilter(filterStr);
		ldapInfo.setHostSecond(hostAddrSecond);
		ldapInfo.setPortSecond(portSecond);
		ldapInfo.setUsernameSecond(userSecond);
		ldapInfo.setPasswordSecond(pwdSecond);
		if (savedir == null) {
			savedir = "";
		}
		// An empty savedir falls back to a "cds" directory under CSSConstants.getRealPath().
		ldapInfo.setSavedir(savedir.equals("") ? CSSConstants.getRealPath() + File.separator + "cds" : savedir);
		// The timespace is stored as the string from computeUpdate, not as the raw period and
		// unit.
		ldapInfo.setTimespace(computeUpdate(updatePeriod, updateUnit));
		return ldapInfo;
	}

	/**
	 * 获取LdapSpecialInfoList
	 * 
	 * @return
	 */
	public LdapSpecialInfoList getCertInfoList() {
		String baseDN = "";
		String filterStr = "";
		Document doc = this.getDocument();
		LdapSpecialInfoList infoList = new LdapSpecialInfoList();
		LdapInfo aLdapInfo = new LdapInfo();
		try {
			/* 获得负载证书的基本条件 */
			baseDN = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/baseDN");
			filterStr = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/filterStr");

		} catch (CinasException ex) {
		}
		// Only base DN, filter and id are filled; host and credentials are left unset in this
		// entry.
		aLdapInfo.setBasedn(baseDN);
		aLdapInfo.setFilter(filterStr);
		// The id "cert" tags this single entry; the CRL variant uses "crl".
		aLdapInfo.setId("cert");
		infoList.add(aLdapInfo);
		return infoList;
	}

	/**
	 * 获取cert基本信息
	 * 
	 * @return
	 */
	public CommonInfo getCertBaseInfo() {
		String hostAddr = "";
		String port = "";
		String protocol = "";
		String user = "";
		String pwd = "";
		String hostAddrSecond = "";
		String portSecond = "";
		String protocolSecond = "";
		String userSecond = "";
		String pwdSecond = "";

		String baseDN = "";
		String filterStr = "";
		String strUpdatemode = "";
		String strUpdatePeriod = "";
		String savedir = "";
		String tempsavedir = "";
		List list = null;
		Element element = null;
		String tValue = "";
		Document doc = this.getDocument();
		try {
			list = XmlUtil.getElements(doc, "/ldapconfig/Server");
			for (int i = 0; i < list.size(); i++) {
				element = (Element) list.get(i);
				tValue = element.getAttributeValue("type");
				if (tValue == null) {
					tValue = "";
				}
				if (tValue.equals("master")) {
					hostAddr = XmlUtil.getElementText(element, "hostAddr");
					port = XmlUtil.getElementText(element, "port");
					protocol = XmlUtil.getElementText(element, "protocol");
					user = XmlUtil.getElementText(element, "user");
					pwd = XmlUtil.getElementText(element, "pwd");
				} else {
					hostAddrSecond = XmlUtil.getElementText(element, "hostAddr");
					portSecond = XmlUtil.getElementText(element, "port");
					protocolSecond = XmlUtil.getElementText(element, "protocol");
					userSecond = XmlUtil.getElementText(element, "user");
					pwdSecond = XmlUtil.getElementText(element, "pwd");
				}
			}

			/* 获得负载证书的基本条件 */
			baseDN = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/baseDN");
			filterStr = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/filterStr");
			strUpdatemode = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/updatemode");
			strUpdatePeriod = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/updatePeriod");
			savedir = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/savedir");
			tempsavedir = XmlUtil.getElementText(doc, "/ldapconfig/CertLoadCondition/tempsavedir");
		} catch (CinasException ex) {
		}
		int updateUnit = Integer.parseInt(strUpdatemode.equals("") ? "2" : strUpdatemode);
		int updatePeriod = Integer.parseInt(strUpdatePeriod.equals("") ? "1" : strUpdatePeriod);

		// Unlike getCertsInfo, this result carries no base DN or filter. It does add a temporary
		// save directory.
		LdapBasicInfo ldapBasicInfo = new LdapBasicInfo();
		ldapBasicInfo.setHost(hostAddr);
		ldapBasicInfo.setPort(port);
		ldapBasicInfo.setUsername(user);
		ldapBasicInfo.setPassword(pwd);
		ldapBasicInfo.setHostSecond(hostAddrSecond);
		ldapBasicInfo.setPortSecond(portSecond);
		ldapBasicInfo.setUsernameSecond(userSecond);
		ldapBasicInfo.setPasswordSecond(pwdSecond);
		if (savedir == null) {
			savedir = "";
		}
		if (tempsavedir == null) {
			tempsavedir = "";
		}
		ldapBasicInfo
				.setSavedir(savedir.equals("") ? CSSConstants.getRealPath() + File.separator + "cds" : savedir);
		// An empty tempsavedir falls back to "temp_cds" under the real path, next to the "cds"
		// default for savedir.
		ldapBasicInfo.setTempSavedir(tempsavedir.equals("") ? CSSConstants.getRealPath() + File.separator
				+ "temp_cds" : tempsavedir);
		ldapBasicInfo.setTimespace(computeUpdate(updatePeriod, updateUnit));
		return ldapBasicInfo;
	}

	/**
	 * 获取CRL的信息
	 * 
	 * @return
	 */
	public CommonInfo getCrlsInfo() {
		String hostAddr = "";
		String port = "";
		String protocol = "";
		String user = "";
		String pwd = "";
		String hostAddrSecond = "";
		String portSecond = "";
		String protocolSecond = "";
		String userSecond = "";
		String pwdSecond = "";

		String baseDN = "";
		String filterStr = "";
		String strUpdatemode = "";
		String strUpdatePeriod = "";
		String savedir = "";
		List list = null;
		Element element = null;
		String tValue = "";
		Document doc = this.getDocument();
		try {
			list = XmlUtil.getElements(doc, "/ldapconfig/Server");
			for (int i = 0; i < list.size(); i++) {
				element = (Element) list.get(i);
				tValue = element.getAttributeValue("type");
				if (tValue == null) {
					tValue = "";
				}
				if (tValue.equals("master")) {
					hostAddr = XmlUtil.getElementText(element, "hostAddr");
					port = XmlUtil.getElementText(element, "port");
					protocol = XmlUtil.getElementText(element, "protocol");
					user = XmlUtil.getElementText(element, "user");
					pwd = XmlUtil.getElementText(element, "pwd");
				} else {
					hostAddrSecond = XmlUtil.getElementText(element, "hostAddr");
					portSecond = XmlUtil.getElementText(element, "port");
					protocolSecond = XmlUtil.getElementText(element, "protocol");
					userSecond = XmlUtil.getElementText(element, "user");
					pwdSecond = XmlUtil.getElementText(element, "pwd");
				}
			}

			/* 获得负载CRL的基本条件 */
			baseDN = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/baseDN");
			filterStr = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/filterStr");
			strUpdatemode = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/updatemode");
			strUpdatePeriod = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/updatePeriod");
			savedir = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/savedir");
		} catch (CinasException ex) {
		}
		// Same defaults as the certificate reader: mode 2 and period 1 give "86400".
		int updateUnit = Integer.parseInt(strUpdatemode.equals("") ? "2" : strUpdatemode);
		int updatePeriod = Integer.parseInt(strUpdatePeriod.equals("") ? "1" : strUpdatePeriod);

		LdapInfo ldapInfo = new LdapInfo();
		ldapInfo.setHost(hostAddr);
		ldapInfo.setPort(port);
		ldapInfo.setUsername(user);
		ldapInfo.setPassword(pwd);
		ldapInfo.setBasedn(baseDN);
		ldapInfo.setFilter(filterStr);
		ldapInfo.setHostSecond(hostAddrSecond);
		ldapInfo.setPortSecond(portSecond);
		ldapInfo.setUsernameSecond(userSecond);
		ldapInfo.setPasswordSecond(pwdSecond);
		if (savedir == null) {
			savedir = "";
		}
		// The fallback directory here is "cds", the same as the certificate reader, while
		// getCRLBaseInfo falls back to "crl".
		ldapInfo.setSavedir(savedir.equals("") ? CSSConstants.getRealPath() + File.separator + "cds" : savedir);
		ldapInfo.setTimespace(computeUpdate(updatePeriod, updateUnit));
		return ldapInfo;
	}

	/**
	 * 获取crl基本信息
	 * 
	 * @return
	 */
	public CommonInfo getCRLBaseInfo() {
		String hostAddr = "";
		String port = "";
		String protocol = "";
		String user = "";
		String pwd = "";
		String hostAddrSecond = "";
		String portSecond = "";
		String protocolSecond = "";
		String userSecond = "";
		String pwdSecond = "";

		String baseDN = "";
		String filterStr = "";
		String strUpdatemode = "";
		String strUpdatePeriod = "";
		String savedir = "";
		String tempsavedir = "";
		List list = null;
		Element element = null;
		String tValue = "";
		Document doc = this.getDocument();
		try {
			list = XmlUtil.getElements(doc, "/ldapconfig/Server");
			for (int i = 0; i < list.size(); i++) {
				element = (Element) list.get(i);
				tValue = element.getAttributeValue("type");
				if (tValue == null) {
					tValue = "";
				}
				if (tValue.equals("master")) {
					hostAddr = XmlUtil.getElementText(element, "hostAddr");
					port = XmlUtil.getElementText(element, "port");
					protocol = XmlUtil.getElementText(element, "protocol");
					user = XmlUtil.getElementText(element, "user");
					pwd = XmlUtil.getElementText(element, "pwd");
				} else {
					hostAddrSecond = XmlUtil.getElementText(element, "hostAddr");
					portSecond = XmlUtil.getElementText(element, "port");
					protocolSecond = XmlUtil.getElementText(element, "protocol");
					userSecond = XmlUtil.getElementText(element, "user");
					pwdSecond = XmlUtil.getElementText(element, "pwd");
				}
			}

			/* 获得负载CRL的基本条件 */
			baseDN = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/baseDN");
			filterStr = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/filterStr");
			strUpdatemode = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/updatemode");
			strUpdatePeriod = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/updatePeriod");
			savedir = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/savedir");
			tempsavedir = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/tempsavedir");
		} catch (CinasException ex) {
		}
		int updateUnit = Integer.parseInt(strUpdatemode.equals("") ? "2" : strUpdatemode);
		int updatePeriod = Integer.parseInt(strUpdatePeriod.equals("") ? "1" : strUpdatePeriod);

		LdapBasicInfo ldapBasicInfo = new LdapBasicInfo();
		ldapBasicInfo.setHost(hostAddr);
		ldapBasicInfo.setPort(port);
		ldapBasicInfo.setUsername(user);
		ldapBasicInfo.setPassword(pwd);
		ldapBasicInfo.setHostSecond(hostAddrSecond);
		ldapBasicInfo.setPortSecond(portSecond);
		ldapBasicInfo.setUsernameSecond(userSecond);
		ldapBasicInfo.setPasswordSecond(pwdSecond);
		if (savedir == null) {
			savedir = "";
		}
		if (tempsavedir == null) {
			tempsavedir = "";
		}
		// CRL defaults are "crl" and "temp_crl" under the real path, separate from the certificate
		// directories.
		ldapBasicInfo.setSavedir(savedir.equals("") ? CSSConstants.getRealPath() + File.separator + "crl"
				: savedir);
		ldapBasicInfo.setTempSavedir(tempsavedir.equals("") ? CSSConstants.getRealPath() + File.separator
				+ "temp_crl" : tempsavedir);
		ldapBasicInfo.setTimespace(computeUpdate(updatePeriod, updateUnit));
		return ldapBasicInfo;
	}

	/**
	 * 返回LdapSpecialInfoList
	 * 
	 * @return
	 */
	public LdapSpecialInfoList getCRLInfoList() {
		String baseDN = "";
		String filterStr = "";
		Document doc = this.getDocument();
		LdapSpecialInfoList infoList = new LdapSpecialInfoList();
		LdapInfo aLdapInfo = new LdapInfo();
		try {
			/* 获得负载CRL的基本条件 */
			baseDN = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/baseDN");
			filterStr = XmlUtil.getElementText(doc, "/ldapconfig/CRLLoadCondition/filterStr");

		} catch (CinasException ex) {
		}
		aLdapInfo.setBasedn(baseDN);
		aLdapInfo.setFilter(filterStr);
		// Mirrors getCertInfoList, reading CRLLoadCondition and tagging the single entry "crl".
		aLdapInfo.setId("crl");
		infoList.add(aLdapInfo);
		return infoList;
	}

	/**
	 * 计算线程同步时间
	 * 
	 * @param updatePeriod
	 * @param updateUnit
	 * @return
	 */
	private String computeUpdate(int updatePeriod, int updateUnit) {
		String result = null;
		int radices = 1;
		// The cases fall through on purpose, so each higher unit multiplies in the factors below
		// it. Unit 2 gives 24*60*60 = 86400, unit 1 gives 60*60 = 3600, and unit 0 gives 60. Any
		// other unit leaves the multiplier at 1.
		switch (updateUnit) {
			case 2:
				radices *= 24;
			case 1:
				radices *= 60;
			case 0:
				radices *= 60;
		}
		// The period is scaled by the multiplier and returned as a decimal string, e.g. period 3
		// with unit 1 gives 3*3600 = "10800".
		result = (updatePeriod * radices) + "";
		return result;
	}

}
