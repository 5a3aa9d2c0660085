/*
 * Manages each application's signing root certificate entries. Entries live as RootCert elements
 * under CARootCerts in one shared, parsed config XML document, and every add, update or delete
 * writes that whole document back to the config file. A shared certificate container in
 * CSSConstants is kept in step with those entries. The config, the document and the certificate
 * directory path are set once at class load. The container is built lazily by
 * loadCdsRootCertsToContainer, which every container accessor calls first while it is null.
 * Deleting an entry clears the app's certificates from the container, then removes the XML element
 * (putting the certificate back if that fails), and finally deletes the certificate file.
 */
package cn.com.talvevo.assp.css.console.model.signmanage;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.config.info.CdsRootCertInfo;
import cn.com.talvevo.assp.css.container.cert.SignRootCertContainer;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.assp.util.Tool;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

/**
 * 分发系统签名根证书管理类
 * <p>
 * 主要提供分发系统签名根证书配置信息的读取、修改和删除功能。
 * 	   此类还提供对分发系统签名根证书的管理，因为在删除根证书配置文件的同时也要删除对应的容器。
 * 
 */
public class CdsRootCertManage extends CdsAbstractManage {
	
	/**
	 * The single shared instance handed out by getInstance; it stays null until the first call.
	 */
	private static CdsRootCertManage cdsRootCertManage;
	
	/** 分发系统签名根证书配置XML文件根节点*/
	private static final String CDS_ROOT_CERT_ROOT = 
		"DSignServiceConfig/AppAndSignCertConfig/CARootCerts";
	/** 分发系统签名根证书配置XML文件第一个根证书节点*/
	private static final String CDS_ROOT_CERT_FIRSTNODE = 
		"DSignServiceConfig/AppAndSignCertConfig/CARootCerts/RootCert";
	
	/**
	 * 日志记录器
	 */
	private Log log = LogFactory.getLog(CdsRootCertManage.class); 
	
	/** 日志输出类位置*/
	private static final String positionClass = CdsRootCertManage.class.getName();
	
	/** CSS对象*/
	private static CSSConfig cssConfig = null;
	
	/** CSS配置文档*/
	private static Document doc = null;
	
	/** 签名根证书路径*/
	private static final String rcPath;
	
