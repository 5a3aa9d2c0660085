/*
 * Keeps each application's signing certificate and key files in step across three places: the
 * PrivateKeyAndCert entries of a parsed configuration document, certificate and serialized key
 * files in the key apply directory, and an in-memory SignCertContainer indexed by appId and by
 * subject DN. Every write changes the shared document and then writes the whole document back to
 * the configuration file. The container is built from the document on first use, so later edits
 * reach it only through the add and delete methods here. Updates return the replaced file names
 * for a later delOldSignCertAndKeyFile call, while deletion clears the container, then the
 * configuration, then the files.
 */
package cn.com.talvevo.assp.css.console.model.signmanage;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.config.info.CdsSignCertInfo;
import cn.com.talvevo.assp.css.container.cert.SignCertContainer;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.CSSUtility;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.assp.util.Base64;
import cn.com.talvevo.assp.util.Tool;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.sirius.util.LibMode;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.Key;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;

public class CdsSignCertManage extends CdsAbstractManage
{
    /**
     * The single shared instance, created by the first getInstance call.
     */
    private static CdsSignCertManage cdsSignCertManage = null;
    /**
     * Source of per-application root certificates for checkCdsSignCertIssue.
     */
    private static CdsRootCertManage cdsRootCertManage = CdsRootCertManage
            .getInstance();
    private static CdsAppParamManage cdsAppParamConf = CdsAppParamManage
            .getInstance();

    private static final String CDS_SIGN_CERT_ROOT = "DSignServiceConfig/AppAndSignCertConfig/DSPrivateKeyAndCerts";
    /**
     * Matches every entry regardless of appId; getCdsSignCertsInfo walks these in document order.
     */
    private static final String CDS_SIGN_CERT_FIRSTNODE = "DSignServiceConfig/AppAndSignCertConfig/DSPrivateKeyAndCerts/PrivateKeyAndCert";
    private Log log = LogFactory.getLog(CdsSignCertManage.class);
    /**
     * Prefixed to the position text of each thrown CSSException.
     */
    private final static String positionClass = CdsSignCertManage.class
            .getName();
    private CSSConfig cssConfig = null;
    /**
     * Parsed once in the constructor; all reads and writes go through this copy, so changes made
     * to the configuration file by other means afterwards are not seen here.
     */
    private Document doc = null;
    /**
     * Chooses what getKeyObject returns: a deserialized key map in software mode, or the stored
     * key number otherwise.
     */
    private boolean isSoftLib = true;
    /**
     * Shared formatter for the display dates set by setCdsSignCertProperties.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss"); 
    /**
     * Timestamp pattern for key file names, down to milliseconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSS"); 

    private Map<String, Key> storeKeyMap = new HashMap<String, Key>(2);

    /**
     * Stays null until loadIntoContainer runs; every container method here triggers that load
     * first.
     */
    private SignCertContainer signCertContainer = null;

    private CdsSignCertManage(CSSConfig cssConfig) throws CSSException
    {
        this.cssConfig = cssConfig;
        // The document is taken from the configuration writer, so later writeXmlFile calls save
        // this same tree.
        this.doc = new CSSConfigWriter(cssConfig).getDocument();
        isSoftLib = cssConfig.getLibMode() == LibMode.SOFTWARE;
    }

    /**
     * The first call builds the instance from its cssConfig; later calls return that same object
     * and ignore the argument.
     */
    public static CdsSignCertManage getInstance(CSSConfig cssConfig)
            throws CSSException
    {
        if (CdsSignCertManage.cdsSignCertManage == null)
        {
            synchronized (CdsSignCertManage.class)
            {
                CdsSignCertManage.cdsSignCertManage = new CdsSignCertManage(
                        cssConfig);
            }
        }
        return CdsSignCertManage.cdsSignCertManage;
    }

    private String getSignCertNodeText(String appId, String nodePath)
            throws CinasException
    {
        String text = "";
        Element em = XmlUtil
                .getElement(
                        this.doc,
                        CDS_SIGN_CERT_ROOT + "/PrivateKeyAndCert[@appId='"
                                + appId + "']/" + nodePath, 0);
        if (em != null)
            text = em.getText();
        return text;
    }

    /**
     * Returns "" when the element is missing; when the element exists but lacks the attribute,
     * JDOM's getAttributeValue yields null instead.
     */
    public String getSignCertNodeAttributeValue(String appId, String nodePath,
            String att) throws CinasException
    {
        String text = "";
        Element em = XmlUtil
                .getElement(
                        this.doc,
                        CDS_SIGN_CERT_ROOT + "/PrivateKeyAndCert[@appId='"
                                + appId + "']/" + nodePath, 0);
        if (em != null)
            text = em.getAttributeValue(att);
        return text;
    }

