/*
 * Reads and rewrites the signing algorithm settings held under DSignServiceConfig/DSAlg in the
 * service configuration. A single shared instance loads the configuration document once, in its
 * constructor, and keeps it; getCdsAlgInfo and getDSAlgNodeText read that in-memory document,
 * while editCdsAlgInfo changes it and writes the whole document back to the configuration file.
 */
package cn.com.talvevo.assp.css.console.model.signmanage;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.config.info.CdsAlgInfo;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

public class CdsAlgManage extends CdsAbstractManage {

	private static CdsAlgManage cdsAlgManage = null;
	/**
	 * Path to the algorithm element; only its first match (index 0) is used.
	 */
	private static final String CDS_ALG_ROOT = "DSignServiceConfig/DSAlg";
    private Log log = LogFactory.getLog(CdsAlgManage.class);
    private static final String positionClass = CdsAlgManage.class
            .getName();
    private CSSConfig cssConfig = null;
    private Document doc = null;

    /**
     * The configuration argument matters only when the instance is first created; later calls
     * return the existing instance. A construction failure is rethrown with the same error code.
     */
    public static CdsAlgManage getInstance(CSSConfig cssConfig)
            throws CSSException {
        try {
            if (cdsAlgManage == null) {
                synchronized (CdsAlgManage.class) {
                    cdsAlgManage = new CdsAlgManage(cssConfig);
                }
            }
            return cdsAlgManage;
        } catch (CSSException e) {
            throw new CSSException(e.getErrCode(), e);
        }
    }

    private CdsAlgManage(CSSConfig cssConfig)
            throws CSSException {
        this.cssConfig = cssConfig;
        doc = new CSSConfigWriter(this.cssConfig).getDocument();
    }

    /**
     * Returns null when DSAlg is absent; otherwise each child's name and text go to setAttribute,
     * e.g. <KeyAlg>RSA</KeyAlg> becomes setAttribute("KeyAlg", "RSA").
     */
    public CdsAlgInfo getCdsAlgInfo() throws CinasException {
        Element element = XmlUtil
                .getElement(doc, CDS_ALG_ROOT, 0);
        if (element == null)
            return null;
        CdsAlgInfo cai = new CdsAlgInfo();
        List list = element.getChildren();
        for (int i = 0; i < list.size(); i++) {
            Element elemChild = (Element) list.get(i);
            cai.setAttribute(elemChild.getName(), elemChild.getText());
        }
        this.log.debug("Alg info list get success！Position:"
                + positionClass + ".getCdsAlgInfo");
        return cai;
    }

    /**
     * Synchronized so concurrent edits of the shared document do not interleave. A missing DSAlg
     * element ends the call without writing anything.
     */
    public synchronized void editCdsAlgInfo(CdsAlgInfo cai)
            throws CinasException, CSSException {
        if (cai == null)
            throw new CSSException("10706305", positionClass
                    + ".editCdsAlgInfo()", "修改签名算法设置信息时发生错误。错误原因：签名算法信息封装对象为空！");
        Element em = XmlUtil.getElement(doc, CDS_ALG_ROOT, 0);
        if (null == em)
            return;
        // KeyAlg, DigestAlg and LoadMode are each appended if absent, so after an edit all three
        // exist; other DSAlg children are left as they are.
        Element emka = em.getChild("KeyAlg");
        if (null == emka) {
            emka = new Element("KeyAlg");
            em.addContent(emka);
        }
        emka.setText(cai.getKeyAlg());

        Element emda = em.getChild("DigestAlg");
        if (null == emda) {
            emda = new Element("DigestAlg");
            em.addContent(emda);
        }
        emda.setText(cai.getDigestAlg());

        Element emlm = em.getChild("LoadMode");
        if (null == emlm) {
            emlm = new Element("LoadMode");
            em.addContent(emlm);
        }
        emlm.setText(cai.getLoadMode());

        // Saves the entire document, so any other change already made to it in memory is written
        // too.
        XmlUtil.writeXmlFile(doc, cssConfig.getConfigFile());
        this.log.debug("Edit alg info success！Position:" + positionClass
                + ".editCdsAlgInfo");
    }

    /**
     * Returns an empty string when DSAlg or the named child is missing; only the first child with
     * that name is read.
     */
    public String getDSAlgNodeText(String nodeName) throws CSSException {
        String text = "";
        Element em = null;
        try {
            em = XmlUtil.getElement(doc, CDS_ALG_ROOT, 0);
        } catch (CinasException e) {
            throw new CSSException("10706306", positionClass
                    + ".getDSAlgNodeText()", "获取签名算法设置信息时发生错误。可能原因：获取对应节点内容时解析XML文件出现异常！");
        }
        if (null != em) {
            Element emka = em.getChild(nodeName);
            if (null != emka) {
                text = emka.getText();
            }
        }
        return text;
    }
}