	static {
		// Runs once when the class loads, and every method depends on cssConfig, doc and rcPath
		// set here. A CSSException is rethrown unchecked, so class initialisation fails and the
		// class cannot be used at all.
		try {
			cssConfig = CSSConfig.getInstance(CSSConstants.getRealPath());
			CSSConfigWriter cfg = new CSSConfigWriter(cssConfig);
			// This is the one in-memory document that all reads and edits go through. Each write
			// persists the entire document, not just the changed element.
			doc = cfg.getDocument();
			// The path is the config directory plus resource/signcacert with a trailing separator.
			// Certificate files are read from, saved to and removed from this directory.
			rcPath = cssConfig.getConfigFilePath() + File.separator + 
							"resource" + File.separator + "signcacert" + File.separator;
		} catch (CSSException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	/** 系统时间格式**/
	private SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日 HH:mm:ss");
	
	/**取得单例分发系统签名根证书管理对象
	 * @return CdsRootCertManage 分发系统签名根证书管理对象
	 */
	public static CdsRootCertManage getInstance() {
		// The instance is created only while the field is still null, so later calls return the
		// same object.
		if (cdsRootCertManage == null) {
			synchronized(CdsRootCertManage.class) {
				cdsRootCertManage = new CdsRootCertManage();
			}
		}
		return cdsRootCertManage;
	}
	
	/**
	 * 私有构造，只能通过getInstance()获取实例
	 */
	private CdsRootCertManage() {
	}
	
	/**
	 * 根据应用ID，获取CdsRootCertInfo
	 * 
	 * @param appId 应用ID
	 * @return CdsRootCertInfo 分发系统签名根证书信息封装对象
	 * @throws CinasException 当发生以下情况之一，会抛出此异常：
	 * 											1. 解析XML文件出现异常
	 */
	public CdsRootCertInfo getCdsRootCertInfoByAppId(String appId) throws CinasException {
		Element em = null;
		CdsRootCertInfo crci = null;
		// The XPath selects RootCert elements whose appId attribute equals appId, and index 0
		// takes the first match. When nothing matches, em is null and the method returns null.
		em = XmlUtil.getElement(doc, CDS_ROOT_CERT_ROOT + "/RootCert[@appId='" + appId + "']", 0);
		if (em != null) {
			crci = new CdsRootCertInfo();
			crci.setAppId(appId);
			List child = em.getChildren();
			for (int j = 0; j < child.size(); j++) {
				Element elemChild = (Element) child.get(j);
				// Each child element's name and text are passed to setAttribute, so the info holds
				// whatever children the stored element has.
				crci.setAttribute(elemChild.getName(), elemChild.getText());
			}
		}
		// This success message is logged even when no element was found and null is returned.
		log.debug("appId=" + appId + ", Root cert info get success！" +
									"Position:" + positionClass + ".getCdsRootCertInfoByAppId");
		return crci;
	}
	
	/**
	 * 获取分发系统签名根证书配置信息
	 * 
	 * @return List CdsRootCertInfo对象集合
	 * @throws CinasException 当发生以下情况之一，会抛出此异常：
	 * 												1. 解析XML文件出现异常
	 */
	public List getCdsRootCertsInfo() throws CinasException {
		// Each RootCert element found is looked up again by its appId. If two elements share an
		// appId, both list slots hold the first element's info. The list size always equals the
		// number of elements.
		List elements = XmlUtil.getElements(doc, CDS_ROOT_CERT_ROOT  + "/RootCert");
		List list = new ArrayList();
		CdsRootCertInfo crci = null;
		String appId = "";
		
		for (int i = 0; i < elements.size(); i++) {
			Element elem = (Element)elements.get(i);
			appId = elem.getAttributeValue("appId");
			crci = getCdsRootCertInfoByAppId(appId);
			list.add(crci);
		}
		log.debug("Root cert info list get success！Position:" + positionClass + ".getCdsRootCertsInfo");
		return list;
	}
	
	/**
	 * 编辑签名根证书配置信息
	 * 	相关信息会保存到XML配置文件，证书文件的保存请参照：{@link #saveRootCertFile(X509Cert)}。
	 * 	配置文件、证书文件保存后调用{@link #addCdsRootCertToContainer(String, X509Cert)}方法向
	 * 	相应的应用ID下增加新或修改旧证书。
	 * 
	 * @param crci 分发系统签名根证书信息封装对象
	 * @return String 原签名根证书文件名称，新增时为空串
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 分发系统签名根证书信息封装对象为空
	 * @throws CinasException 当发生以下情况之一，会抛出此异常：
	 * 												1. 解析XML文件出现异常
	 */
	public synchronized String editCdsRootCertConfigInfo(CdsRootCertInfo crci) throws CinasException, CSSException {
		if (crci == null) {
			// The error code and message match the other null checks in this class.
			throw new CSSException("10706317", positionClass + 
					".editCdsApplyParam()", "签名根证书信息封装对象为空！");
		}
		// Whether a RootCert with this appId already exists decides between appending a new
		// element and editing the existing one.
		Element em = XmlUtil.getElement(doc, CDS_ROOT_CERT_ROOT + "/RootCert[@appId='" + crci.getAppId() + "']", 0);
		//根据应用ID查找签名根证书配置信息，如果没找到，则添加此条配置信息。否则修改该配置信息
		String oldRCFileName = "";
		if (em == null) {
			saveCdsRootCertInfo(crci);
		} else {
			oldRCFileName = updateCdsRootCertInfo(em, crci);
		}
		log.debug("Edit root cert info success！Position:" + positionClass + ".editCdsRootCertInfo");
		return oldRCFileName;
	}
	
	/**
	 * 保存签名根证书配置信息
	 * 
	 * @param crci 分发系统签名根证书信息封装对象
	 * @return Element 分发系统根证书节点
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 分发系统签名根证书信息封装对象为空
	 * @throws CinasException 当发生以下情况之一，会抛出此异常：
	 * 												1. 解析XML文件出现异常
	 */
	synchronized Element saveCdsRootCertInfo(CdsRootCertInfo crci) throws CinasException, CSSException {
		if (crci == null) {
			throw new CSSException("10706317", 
										positionClass + ".saveCdsRootCertInfo()", "签名根证书信息封装对象为空！");
		}
		// The CARootCerts element must already exist in the document, because the new RootCert is
		// appended under it.
		Element em = XmlUtil.getElement(doc, CDS_ROOT_CERT_ROOT, 0);
		Element elemRC = addRootCertInfo(crci);
		em.addContent(elemRC);
		// The change is written to disk right away, so the document and the file match after each
		// save.
		XmlUtil.writeXmlFile(doc, cssConfig.getConfigFile());
		log.debug("Save root cert info success！Position:" + positionClass + ".saveCdsRootCertInfo");
		return elemRC;
	}
	
	/**
	 * 更新签名根证书配置信息
	 * 	相关信息会保存到XML配置文件，证书文件的保存请参照:{@link #saveRootCertFile(X509Cert)}。
	 * 	配置文件、证书文件保存后调用{@link #addCdsRootCertToContainer(String, X509Cert)}方法向
	 * 	相应的应用ID下增加新或修改旧证书。
	 * 
	 * @param em 分发系统签名根证书节点
	 * @param crci 分发系统签名根证书信息封装对象
	 * @return String 原签名根证书文件名称
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 分发系统签名根证书信息封装对象为空
	 * @throws CinasException 当发生以下情况之一，会抛出此异常：
	 * 												1. 解析XML文件出现异常
	 */
	synchronized String updateCdsRootCertInfo(Element em, CdsRootCertInfo crci) throws CinasException, CSSException {
		if (em == null || crci == null) {
			throw new CSSException("10706317", 
									positionClass + ".updateCdsRootCertInfo()", "签名根证书信息封装对象为空！");
		}
		// srcFile is read before it is overwritten below; this is how the caller learns the old
		// certificate file name.
		String oldRCFileName = em.getChildText("srcFile");
		// The same six child elements that addRootCertInfo creates are updated here. The appId
		// attribute is left unchanged.
		editElement(em, "rcName", crci.getRcName());
		editElement(em, "validCertPath", crci.getValidCertPath());
		editElement(em, "dn", crci.getDn());
		editElement(em, "sn", crci.getSn());
		editElement(em, "issuer", crci.getIssuer());
		editElement(em, "srcFile", crci.getSrcFile());
		XmlUtil.writeXmlFile(doc, cssConfig.getConfigFile());
		log.debug("Update root cert info success！Position:" + positionClass + ".updateCdsRootCertInfo");
		return oldRCFileName;
	}
	
	/**
	 * 删除分发系统签名根证书配置信息
	 * 
	 * @param appId 分发系统应用ID
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 删除分发系统签名根证书配置信息时出现异常
	 * @throws CinasException 当发生以下情况之一，会抛出此异常：
	 * 												1. 解析XML文件出现异常
	 */
	public synchronized void delCdsRootCertInfo(String appId) throws CSSException, CinasException {
		// If no entry exists for this appId, there is nothing to remove from the container, the
		// config or the disk.
		CdsRootCertInfo crci = getCdsRootCertInfoByAppId(appId);
		if (crci == null) {
			return;
		}
		// The lookup key is the stored issuer text followed by the stored sn text. The returned
		// certificate is kept so it can be restored if the config removal fails.
		X509Cert rc = getCdsRootCertFromContainer(appId, (crci.getIssuer() + crci.getSn()));
		if (rc != null) {
			// All certificates under this appId are cleared from the container, not just rc.
			delCdsRootCertsFromContainer(appId);
		}
		try {
			delCdsRootCertConfigInfo(appId);
		} catch (CinasException e) {
			// Rollback: if the XML removal fails, the certificate taken out of the container is
			// added back before the error is rethrown.
			if (rc != null) {
				addCdsRootCertToContainer(appId, rc);
			}
			throw new CSSException("10706321", positionClass +
					".delCdsRootCertInfo()", "删除签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！", e);
		} catch (CSSException e) {
			if (rc != null) {
				addCdsRootCertToContainer(appId, rc);
			}
			throw e;
		}
		// The certificate file is deleted only after the config element was removed successfully.
		// The boolean result of the file removal is ignored.
		if (crci != null) {
			delCdsRootCertFile(crci.getSrcFile());
		}
	}
	
	/**
	 * 从容器取得指定应用ID、根证书下对应Issuer + SN的签名根证书
	 * 
	 * @param appId 分发系统应用ID
	 * @param issuerSN 对应证书的Issuer + SN
	 * @return X509Cert 指定应用ID、根证书下对应Issuer + SN的签名根证书
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 从分发系统证书容器取签名根证书时出现异常
	 */
	public X509Cert getCdsRootCertFromContainer(String appId, String issuerSN) throws CSSException {
		// The container is built from the XML on first use, so callers never see a null container.
		if (CSSConstants.signRootCertContainer == null) {
			loadCdsRootCertsToContainer();
		}
		return CSSConstants.signRootCertContainer.getSignRootCert(appId, issuerSN);
	}
	
	/**
	 * 删除签名根证书配置信息
	 * 
	 * @param appId 分发系统应用ID
	 * @return Element 分发系统根证书节点
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 删除分发系统签名根证书信息封装对象为空
	 * @throws CinasException 当发生以下情况之一，会抛出此异常：
	 * 												1. 解析XML文件出现异常
	 */
	public synchronized Element delCdsRootCertConfigInfo(String appId) throws CinasException, CSSException {
		// A null or empty appId returns null without touching the document or the file.
		if (appId == null || appId.equals("")) {
			return null;
		}
		Element em = XmlUtil.getElement(doc, CDS_ROOT_CERT_ROOT + "/RootCert[@appId='" + appId + "']", 0);
		if (em != null) {
			// The element is detached from its parent and the whole document is rewritten. The
			// detached element is returned to the caller.
			em.getParentElement().removeContent(em);
			XmlUtil.writeXmlFile(doc, cssConfig.getConfigFile());
			log.debug("Delete appId=" + appId + "'s root cert info success！Position:" + positionClass + ".delCdsRootCertInfo");
		}
		return em;
	}
	
	/**
	 * 从容器删除指定应用ID、根证书下对应Issuer + SN的签名根证书
	 * 
	 * @param appId 分发系统应用ID
	 * @param issuerSN 根证书下对应Issuer + SN
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 从分发系统证书容器删除签名根证书时出现异常
	 */
	public synchronized void delCdsRootCertFromContainer(String appId, String issuerSN) throws CSSException {
		// Unlike delCdsRootCertsFromContainer, this method ignores a null or empty appId instead
		// of passing it to the container.
		if (appId == null || appId.equals("")) {
			return;
		}
		if (CSSConstants.signRootCertContainer == null) {
			loadCdsRootCertsToContainer();
		}
		CSSConstants.signRootCertContainer.delSignRootCert(appId, issuerSN);
	}
	
	/**
	 * 从容器删除指定应用ID下所有的签名根证书
	 * 
	 * @param appId 分发系统应用ID
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 从分发系统证书容器删除签名根证书时出现异常
	 */
	public synchronized void delCdsRootCertsFromContainer(String appId) throws CSSException {
		if (CSSConstants.signRootCertContainer == null) {
			loadCdsRootCertsToContainer();
		}
		// Removes every certificate stored under appId in one call.
		CSSConstants.signRootCertContainer.delSignRootCert(appId);
	}
	
	/**
	 * 创建分发系统签名根证书节点
	 * 
	 * @param crci 分发系统签名根证书信息封装对象
	 * @return Element 分发系统根证书节点
	 */
	synchronized Element addRootCertInfo(CdsRootCertInfo crci) {
		if (crci == null) {
			return null;
		}
		// The element layout built here (appId attribute plus six text children) is the same one
		// that getCdsRootCertInfoByAppId reads back.
		Element elemRC = new Element ("RootCert");
		elemRC.setAttribute("appId", crci.getAppId());
		addElement(elemRC, "rcName", crci.getRcName());
		addElement(elemRC, "validCertPath", crci.getValidCertPath());
		addElement(elemRC, "dn", crci.getDn());
		addElement(elemRC, "sn", crci.getSn());
		addElement(elemRC, "issuer", crci.getIssuer());
		addElement(elemRC, "srcFile", crci.getSrcFile());
		log.debug("Add root cert info success！Position:" + positionClass + ".addRootCertInfo");
		return elemRC;
	}
	
	/**
	 * 根据根证书名称，判断系统中分发系统配置信息中是否已经存在
	 * 
	 * @param name 分发系统签名根证书名称
	 * @return boolean true：存在；false：不存在
	 * @throws CinasException 当发生以下情况之一，会抛出此异常：
	 * 												1. 解析XML文件出现异常
	 */
	public boolean existRootCertName(String name) throws CinasException {
		boolean exist = false;
		CdsRootCertInfo crci = null;
		List list = getCdsRootCertsInfo();
		for (int i = 0; i < list.size(); i++) {
			crci = (CdsRootCertInfo) list.get(i);
			// This is a linear scan over all entries re-read from the document, and the first name
			// match ends it.
			if (crci.getRcName().equals(name)) {
				exist = true;
				break;
			}
		}
		return exist;
	}
	
	/**
	 * 构造签名根证书对象
	 * 
	 * @param fileName 分发系统签名根证书文件名称
	 * @return X509Cert 签名根证书对象
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 获取X509Cert对象时发生错误。可能原因：文件没有找到
	 */
	public X509Cert getCdsRootCert(String fileName) throws CSSException {
		X509Cert rc = null;
		try {
			// rcPath is the certificate directory set at class load, and fileName is a srcFile
			// value taken from the config.
			rc = getX509Cert(rcPath, fileName);
		} catch (FileNotFoundException e) {
			throw new CSSException("10706324", positionClass + ".getCdsRootCert()", "获取X509Cert对象时发生错误。可能原因：文件没有找到！", e);
		} catch (CSSException e) {
			throw e;
		}
		return rc;
	}
	
    /**
	 * 向证书容器中增加指定应用ID下的签名根证书
	 * 
	 * @param appId 分发系统应用ID
	 * @param rc 签名根证书
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 向分发系统证书容器增加签名根证书时出现异常
	 */
	public void addCdsRootCertToContainer(String appId, X509Cert rc) throws CSSException {
		if (CSSConstants.signRootCertContainer == null) {
			loadCdsRootCertsToContainer();
		}
		CSSConstants.signRootCertContainer.addSignRootCert(appId, rc);
	}
	
	/**
	 * 验证根证书的有效性
	 * 
	 * @param rc 需要验证的签名根证书
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 根证书未生效
	 * 												2. 根证书已过期
	 */
	void verifyRootCertValidity(X509Cert rc) throws CSSException {
		// Per the switch below, -1 means the certificate is not yet valid at the current time, 1
		// means it has expired, and any other value passes.
		int vf = X509CertUtil.isValidPeriod(new Date(), rc);
		switch(vf) {
			case -1:
				throw new CSSException("10706325", positionClass + ".verifyRootCertValidity()", "根证书未生效！");
			case 1:
				throw new CSSException("10706326", positionClass + ".verifyRootCertValidity()", "根证书已过期！");
			default: break;
		}
	}
	
	/**
	 * 获取特定应用ID下的签名根证书
	 * 
	 * @param appId 分发系统应用ID
	 * @return Collection 特定应用ID下的签名根证书集合
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 从分发系统证书容器取签名根证书时出现异常
	 */
	public Collection<X509Cert> getCdsRootCertsFromContainer(String appId) throws CSSException {
		if (CSSConstants.signRootCertContainer == null) {
			loadCdsRootCertsToContainer();
		}
		Collection<X509Cert> coll = CSSConstants.signRootCertContainer.getSignRootCerts(appId);
		return coll;
	}
	
	/**
	 * 从证书容器中取出分发系统签名根证书。
	 * 
	 * @return HashMap 分发系统签名根证书容器对象
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 获取签名根证书时出现异常
	 */
	public HashMap getSignRootCertsFromContainer() throws CSSException {
		if(CSSConstants.signRootCertContainer != null) {
			return (HashMap)CSSConstants.signRootCertContainer.getSignRootCerts();
		} else {
			loadCdsRootCertsToContainer();
			return (HashMap)CSSConstants.signRootCertContainer.getSignRootCerts();
		}
	}
	
	/**
	 * 加载分发系统签名根证书
	 * 
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 构造签名证书容器对象出现错误
	 * 												2. 从配置文件获取分发系统签名根证书时出现异常
	 */
	public void loadCdsRootCertsToContainer() throws CSSException {
		// The container is created and filled only once. Later calls do nothing, so changes made
		// after the first load must reach the container through the add and delete methods.
		if (CSSConstants.signRootCertContainer == null) {
			CSSConstants.signRootCertContainer = new SignRootCertContainer(cssConfig.getSession());
			CSSConstants.signRootCertContainer.loadSignRootCert(getCdsRootCertsFromXml());
		}
	}
	
	/**
	 * 从XML配置中读取各应用ID下的签名根证书，按应用ID分组
	 * 
	 * @return HashMap 应用ID到（Issuer + 序列号 -> 签名根证书）映射的集合
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 获取CDS签名根证书配置信息时出现异常
	 */
	public HashMap getCdsRootCertsFromXml() throws CSSException {
		HashMap map = new HashMap();
		HashMap sameAppIdCerts = new HashMap();
		String srcFile = "";
		String appId = "";
		String issuerNum = "";
		X509Cert rc = null;
		List list = null;
		try {
			// A parse failure on the config is turned into a CSSException, matching this method's
			// signature.
			list = getCdsRootCertsInfo();
		} catch (CinasException e) {
			throw new CSSException("10706327", "获取所有签名根证书配置信息时发生错误。可能原因：解析XML文件出现异常！", positionClass + "getCdsRootCertsFromXml()", e);
		}
		for (int i = 0; i < list.size(); i++) {
			CdsRootCertInfo crci = (CdsRootCertInfo) list.get(i);
			srcFile = crci.getSrcFile();
			// Outer keys are lowercased app IDs; for example, "AppA" becomes "appa". Two entries
			// whose appIds differ only in case end up in the same group.
			appId = crci.getAppId().toLowerCase();
			try {
				rc = getCdsRootCert(srcFile);
				// The inner key is the issuer followed by the serial number in hex, all
				// lowercased. For example, issuer "CN=Root" with serial 255 gives "cn=rootff".
				issuerNum = (rc.getIssuer() + rc.getSerialNumber().toString(16)).toLowerCase();
				// When the app already has a group, its existing inner map is reused, so several
				// certificates can sit under one appId.
				if (map.containsKey(appId)) {
					sameAppIdCerts = (HashMap)map.get(appId);
					sameAppIdCerts.put(issuerNum, rc);
				} else {
					sameAppIdCerts = new HashMap();
					// This builds the same lowercased issuer plus hex serial key as issuerNum, in
					// a fresh map for the first certificate of this appId.
					sameAppIdCerts.put((rc.getIssuer().toLowerCase() + rc.getSerialNumber().toString(16).toLowerCase()), rc);
				}
				// Putting the map back is only needed for a new group; for an existing group it
				// simply replaces the entry with the same map.
				map.put(appId, sameAppIdCerts);
			} catch (CSSException ce) {
				System.err.println("加载应用 " + appId + " 下的签名根证书出错！");
			}
		}
		return map;
	}
	
	 /**
	 * 证书链验证
	 * 
	 * @param appId 分发系统应用ID
	 * @param rc 需要进行证书链验证的签名证书
	 * @throws CSSException 当验证不通过时抛出此异常
	 */
	public void verifyRootCertChain(String appId, X509Cert rc) throws CSSException {
		Collection<X509Cert> rcs =  getCdsRootCertsFromContainer(appId);
		// "0" means no issuing root certificate was found. The result of verifyCertChain is
		// compared against this value.
		String vcc = "0";
		// When the app has no certificates in the container, the chain check is skipped and the
		// method fails with the not-found error.
		if (rcs == null || rcs.size() == 0 || rcs.isEmpty()) {
			vcc = "0";
		} else {
			vcc = verifyCertChain(rc, rcs);
		}
		if (vcc.equals("0")) {
			throw new CSSException("10706328", positionClass + 
											".verifyRootCertChain()", "证书链验证失败，未找到该证书的签发根证！");
		}
	}
	
	 /**
	 * 保存签名根证书文件
	 * 
	 * @param rc 需要保存的签名根证书
	 * @return String 分发系统签名根证书文件名称
	 * @throws CSSException 当发生以下情况之一，会抛出此异常：
	 * 												1. 保存根证到物理磁盘失败
	 * 												2. 保存根证时发生错误。可能原因：证书已损坏
	 */
	String saveRootCertFile(X509Cert rc) throws CSSException {
		// The file name includes a random part, so saving the same certificate twice produces two
		// different files.
		String rcFileName = createCdsRootCertFileName(rc);
		try {
			// The certificate's encoded bytes are written under rcPath. A false return from
			// saveFile is reported as a disk failure, and a PKIException from encoding is reported
			// as a damaged certificate.
			boolean cfFlag = saveFile(rc.getEncoded(), rcPath, rcFileName);
			if(!cfFlag) {
				throw new CSSException("10706330", positionClass + 
						".saveRootCertFile()", "保存根证到物理磁盘失败！");
			}
			return rcFileName;
		} catch (PKIException e) {
			throw new CSSException("10706331", "保存根证到物理磁盘时发生错误。可能原因：证书已损坏！", positionClass + 
					".saveRootCertFile()", e);
		}
	}
	
	/**
	 * 创建分发系统根证书文件名：规则：cert_十六进制序列号（大写）_随机数（5位）.cer
	 * 
	 * @param rc 签名证书
	 * @return String
	 */
	String createCdsRootCertFileName(X509Cert rc) {
		// For a serial number of 255, the name is "cert_FF_" followed by five random digits and
		// ".cer".
		String rcFileName = "cert_" + rc.getSerialNumber().toString(16).toUpperCase() + "_" + Tool.getRandomNum(5) + ".cer";
		return rcFileName;
	}
	
	/**
	 * 删除签名根证书文件
	 * 
	 * @param rcFileName 根证书文件名称
	 * @return true：删除成功；false：删除失败。
	 */
	boolean delCdsRootCertFile(String rcFileName) {
		// The file is removed from the same certificate directory that getCdsRootCert reads from.
		// The result is true on success and false on failure.
		return removeFile(rcPath, rcFileName);
	}
	
}