    /**
     * Returns null when no entry has this appId. Otherwise the PrivKey, PrepPrivKey, KeyNum and
     * SignCert children must all be present, since each is dereferenced directly and a missing one
     * raises a NullPointerException.
     */
    public CdsSignCertInfo getCdsSignCertInfoByAppId(String appId)
            throws CinasException
    {
        CdsSignCertInfo csci = null;
        Element em = XmlUtil.getElement(this.doc, CDS_SIGN_CERT_ROOT
                + "/PrivateKeyAndCert[@appId='" + appId + "']", 0);
        if (em != null)
        {
            csci = new CdsSignCertInfo();
            csci.setAppId(appId);
            Element pkem = em.getChild("PrivKey");
            csci.setPrivKey(pkem.getText());
            csci.setKeyLen(pkem.getAttributeValue("length"));
            csci.setEncrypt(pkem.getAttributeValue("encrypt"));
            Element ppkem = em.getChild("PrepPrivKey");
            csci.setPrepPrivKey(ppkem.getText());
            Element knem = em.getChild("KeyNum");
            csci.setKeyNum(knem.getText());
            // Every SignCert child is copied under its element name, so an entry with dn, sn,
            // issuer, certType and srcFile makes five setAttribute calls.
            List<Element> scChildren = em.getChild("SignCert").getChildren();
            Element elemChild = null;
            for (int j = 0; j < scChildren.size(); j++)
            {
                elemChild = scChildren.get(j);
                csci.setAttribute(elemChild.getName(), elemChild.getText());
            }
        }
        log.debug("appId=" + appId + "' sign cert info get success！Position:"
                + positionClass + ".getCdsSignCertInfoByAppId");
        return csci;
    }

    /**
     * Produces one info object per entry by taking its appId and reading the entry again through
     * getCdsSignCertInfoByAppId.
     */
    public List<CdsSignCertInfo> getCdsSignCertsInfo() throws CinasException
    {
        List<Element> elements = XmlUtil.getElements(this.doc,
                CDS_SIGN_CERT_FIRSTNODE);
        List<CdsSignCertInfo> list = new ArrayList<CdsSignCertInfo>();
        CdsSignCertInfo csci = null;
        String appId = "";
        for (int i = 0; i < elements.size(); i++)
        {
            Element elem = elements.get(i);
            appId = elem.getAttributeValue("appId");
            csci = getCdsSignCertInfoByAppId(appId);
            list.add(csci);
        }
        log.debug("Sign cert info list get success！Position:" + positionClass
                + ".getCdsSignCertsInfo");
        return list;
    }

    /**
     * Appends a new entry when none has this appId and returns null; otherwise edits the entry in
     * place and returns its previous file names under old_scFN, old_keyFN and old_prepKeyFN.
     * Callers pass that map to delOldSignCertAndKeyFile once the new files are in use.
     */
    public synchronized Map<String, String> editCdsSignCertConfigInfo(
            CdsSignCertInfo csci) throws CinasException, CSSException
    {
        if (csci == null)
        {
            throw new CSSException("10706341", positionClass
                    + ".editCdsSignCertConfigInfo()", "签名证书信息封装对象为空！");
        }
        Element em = XmlUtil.getElement(this.doc, CDS_SIGN_CERT_ROOT
                + "/PrivateKeyAndCert[@appId='" + csci.getAppId() + "']", 0);
        Map<String, String> old_fns = null;
        if (em == null)
        {
            saveCdsSignCertInfo(csci);//此处为原样输入csci保存，没有判断合法性比较
        } else
        {
            old_fns = updateCdsSignCertInfo(em, csci);
        }
        log.debug("Edit sign cert config info success！Position:"
                + positionClass + ".editCdsSignCertConfigInfo");
        return old_fns;
    }

    /**
     * The prepared key file, meaning the pending key, is checked first; only when its name is
     * blank does the current PrivKey file stand in. A mismatch throws 10706346.
     */
    public void checkPubKeyMatch(X509Cert sc, CdsSignCertInfo csci)
            throws CSSException
    {
        boolean match = false;
        String pk = csci.getPrepPrivKey();
        if (pk == null || pk.equals(""))
            pk = csci.getPrivKey();
        if (isKeyMatchForSoftLib(pk, sc))
            match = true;
        if (!match)
        {//密钥不匹配
            throw new CSSException("10706346", positionClass
                    + ".importCdsSignCert()", "签名证书与申请书密钥不匹配！");
        }
    }

    /**
     * Reads the serialized key map, takes its PUBLICKEY entry and compares its Base64-encoded
     * bytes with those of the certificate's public key after conversion to a java.security.Key.
     * Keys match only when the encoded forms are byte for byte equal.
     */
    private boolean isKeyMatchForSoftLib(String keyFileName, X509Cert sc)
            throws CSSException
    {
        Map<String, Key> _map = null;
        Key applypubKey = null;
        Key newCertPubKey = null;
        String newCertPubKeyStr = "";
        String applypubKeyStr = "";
        // The file must hold a serialized Map of String to Key; anything else fails at this cast.
        _map = (Map<String, Key>) readKeyObject(keyFileName);
        applypubKey = _map.get("PUBLICKEY");
        if (applypubKey == null)
        {
            throw new CSSException("10706347", positionClass
                    + ".iskeyMatchForSoftLib()",
                    "验证签名证书与申请书密钥是否匹配时出现异常(软库)。可能原因：公私钥信息为空！");
        }
        applypubKeyStr = Base64.encode(applypubKey.getEncoded());

        try
        {
            newCertPubKey = Parser.convertKey(sc.getPublicKey());
        } catch (PKIException e)
        {
            throw new CSSException("10706348", positionClass
                    + ".iskeyMatchForSoftLib()", "验证签名证书与申请书密钥是否匹配时出现异常(软库)！");
        }
        newCertPubKeyStr = Base64.encode(newCertPubKey.getEncoded());
        if (!applypubKeyStr.equals(newCertPubKeyStr))
            return false;
        return true;
    }

    /**
     * Returns the stored KeyNum when present. When it is blank, picks the lowest number from 1 to
     * MAX_KEY_NUM that no other entry uses, passing over 6: with used numbers {1,2,3} the result
     * is 4, and with {1,...,5} it is 7, provided the maximum is at least 7. The chosen number is
     * only returned here and is not written to the document.
     */
    public int getKeyNum(String appId) throws CSSException
    {
        int kn = 0;
        int maxKeyNum = CSSConstants.MAX_KEY_NUM;
        try
        {
            String kns = getSignCertNodeText(appId, "KeyNum");
            if (kns == null || kns.trim().equals(""))
            {
                CdsSignCertInfo csci = null;
                List<CdsSignCertInfo> cscis = getCdsSignCertsInfo();
                Hashtable<String, String> ht = new Hashtable<String, String>();
                for (int i = 0; i < cscis.size(); i++)
                {
                    csci = cscis.get(i);
                    // Numbers are compared as stored strings, so a stored value such as " 2" with
                    // a leading space does not block slot 2.
                    if (csci.getKeyNum() != null
                            && !csci.getKeyNum().trim().equals(""))
                        ht.put(csci.getKeyNum(), "");
                }
                for (int j = 1; j <= maxKeyNum; j++)
                {
                    if (!ht.containsKey(String.valueOf(j)) && (j != 6)) //应该去掉组号6
                    {
                        kn = j;
                        break;
                    }
                }
            } else
                kn = Integer.parseInt(kns);
        } catch (NumberFormatException e)
        {
            throw new CSSException("10706351",
                    "获取密钥号时出现数字转换异常（硬库）！", positionClass + ".getKeyNum()",
                    e);
        } catch (CinasException e)
        {
            throw new CSSException("10706352",
                    "获取密钥号时出现异常（硬库）！", positionClass + ".getKeyNum()", e);
        }

        // kn is still 0 when every allowed number is taken, which is reported the same way as a
        // number above the maximum.
        if ((kn > maxKeyNum) || (kn == 0))
            throw new CSSException("10706353", positionClass + ".getKeyNum()",
                    "超出了加密机所容许最大密钥号（硬库）！");
        return kn;
    }

    //加密机生成的密钥对
    public void updateKeyForHardLib(String appId, Map<String, Key> keyStoreMap)
            throws CSSException
    {
        int kn = 0;
        Key puk = null;
        Key prk = null;
        JKey pubKey = null;
        JKey privKey = null;
        try
        {
            // The stored KeyNum must be numeric; a NumberFormatException here is not caught by the
            // handler below and reaches the caller unwrapped.
            kn = Integer.parseInt(getSignCertNodeText(appId, "KeyNum"));
            // Without a key map from the caller, the pair is loaded from the key file named in the
            // entry's PrivKey node.
            if (keyStoreMap == null || keyStoreMap.isEmpty()
                    || keyStoreMap.size() == 0)
            {
                String keyFileName = getSignCertNodeText(appId, "PrivKey");
                keyStoreMap = (Map<String, Key>) readKeyObject(keyFileName);
            }
            puk = keyStoreMap.get("PUBLICKEY");
            prk = keyStoreMap.get("PRIVATEKEY");
            pubKey = X509CertUtil.convertKey2JKey(puk, 1);
            privKey = X509CertUtil.convertKey2JKey(prk, 0);
        } catch (CinasException e)
        {
            throw new CSSException("10706354",
                    "更新密钥对出现异常（硬库）！", positionClass
                            + ".updateKeyForHardLib()", e);
        }
        // A false result from the session's key update becomes exception 10706355.
        if (!updatePrivKey(pubKey, privKey, kn))
            throw new CSSException("10706355", positionClass
                    + ".updateKeyForHardLib()", "更新密钥对失败（硬库）！");
        storeKeyMap = new HashMap<String, Key>(2);
    }

    /**
     * Writes the RSA key pair into slot iKeyNo through the configuration's session and returns the
     * session's success flag; PKIException is wrapped as 10706354.
     */
    private boolean updatePrivKey(JKey pubKey, JKey privKey, int iKeyNo)
            throws CSSException
    {
        boolean status = false;
        try
        {
            Mechanism cryptoM = new Mechanism("RSA");
            status = cssConfig.getSession().updateKeyPair(cryptoM, pubKey,
                    privKey, iKeyNo);
        } catch (PKIException e)
        {
            throw new CSSException("10706354",
                    "更新密钥对出现异常（硬库）！", positionClass
                            + ".updatePrivKey()", e);
        }
        return status;
    }

    /**
     * The DSPrivateKeyAndCerts root must already exist, because the new entry is appended to it
     * directly.
     */
    private synchronized Element saveCdsSignCertInfo(CdsSignCertInfo csci)
            throws CinasException, CSSException
    {
        if (csci == null)
        {
            throw new CSSException("10706341", positionClass
                    + ".saveCdsSignCertInfo()", "签名证书信息封装对象为空！");
        }
        Element em = XmlUtil.getElement(this.doc, CDS_SIGN_CERT_ROOT, 0);
        Element elemSC = addSignCertInfo(csci);
        em.addContent(elemSC);
        // Saving right after the append keeps the file in line with the in-memory document.
        XmlUtil.writeXmlFile(doc, this.cssConfig.getConfigFile());
        log.debug("Save Sign cert info success！Position:" + positionClass
                + ".saveCdsSignCertInfo()");
        return elemSC;
    }

    /**
     * If the serial number is unchanged, only the prepared key is replaced, so PrepPrivKey takes
     * its attributes from csci. If the serial changed, the new certificate puts the prepared key
     * into use, so PrivKey copies the attributes PrepPrivKey had: with old sn "1a" and new sn
     * "2b", PrivKey receives PrepPrivKey's encrypt, length and isValid. In both cases the key file
     * names, KeyNum and certificate fields are then overwritten from csci.
     */
    private synchronized Map<String, String> updateCdsSignCertInfo(Element em,
            CdsSignCertInfo csci) throws CinasException, CSSException
    {
        //获取更新前的证书及密钥文件名
        Map<String, String> old_fns = new HashMap<String, String>(2);
        // The old file names are read before the texts are overwritten below, since they are
        // needed for the returned map.
        String old_scFN = em.getChild("SignCert").getChildText("srcFile");
        Element emSC = em.getChild("SignCert");
        Element emPK = em.getChild("PrivKey");
        String old_keyFN = emPK.getText();
        Element emPPK = em.getChild("PrepPrivKey");
        String old_prepKeyFN = emPPK.getText();
        String old_sn = emSC.getChild("sn").getText();
        old_sn = old_sn == null ? "" : old_sn;
        // A null serial counts as "", so two missing serials are treated as unchanged.
        String new_sn = csci.getSn() == null ? "" : csci.getSn();
        if (old_sn.equals(new_sn))
        {
            emPPK.setAttribute("encrypt", csci.getEncrypt());
            emPPK.setAttribute("length", csci.getKeyLen());
            emPPK.setAttribute("isValid", "true");
        } else
        {
            emPK.setAttribute("encrypt", emPPK.getAttributeValue("encrypt"));
            emPK.setAttribute("length", emPPK.getAttributeValue("length"));
            emPK.setAttribute("isValid", emPPK.getAttributeValue("isValid"));
        }
        emPK.setText(csci.getPrivKey());
        emPPK.setText(csci.getPrepPrivKey());
        editElement(em, "KeyNum", csci.getKeyNum());
        editElement(emSC, "dn", csci.getDn());
        editElement(emSC, "sn", csci.getSn());
        editElement(emSC, "issuer", csci.getIssuer());
        editElement(emSC, "certType", csci.getCertType());
        editElement(emSC, "srcFile", csci.getSrcFile());
        // The document is saved before the old names are returned, so the caller only deletes old
        // files after the new configuration is on disk.
        XmlUtil.writeXmlFile(doc, this.cssConfig.getConfigFile());
        log.debug("Update sign cert info success！Position:" + positionClass
                + ".updateCdsSignCertInfo()");
        old_fns.put("old_scFN", old_scFN);
        old_fns.put("old_keyFN", old_keyFN);
        old_fns.put("old_prepKeyFN", old_prepKeyFN);
        return old_fns;
    }

    /**
     * Does nothing when appId has no entry. The certificate is located, removed from the
     * container, the configuration entry is removed, and only after that succeeds are the
     * certificate and key files deleted.
     */
    public synchronized void delCdsSignCertInfo(String appId)
            throws CSSException, CinasException
    {
        CdsSignCertInfo csci = getCdsSignCertInfoByAppId(appId);
        if (csci == null)
            return;
        X509Cert sc = null;
        String scFn = csci.getSrcFile();
        String pkFn = csci.getPrivKey();
        // Lookup order is the appId index, then the DN index, then the certificate file on disk;
        // the certificate is kept so the container can be restored if a later step fails.
        sc = getCdsSignCertFromContainerKeyAppId(csci.getAppId()); //获取证书实体
        if (sc == null)
        {
            sc = getCdsSignCertFromContainerKeyDn(csci.getDn());
        }
        if (sc == null && scFn != null && !scFn.trim().equals(""))
        {
            sc = getCdsSignCert(scFn);
        }
        if (sc != null)
        {
            // Clears everything indexed under this appId and under the certificate's subject DN.
            delCdsSignCertFromContainer(appId, sc.getSubject()); //从容器中删除签名证书
        }
        try
        {
            // If removing the entry fails, the certificate goes back into the container before the
            // error is rethrown, so the container still matches the configuration.
            delCdsSignCertConfigInfo(appId); //删除参数配置
        } catch (CinasException e)
        {
            if (sc != null)
            { //操作失败的回滚
                addCdsSignCertToContainer(appId, sc);
            }
            throw new CSSException("10706356",
                    "删除签名证书配置信息时发生错误。可能原因：解析XML文件出现异常！", positionClass
                            + ".delCdsSignCertInfo()", e);
        } catch (CSSException e)
        {
            if (sc != null)
            { //操作失败的回滚
                addCdsSignCertToContainer(appId, sc);
            }
            throw e;
        }
        // Files are removed only once the configuration no longer points at them; the boolean
        // results of the deletes are not checked.
        if (csci != null)
        {
            if (scFn != null && !scFn.trim().equals(""))
            {
                delCdsSignCertFile(scFn); //删除证书文件
            }
            if (pkFn != null && !pkFn.trim().equals(""))
            {
                delCdsKeyFile(pkFn); //删除密钥文件
            }
        }
    }

    /**
     * Returns the removed element, or null when appId is blank or has no entry; the file is
     * written only when something was removed.
     */
    private synchronized Element delCdsSignCertConfigInfo(String appId)
            throws CinasException, CSSException
    {
        if (appId == null || appId.equals(""))
            return null;
        Element em = XmlUtil.getElement(this.doc, CDS_SIGN_CERT_ROOT
                + "/PrivateKeyAndCert[@appId='" + appId + "']", 0);
        if (em != null)
        {
            em.getParentElement().removeContent(em);
            XmlUtil.writeXmlFile(doc, this.cssConfig.getConfigFile());
            log.debug("Delete appId=" + appId
                    + "'s sign cert info success！Position:" + positionClass
                    + ".delCdsSignCertConfigInfo()");
        }
        return em;
    }

    /**
     * Consumes the map returned by editCdsSignCertConfigInfo and skips any name that is null or
     * blank.
     */
    public synchronized void delOldSignCertAndKeyFile(String appId,
            Map<String, String> old_fn) throws CSSException
    {
        if (old_fn == null || old_fn.isEmpty() || old_fn.size() <= 0)
            return;
        String old_scFN = old_fn.get("old_scFN");
        String old_keyFN = old_fn.get("old_keyFN");
        String old_prepKeyFN = old_fn.get("old_prepKeyFN");
        if (old_scFN != null && !old_scFN.trim().equals(""))
        {
            // The old certificate is read from disk before its file is deleted, because removing
            // it from the container needs its issuer, serial and subject.
            X509Cert old_sc = getCdsSignCert(old_scFN); //获取证书实体
            if (old_sc != null)
            {
                delCdsSignCertFromContainer(appId, old_sc); //从容器中删除签名证书
            }
            delCdsSignCertFile(old_scFN); //删除证书文件
        }
        if (old_keyFN != null && !old_keyFN.trim().equals(""))
        {
            delCdsKeyFile(old_keyFN); //删除密钥文件
        }
        if (old_prepKeyFN != null && !old_prepKeyFN.trim().equals(""))
        {
            delCdsKeyFile(old_prepKeyFN); //删除密钥文件
        }
    }

    /**
     * Both key elements get the same encrypt and length values and isValid set to true; the
     * certificate fields go under a SignCert child.
     */
    private synchronized Element addSignCertInfo(CdsSignCertInfo csci)
    {
        if (csci == null)
            return null;
        Element elemPKAC = new Element("PrivateKeyAndCert");
        elemPKAC.setAttribute("appId", csci.getAppId());
        Element elemPK = new Element("PrivKey");
        elemPK.setAttribute("encrypt", csci.getEncrypt());
        elemPK.setAttribute("length", csci.getKeyLen());
        elemPK.setAttribute("isValid", "true");
        elemPK.setText(csci.getPrivKey());
        elemPKAC.addContent(elemPK);
        Element elemPPK = new Element("PrepPrivKey");
        elemPPK.setAttribute("encrypt", csci.getEncrypt());
        elemPPK.setAttribute("length", csci.getKeyLen());
        elemPPK.setAttribute("isValid", "true");
        elemPPK.setText(csci.getPrepPrivKey());
        elemPKAC.addContent(elemPPK);
        Element elemPN = new Element("KeyNum");
        elemPN.setText(csci.getKeyNum());
        elemPKAC.addContent(elemPN);

        Element elemSC = new Element("SignCert");
        addElement(elemSC, "dn", csci.getDn());
        addElement(elemSC, "sn", csci.getSn());
        addElement(elemSC, "issuer", csci.getIssuer());
        addElement(elemSC, "certType", csci.getCertType());
        addElement(elemSC, "srcFile", csci.getSrcFile());
        elemPKAC.addContent(elemSC);
        log.debug("Add sign cert info success！Position:" + positionClass
                + ".addSignCertInfo");
        return elemPKAC;
    }

    @SuppressWarnings("unused")
    private boolean existSignCert(X509Cert cert) throws CinasException,
            CSSException
    {
        boolean exist = false;
        if (cert == null)
            return false;
        String p_issuerSN = (cert.getIssuer() + (cert.getSerialNumber())
                .toString(16)).toLowerCase();
        String has_issuerSN = "";
        CdsSignCertInfo csci = null;
        List<CdsSignCertInfo> list = getCdsSignCertsInfo();
        for (int i = 0; i < list.size(); i++)
        {
            csci = list.get(i);
            has_issuerSN = (csci.getIssuer() + csci.getSn()).toLowerCase();
            if (p_issuerSN.equalsIgnoreCase(has_issuerSN))
            {
                exist = true;
                break;
            }
        }
        return exist;
    }

    @SuppressWarnings("unused")
    private X509Cert getX509CertFromP7B(byte[] _p7bdata) throws CSSException
    {
        List<X509Cert> certlist = CSSUtility.converP7b2List(_p7bdata);
        if (certlist == null || certlist.size() == 0)
        {
            throw new CSSException("10712007", "返回的P7B数据错误！",
                    positionClass + ".getX509CertFromP7B()", null);
        }
        X509Cert _dscert = certlist.get(certlist.size() - 1);
        return _dscert;
    }

    @SuppressWarnings("unused")
    private X509Cert getX509CertFromPFX(InputStream is, String protectPass,
            Map<String, Key> storeKeyMap) throws CSSException
    {
        if (protectPass == null || protectPass.trim().equals(""))
        {
            throw new CSSException("10480023",
                    positionClass + ".getX509CertFromPFX()", "导入PFX格式证书时输入口令为空");
        }
        if (is == null)
            return null;
        X509Cert _dscert = null;
        Key prvKey = null;
        Key pubKey = null;
        PKCS12 p12 = new PKCS12();
        try
        {
            p12.load(is);
            p12.decrypt(protectPass.toCharArray());
            _dscert = p12.getCertificate();
            JKey privJKey = p12.getPrivateKey();
            prvKey = Parser.convertKey(privJKey);
            JKey pubJKey = _dscert.getPublicKey();
            pubKey = Parser.convertKey(pubJKey);
            storeKeyMap.put("PRIVATEKEY", prvKey);
            storeKeyMap.put("PUBLICKEY", pubKey);
        } catch (PKIException e)
        {
            throw new CSSException("10706359", "从PKCS12中获取公钥证书及密钥时出错,确认输入的保护口令是否正确！",
                    positionClass + ".getX509CertFromPFX()", e);
        }
        return _dscert;
    }

    //将公私钥保存文件，公私钥保存为Map<String,Key>
    private String saveKeyFile(Map<String, Key> storeKeyMap)
            throws CSSException
    {
        String keyFN = "";
        if (storeKeyMap == null || storeKeyMap.isEmpty()
                || storeKeyMap.size() <= 0)
        {
            throw new CSSException("10706361",
                    "公私钥对存储对象为空，不能保存公私钥对文件！", positionClass
                            + ".saveKeyFile()", null);
        }
        keyFN = createKeyFileName();
        if (!Tool.writeObject(storeKeyMap, CSSConstants.CDS_KEY_APPLY_PATH
                + File.separator + keyFN))
        {
            throw new CSSException("10706360",
                    "保存公私钥对文件失败！", positionClass + ".saveKeyFile()", null);
        }
        return keyFN;
    }

    /**
     * In software mode returns the deserialized key map named by PrivKey; otherwise returns the
     * KeyNum text as a String. XML failures become 10706362.
     */
    @SuppressWarnings("unchecked")
    public Object getKeyObject(String appId) throws CSSException
    {
        Object obj = null;
        try
        {
            if (isSoftLib)
            {
                String pk = getSignCertNodeText(appId, "PrivKey");
                obj = readKeyObject(pk);
            } else
            {
                obj = getSignCertNodeText(appId, "KeyNum");
            }
        } catch (CinasException e1)
        {
            throw new CSSException("10706362", positionClass + ".getKeyObject()",
                    "获取签名证书私钥配置信息时发生错误。可能原因：解析XML文件出现异常！");
        }
        return obj;
    }

    /**
     * Deserializes one object from the named file in the key apply directory. Exceptions are
     * mapped to codes by cause: missing file 10706363, other I/O 10706364, unknown class 10706365.
     */
    @SuppressWarnings("unchecked")
    public Object readKeyObject(String keyFileName) throws CSSException
    {
        Object obj = null;
        ObjectInputStream in = null;
        try
        {
            FileInputStream fis = getFileInputStream(
                    CSSConstants.CDS_KEY_APPLY_PATH + File.separator,
                    keyFileName);
            in = new ObjectInputStream(fis);
            obj = in.readObject();
        } catch (FileNotFoundException e)
        {
            throw new CSSException("10706363",
                    "获取签名证书私钥对象时发生错误。可能原因：文件没找到！",
                    positionClass + ".readKeyObject()", e);
        } catch (IOException e)
        {
            throw new CSSException("10706364",
                    "获取签名证书私钥对象时发生错误。可能原因：IO异常！",
                    positionClass + ".readKeyObject()", e);
        } catch (ClassNotFoundException e)
        {
            throw new CSSException("10706365",
                    "获取签名证书私钥对象时发生错误。可能原因：类没有找到！",
                    positionClass + ".readKeyObject()", e);
        } finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                    in = null;
                } catch (IOException ex1)
                {
                    // Errors while closing are ignored, so they never hide the result or the
                    // earlier exception.
                    ;
                }
            }
        }
        return obj;
    }

    /**
     * Builds the name from the current time, so two calls in the same millisecond give the same
     * name.
     */
    public String createKeyFileName()
    {
        String fn = "keyApply_" + sdf.format(new Date()) + ".jit";
        return fn;
    }

    /**
     * Certificates are read from the same key apply directory that holds the key files; a missing
     * file becomes 10706366.
     */
    public X509Cert getCdsSignCert(String fileName) throws CSSException
    {
        X509Cert rc = null;
        try
        {
            rc = getX509Cert(CSSConstants.CDS_KEY_APPLY_PATH, fileName);
        } catch (FileNotFoundException e)
        {
            throw new CSSException("10706366",
                    "从磁盘获取签名证书实体文件时发生错误。可能原因：文件没找到！",
                    positionClass + ".getCdsSignCert()", e);
        } catch (CSSException e)
        {
            throw e;
        }
        return rc;
    }

    /**
     * Indexes the certificate both under appId and under its DN, loading the container first if
     * needed.
     */
    public void addCdsSignCertToContainer(String appId, X509Cert sc)
            throws CSSException
    {
        if (signCertContainer == null)
            loadIntoContainer();
        signCertContainer.addSignCertKeyAppId(appId, sc);
        signCertContainer.addSignCertKeyDn(sc);
    }

    @SuppressWarnings("unused")
    private void verifySignCertValidity(X509Cert sc) throws CSSException
    {
        int vf = X509CertUtil.isValidPeriod(new Date(), sc);
        switch (vf)
        {
            case -1: //还未生效
                throw new CSSException("10480022", positionClass
                        + ".verifyRootCertValidity()", "证书未生效");
            case 1: //已过期
                throw new CSSException("10480006", positionClass
                        + ".verifyRootCertValidity()", "证书已过期");
        }
    }

    /**
     * Returns the first certificate the appId's collection yields, or null for a blank appId or
     * when none is stored.
     */
    public X509Cert getCdsSignCertFromContainerKeyAppId(String appId)
            throws CSSException
    {
        X509Cert rc = null;
        if (appId == null || appId.trim().equals(""))
            return null;
        if (signCertContainer == null)
            loadIntoContainer();
        Collection<X509Cert> coll = signCertContainer
                .getSignCertsKeyAppId(appId);
        if (coll != null && coll.size() > 0 && !coll.isEmpty())
        {
            Iterator<X509Cert> iter = coll.iterator();
            if (iter.hasNext())
                rc = iter.next();
        }
        return rc;
    }

    /**
     * Same as the appId lookup, but keyed by subject DN.
     */
    public X509Cert getCdsSignCertFromContainerKeyDn(String dn)
            throws CSSException
    {
        X509Cert rc = null;
        if (dn == null || dn.trim().equals(""))
            return null;
        if (signCertContainer == null)
            loadIntoContainer();
        Collection<X509Cert> coll = signCertContainer.getSignCertsKeyDn(dn);
        if (coll != null && coll.size() > 0 && !coll.isEmpty())
        {
            Iterator<X509Cert> iter = coll.iterator();
            if (iter.hasNext())
                rc = iter.next();
        }
        return rc;
    }

    /**
     * Exact lookup of a single certificate by appId and its issuer-plus-serial key.
     */
    public X509Cert getCdsSignCertFromContainerKeyAppId(String appId,
            String issuerSN) throws CSSException
    {
        X509Cert sc = null;
        if (signCertContainer == null)
            loadIntoContainer();
        sc = signCertContainer.getSignCertKeyAppId(appId, issuerSN);
        return sc;
    }

    /**
     * Returns the whole appId index, with inner maps keyed by issuer plus hex serial; load
     * failures are wrapped as 10706367.
     */
    private Map<String, Map<String, X509Cert>> getCdsSignCertsFromContKeyAppId()
            throws CSSException
    {
        try
        {   //使用签名证书的容器
            if (signCertContainer == null)
                loadIntoContainer();
            return signCertContainer.getSignCertContainerKeyAppId();
        } catch (CSSException ex)
        {
            throw new CSSException("10706367",
                    "从签名证书容器获取签名证书时发生错误。可能原因：加载签名证书时解析XML文件出现异常！",
                    positionClass + ".getCdsRootCertsFromContainer()", ex);
        }
    }

    /**
     * 加载签名证书到容器（仅在容器尚未创建时加载一次）
     */
    public void loadIntoContainer() throws CSSException
    {
        // Both indexes come from separate passes over the document, and each pass reads every
        // certificate file again.
        if (signCertContainer == null)
        {
            signCertContainer = new SignCertContainer(this.cssConfig
                    .getSession());
            signCertContainer
                    .loadSignCertContainerKeyAppId(getCdsSignCertsFromXml("appId"));
            signCertContainer
                    .loadSignCertContainerKeyDN(getCdsSignCertsFromXml("dn"));
        }
    }

    /**
     * Groups certificates by appId or by DN, depending on flag; each inner map is keyed by the
     * lowercased issuer plus hex serial. With issuer "CN=Root" and serial 255 the key is
     * "cn=rootff", and two entries for the same appId both end up in that appId's inner map.
     */
    private Map<String, Map<String, X509Cert>> getCdsSignCertsFromXml(
            String flag) throws CSSException
    {
        Map<String, Map<String, X509Cert>> map = new HashMap<String, Map<String, X509Cert>>();
        Map<String, X509Cert> sameAppIdCerts = new HashMap<String, X509Cert>();
        String scFile = "", appId = "", issuerNum = "";
        X509Cert sc = null;
        List<CdsSignCertInfo> list = null;
        String dn = "";
        try
        {
            list = getCdsSignCertsInfo();
        } catch (CinasException e)
        {
            throw new CSSException("10706369", "获取签名证书集合时发生错误。可能原因：解析XML文件出现异常！",
                    positionClass + "getCdsRootCertsFromXml()", e);
        }
        for (int i = 0; i < list.size(); i++)
        {
            CdsSignCertInfo csci = list.get(i);
            dn = csci.getDn();
            // Entries without a DN are left out of both indexes.
            if (dn == null || dn.trim().equals(""))
                continue; //跳过没有证书DN的配置
            scFile = csci.getSrcFile();
            appId = csci.getAppId();
            try
            {
                sc = getCdsSignCert(scFile);
                issuerNum = (sc.getIssuer() + (sc.getSerialNumber())
                        .toString(16)).toLowerCase();
                if ("appId".equals(flag))
                {
                    if (map.containsKey(appId))
                    {
                        sameAppIdCerts = map.get(appId);
                        sameAppIdCerts.put(issuerNum, sc);
                    } else
                    {
                        sameAppIdCerts = new HashMap<String, X509Cert>();
                        sameAppIdCerts.put(issuerNum, sc);
                    }
                    map.put(appId, sameAppIdCerts);
                } else if ("dn".equals(flag))
                {
                    if (map.containsKey(dn))
                    {
                        sameAppIdCerts = map.get(dn);
                        sameAppIdCerts.put(issuerNum, sc);
                    } else
                    {
                        sameAppIdCerts = new HashMap<String, X509Cert>();
                        sameAppIdCerts.put(issuerNum, sc);
                    }
                    map.put(dn, sameAppIdCerts);
                } else
                {
                    throw new CSSException("10706370", positionClass
                            + "getCdsSignCertsFromXml()",
                            "获取签名证书集合时发生错误。可能原因：参数非法！");
                }
            } catch (CSSException ce)
            {
                // A failure for one entry, such as a missing certificate file, is printed and that
                // entry is left out while loading continues.
                System.err.println("加载应用 " + appId + " 下的签名证书出错！");
            }
        }
        return map;
    }

    /**
     * Lowercases issuerSN to match the container's keys and returns the first appId whose inner
     * map holds it, or "" when none does; a null issuerSN throws a NullPointerException.
     */
    public String getAppIdFromContainer(String issuerSN) throws CSSException
    {
        String appId = "";
        String t_appId = "";
        Map<String, Map<String, X509Cert>> map = getCdsSignCertsFromContKeyAppId();
        Map<String, X509Cert> twoMap = null;
        issuerSN = issuerSN.toLowerCase();
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext())
        {
            t_appId = iter.next();
            twoMap = map.get(t_appId);
            if (twoMap.containsKey(issuerSN))
            {
                appId = t_appId;
                break;
            }
        }
        return appId;
    }

    /**
     * Copies the validity dates, as formatted text, and the signature algorithm name from the
     * certificate into csci.
     */
    public void setCdsSignCertProperties(X509Cert sc, CdsSignCertInfo csci)
            throws CSSException
    {
        csci.setNotAfterDate(formatter.format(sc.getNotAfter()));
        csci.setNotBeforeDate(formatter.format(sc.getNotBefore()));
        csci.setSignAlg(sc.getSignatureAlgName());
    }

    /**
     * Writes the certificate's encoded bytes to the key apply directory and returns the file name
     * for the entry's srcFile. A false save result becomes 10706371, an encoding failure 10706372.
     */
    String saveCdsSignCertFile(X509Cert rc) throws CSSException
    {
        String rcFileName = createCdsSignCertFileName(rc);
        try
        {
            boolean cfFlag = saveFile(
                    rc.getEncoded(),
                    CSSConstants.CDS_KEY_APPLY_PATH + File.separator,
                    rcFileName);
            if (!cfFlag)
            {
                throw new CSSException("10706371", positionClass
                        + ".saveRootCertFile()", "保存签名证书到物理磁盘失败！");
            }
        } catch (PKIException e)
        {
            throw new CSSException("10706372",
                    "保存签名证书到物理磁盘时发生错误。可能原因：提取文件字节数据出现异常！", positionClass
                            + ".saveRootCertFile2Disk()", e);
        }
        return rcFileName;
    }

    /**
     * Uses the uppercase hex serial, so serial 255 gives signcert_FF.cer; certificates from
     * different issuers with the same serial get the same name.
     */
    String createCdsSignCertFileName(X509Cert sc)
    {
        String scFileName = "signcert_" + sc.getSerialNumber().toString(16).toUpperCase() + ".cer";
        return scFileName;
    }

    /**
     * Certificate and key files are deleted from the same directory.
     */
    boolean delCdsSignCertFile(String fileName)
    {
        return removeFile(CSSConstants.CDS_KEY_APPLY_PATH + File.separator,
                fileName);
    }

    boolean delCdsKeyFile(String fileName)
    {
        return removeFile(CSSConstants.CDS_KEY_APPLY_PATH + File.separator,
                fileName);
    }

    /**
     * Removes just this certificate, keyed by issuer plus hex serial, from both the appId and the
     * DN index.
     */
    void delCdsSignCertFromContainer(String appId, X509Cert sc)
            throws CSSException
    {
        if (signCertContainer == null)
            loadIntoContainer();
        signCertContainer.delSignCertKeyAppId(appId, sc.getIssuer()
                + sc.getSerialNumber().toString(16));
        signCertContainer.delSignCertKeyDn(sc.getSubject(), sc.getIssuer()
                + sc.getSerialNumber().toString(16));
    }

    /**
     * Removes every certificate stored under the appId and under the DN.
     */
    void delCdsSignCertFromContainer(String appId, String dn)
            throws CSSException
    {
        if (signCertContainer == null)
            loadIntoContainer();
        signCertContainer.delSignCertKeyAppId(appId);
        signCertContainer.delSignCertKeyDn(dn);
    }

    /**
     * Requires at least one root certificate for the application (10706373 otherwise). The signing
     * certificate passes if any root verifies it, and 10706374 is thrown when none does.
     */
    public void checkCdsSignCertIssue(String appId, X509Cert _cert)
            throws CSSException, CinasException
    {
        Collection<X509Cert> rootCerts = cdsRootCertManage
                .getCdsRootCertsFromContainer(appId);
        boolean valid = false;
        X509Cert rc = null;
        if (rootCerts == null || rootCerts.isEmpty() || rootCerts.size() == 0)
        {
            throw new CSSException("10706373", positionClass
                    + ".checkCdsSignCertIssue()", "请先为当前应用导入签名根证书！");
        }
        Iterator<X509Cert> iter = rootCerts.iterator();
        while (iter.hasNext())
        {
            rc = iter.next();
            if (CSSConstants.signRootCertContainer.verify(rc, _cert))
            {
                valid = true;
                break;
            }
        }
        if (!valid)
        {
            throw new CSSException("10706374", positionClass
                    + ".checkCdsSignCertIssue()", "导入的签名证书不是当前应用的根证所签发！");
        }
    }
}
