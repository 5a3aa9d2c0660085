/*
 * Loads CssConfig.xml into one shared instance and acts as a certificate repository for the
 * signing service. It resolves signing certificates and RSA private keys by application id, by DN
 * or by issuer plus serial number, and leaves storage to CdsSignCertManage and the load mode to
 * CdsAlgManage. The operation mode read at construction decides whether keys come from stored key
 * objects or from a numbered key inside a hardware device, and which cached crypto session is
 * opened. Root certificates, trusted signer certificates and revoked serials come from containers
 * held in CSSConstants. verifyCertChain walks upward through issuers by checking signatures, and
 * several getters build the certificate auto-apply endpoint from the XML with defaults.
 */
package cn.com.talvevo.assp.css;

import cn.com.talvevo.assp.css.certdownload.workThread.CertDownLoadServer;
import cn.com.talvevo.assp.css.config.info.CdsSignCertInfo;
import cn.com.talvevo.assp.css.console.model.signmanage.CdsAlgManage;
import cn.com.talvevo.assp.css.console.model.signmanage.CdsSignCertManage;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.dsign.DSignException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.crldownload.CRLDownLoadServer;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.sirius.repository.AbstractCertificateRepository;
import cn.com.talvevo.sirius.util.LibMode;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.Key;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;

/**
 * Overrides getCRLs, getX509Cert(String) and getPrivateKey(String, X509Cert) so the base
 * repository can look up certificates, keys and revocation data through this configuration.
 */
public class CSSConfig extends AbstractCertificateRepository {
    private static final Log log = LogFactory.getLog(CSSConfig.class);
    private static final String PRIVATEKEY = "PRIVATEKEY";
    // 默认发送申请证书数据的主机端口
    private final int DEFAULT_CERT_APPLY_HOST_PORT = 8443;
    // 默认证书申请的服务URL
    private static final String DEFAULT_CERT_APPLY_URL = "certdownloadservlet";
    private static CSSConfig cssconfig = null;
    /**
     * Static, so the parsed document is shared by every instance; the constructor replaces it and
     * all XML getters read from it.
     */
    static Document configDocument = null;
    private File configFile = null;
    private Session softsession = null;
    private Session hardsession = null;
    // 加密机操作模式
    private LibMode libMode = LibMode.SOFTWARE;
    // 证书申请的主机地址
    private String certApplyHostAddr = "";
    // 证书申请的主机端口
    private int certApplyHostPort = 0;

    /**
     * Once an instance exists, later calls return it unchanged and ignore configFilePath; the file
     * name is always CssConfig.xml.
     */
    public static CSSConfig getInstance(String configFilePath)
            throws CSSException {
        if (cssconfig == null) {
            synchronized (CSSConfig.class) {
                // 构造函数的配置文件路径、文件名
                cssconfig = new CSSConfig(configFilePath, "CssConfig.xml");
            }
        }
        return cssconfig;
    }

    /**
     * The document must be parsed before init runs, because init reads the operation mode from it.
     */
    CSSConfig(String configFilePath, String configFilename)
            throws CSSException {
        configFile = new File(configFilePath, configFilename);
        configDocument = XmlUtil.getDocument(configFile);
        init();
    }

    public String getConfigFilePath() {
        return configFile.getParent();
    }

    private Map<String, Map<String, X509Cert>> getAllOfRootCerts() {
        if (CSSConstants.rootCertContainer != null)
            return CSSConstants.rootCertContainer.getRootCerts();
        else
            return null;
    }

    /**
     * Candidate issuers are keyed by the lower-cased, trimmed issuer DN of the given certificate,
     * so the lookup ignores case and surrounding spaces in the DN.
     */
    private Map<String, X509Cert> findRootCertsBySubject(X509Cert rootCert) {
        Map<String, Map<String, X509Cert>> rootCertsMap = getAllOfRootCerts();
        return rootCertsMap.get(rootCert.getIssuer()
                .toString().trim().toLowerCase());
    }

    /**
     * Fetches the download server on each call and stores it in CSSConstants as a side effect;
     * _hashType is fixed at 1, and both branches return the same issuer-and-serial container, or
     * null when no server instance is available.
     */
    private Map<String, X509Cert> getAllOfTrustedSignerCerts() {
        CSSConstants.certDownLoadServer = CertDownLoadServer.getInstance();
        int _hashType = 1;
        switch (_hashType) {
            case 1:
                if (CSSConstants.certDownLoadServer != null)
                    return CSSConstants.certDownLoadServer
                            .getIssuerAndSNContainer();
                else
                    return null;
            default:
                if (CSSConstants.certDownLoadServer != null)
                    return CSSConstants.certDownLoadServer
                            .getIssuerAndSNContainer();
                else
                    return null;
        }
    }

    /**
     * Only an OperationMode of "hardware", matched after trimming and ignoring case, selects the
     * hardware library; a missing value or a read error keeps software mode, and the error is only
     * logged.
     */
    private void init() {
        String tmpstr = "";
        try {
            tmpstr = XmlUtil
                    .getElementText(configDocument,
                            "/ServicesConfig/CommonConfig/OperationMode");
            if (tmpstr != null && tmpstr.trim().equalsIgnoreCase("hardware")) {
                libMode = LibMode.HARDWARE;
            }

        } catch (CinasException ce) {
            log.error(ce.getMessage(), ce);
        }
    }

    private String getLoadMode() throws CSSException {
        return CdsAlgManage.getInstance(this).getDSAlgNodeText("LoadMode");
    }

    /**
     * In software mode the stored key object is a map whose PRIVATEKEY entry supplies the encoded
     * RSA key. In hardware mode the stored object is a string holding the device's internal key
     * number. Parse failures, PKI errors and config read errors are all wrapped into the same
     * CSSException code.
     */
    private JKey getDSPrivKey(String appId) throws CSSException {

        try {
            Map<String, Key> storeKeyPassword;
            if (libMode == LibMode.SOFTWARE) {
                storeKeyPassword = (Map<String, Key>) CdsSignCertManage
                        .getInstance(this).getKeyObject(appId);
                Key key = storeKeyPassword.get(PRIVATEKEY);
                return new JKey("RSA_Private", key.getEncoded());
            } else {
                int privKeyNo = Integer.parseInt((String) CdsSignCertManage
                        .getInstance(this).getKeyObject(appId));
                // Marking the key as not exportable and giving its key number makes
                // generateKeyPair address the existing key in the device, sized by the PrivKey
                // length attribute of this application's sign certificate entry.
                GenKeyAttribute attribute = new GenKeyAttribute();
                attribute.setIsExport(false);
                // 加密机内部密钥编号
                attribute.setKeyNum(privKeyNo);
                Mechanism mechanism = null;
                mechanism = new Mechanism("RSA", attribute);
                JKeyPair keyPair = null;
                // 按配置中私钥的长度取得非对称密钥
                int usingPrivKeyLng = Integer
                        .parseInt(CdsSignCertManage
                                .getInstance(this)
                                .getSignCertNodeAttributeValue(appId, "PrivKey",
                                        "length"));
                keyPair = this.getSession().generateKeyPair(mechanism,
                        usingPrivKeyLng);
                return keyPair.getPrivateKey();
            }
        } catch (PKIException e) {
            throw new CSSException("10600014",
                    "cn.com.talvevo.assp.css.CSSConfig.setDSPrivKey()", "从加密机中获取私钥失败", e);
        } catch (NumberFormatException e) {
            throw new CSSException("10600014",
                    "cn.com.talvevo.assp.css.CSSConfig.setDSPrivKey()", "从加密机中获取私钥失败", e);
        } catch (CinasException e) {
            throw new CSSException("10600014",
                    "cn.com.talvevo.assp.css.CSSConfig.setDSPrivKey()", "从加密机中获取私钥失败", e);
        }
    }

    /**
     * Lazily opens and caches one session per mode under the instance lock. If opening fails, it
     * returns null and leaves the cache empty, so the next call tries again.
     */
    private synchronized Session getSession(LibMode hardwareLib) {
        JCrypto jCrypto = null;
        if (hardwareLib == LibMode.SOFTWARE) {
            if (softsession == null) {
                try {
                    jCrypto = JCrypto.getInstance();
                    jCrypto.initialize("JSOFT_LIB", null);
                    softsession = jCrypto.openSession("JSOFT_LIB");
                } catch (PKIException ex1) {
                    return null;
                }
            }
            return softsession;
        } else {
            if (hardsession == null) {
                try {
                    jCrypto = JCrypto.getInstance();
                    jCrypto.initialize("JSJY05B_LIB", new Integer(2));
                    hardsession = jCrypto.openSession("JSJY05B_LIB");
                } catch (PKIException ex1) {
                    return null;
                }
            }
            return hardsession;
        }
    }

    /**
     * Takes the revoked-serial map from the CRL download server and stores that server in
     * CSSConstants as a side effect.
     */
    @Override
    protected Map<String, Set<BigInteger>> getCRLs() {
        CSSConstants.crlDownLoadServer = CRLDownLoadServer.getInstance();
        return CSSConstants.crlDownLoadServer.getHmCrl();
    }

    /**
     * The lookup key is the issuer name's string form followed directly by the decimal serial, for
     * example issuer text "CN=Root" with serial 255 gives "CN=Root255".
     */
    public X509Cert getX509CertFromLDAP(X509Name issuerSubject,
            BigInteger certSerialNumber) {
        X509Cert cert = getAllOfTrustedSignerCerts().get(
                issuerSubject + certSerialNumber.toString());
        return cert;
    }

    /**
     * 根据签发者与证书序列号查找证书
     *
     * @param issuerDN
     *            签发者
     * @param sn
     *            证书序列号
     * @throws CinasException
     * @throws CSSException
     */
    public X509Cert getX509Cert(X509Name issuerDN, BigInteger sn)
            throws CinasException, CSSException {
        // Walks the configured sign certificate entries and takes the source file of the first
        // entry whose issuer parses to an equal X509Name and whose stored serial equals the
        // upper-case hex serial (255 must be stored as "FF"). With no match the file name stays
        // empty and is still passed on.
        List<CdsSignCertInfo> list = CdsSignCertManage.getInstance(this)
                .getCdsSignCertsInfo();
        Iterator<CdsSignCertInfo> iter = list.iterator();
        String cn1 = "";
        while (iter.hasNext()) {
            CdsSignCertInfo info = iter.next();
            String isdn = info.getIssuer();
            String scsn = info.getSn();
            // 按照证书序列号及签发者查找证书文件
            if (issuerDN.equals(new X509Name(isdn))
                    && sn.toString(16).toUpperCase().equals(scsn)) {
                cn1 = info.getSrcFile();
                break;
            }
        }
        return CdsSignCertManage.getInstance(this).getCdsSignCert(cn1);
    }

    @Override
    public X509Cert getX509Cert(String applyId) throws CSSException {
        // LoadMode is compared case-sensitively; only "appId" and "dn" are supported, and any
        // other value gives null.
        String loadMode = getLoadMode();
        X509Cert sc = null;
        if (loadMode.equals("appId")) {
            // 读取证书文件时使用appLabel作为标识文件名来读取
            sc = CdsSignCertManage.getInstance(this)
                    .getCdsSignCertFromContainerKeyAppId(applyId);
        } else if (loadMode.equals("dn")) {
            // 读取证书文件时使用证书的dn作为标识文件名来读取
            sc = CdsSignCertManage.getInstance(this)
                    .getCdsSignCertFromContainerKeyDn(applyId);
        } else {
            return null;
        }
        return sc;
    }

    /**
     * 用证书颁发者及序列号来查找私钥
     *
     * @param issuerDN
     *            签发者
     * @param sn
     *            证书序列号
     * @throws CinasException
     * @throws CSSException
     * @throws DSignException
     */

    public JKey getPrivateKey(String issuerDN, BigInteger sn)
            throws CinasException, CSSException, DSignException {
        // Unlike the X509Name overload of getX509Cert, the issuer is compared here as a plain
        // string, so it must match the stored text exactly; the serial must match in upper-case
        // hex.
        String isdn = "", scsn = "", pf = "";
        List<CdsSignCertInfo> list = CdsSignCertManage.getInstance(this)
                .getCdsSignCertsInfo();
        Iterator<CdsSignCertInfo> iter = list.iterator();
        Map<String, Key> map = null;
        Key key = null;
        while (iter.hasNext()) {
            CdsSignCertInfo info = iter.next();
            isdn = info.getIssuer();
            scsn = info.getSn();
            // 按照证书序列号及签发者查找私钥信息
            if (issuerDN.equals(isdn)
                    && sn.toString(16).toUpperCase().equals(scsn)) {
                pf = info.getPrivKey();
                break;
            }
        }
        // A matching entry with no private key file, or no matching entry at all, gives null
        // rather than an exception.
        if (!"".equals(pf) && pf != null) {
            map = (Map<String, Key>) CdsSignCertManage.getInstance(this)
                    .readKeyObject(pf);
            key = map.get(PRIVATEKEY);
            // 构造JKey实例
            return new JKey("RSA_Private", key.getEncoded());
        } else
            return null;
    }

    @Override
    public JKey getPrivateKey(String applyId, X509Cert sc) throws CSSException {
        // In "dn" mode the application id is found by issuer text plus lower-case hex serial, so
        // serial 255 gives key suffix "ff". Any CSSException from key loading is swallowed and
        // null is returned.
        String loadMode = getLoadMode();
        String appId = "";
        if (loadMode.equals("appId")) {
            appId = applyId;
        } else if (loadMode.equals("dn")) {
            appId = CdsSignCertManage.getInstance(this).getAppIdFromContainer(
                    sc.getIssuer() + sc.getSerialNumber().toString(16));
        } else {
            return null;
        }
        try {
            return getDSPrivKey(appId);
        } catch (CSSException ex) {
            return null;
        }
    }

    public Session getSession() {
        return getSession(this.getLibMode());
    }



    /**
     * 构建并返回证书链
     *
     * @throws CSSException
     */

    public List<X509Cert> verifyCertChain(X509Cert cert,
                                          boolean verifyAllOfChain) throws CSSException {
        // The result never contains the input certificate itself: it starts with its direct
        // issuer, or holds only the certificate when it is self-signed.
        List<X509Cert> certChain = new ArrayList<X509Cert>();
        if (X509CertUtil.isSelfSignedRootCert(cert)) {
            certChain.add(cert);
            return certChain;
        }


        // 从字典中通过证书签发者获取所有可能的签发证书，不存在则抛出异常
        Map<String, X509Cert> _map = findRootCertsBySubject(cert);
        // Both a missing candidate set and a set where no candidate verifies raise the same error
        // code.
        if (_map == null || _map.size() == 0) {
            throw new CSSException("10702025",
                    " 未找到该证书的签发根证!",
                    "CSSHandler.verifyCertPath()", null);
        }
        // 遍历所有的签发证书
        X509Cert rootCert = null;
        boolean isSucceed = false;
        // Tries each non-null candidate in turn until one's public key verifies the certificate's
        // signature; a PKIException only skips that candidate. If the map holds only nulls,
        // isSucceed stays false and the error below is thrown.
        for (Iterator<X509Cert> it = _map.values().iterator(); it.hasNext();) {
            rootCert = it.next();
            if (rootCert == null) {
                continue;
            }



            Session session = this.getSession(this.getLibMode());
            isSucceed = X509CertUtil.verify(session, rootCert, cert);

            try {
                isSucceed = cert.verify(rootCert.getPublicKey(), session);
            } catch (PKIException e) {
                continue;
            }
            if (isSucceed) {
                break;
            }
        }
        if (!isSucceed) {
            throw new CSSException("10702025",
                    " 未找到该证书的签发根证!",
                    "CSSHandler.verifyCertPath()", null);
        }
        // 如果校验成功且需校验整条链，继续构建证书链
        if (isSucceed && verifyAllOfChain) {
            // The recursion only ever returns a list or throws, so this check always passes; a
            // failure higher up the chain surfaces as the thrown CSSException, and the direct
            // issuer followed by the rest of its chain is added to the returned list.
            List<X509Cert> upperChain = verifyCertChain(rootCert, verifyAllOfChain);
            if (upperChain != null) {
                certChain.add(rootCert);
                if (!X509CertUtil.isSelfSignedRootCert(rootCert)) {
                    certChain.addAll(upperChain);
                }
                return certChain;
            } else {
                return certChain;
            }
        } else {
            // When the full chain is not requested, the result is only the direct issuer that
            // verified.
            certChain.add(rootCert);
            return certChain;
        }
    }


    /**
     * A blank host gives an empty string, while a config read error gives null; the field is
     * overwritten on each call.
     */
    public String getApplyCertHostAddr() {
        try {
            certApplyHostAddr = XmlUtil
                    .getElementText(configDocument,
                            "/ServicesConfig/DSignServiceConfig/CertAutoApply/HostAddr");
            if (certApplyHostAddr == null
                    || certApplyHostAddr.trim().length() == 0)
                return "";
            else
                return certApplyHostAddr;
        } catch (CinasException ce) {
            return null;
        }
    }

    /**
     * 8443 is passed as the default for the Port element; a read error gives -1.
     */
    public int getApplyCertHostPort() {
        try {
            certApplyHostPort = XmlUtil.getIntElementText(configDocument,
                    "/ServicesConfig/DSignServiceConfig/CertAutoApply/Port",
                    DEFAULT_CERT_APPLY_HOST_PORT);
            return certApplyHostPort;
        } catch (CinasException ce) {
            return -1;
        }
    }

    /**
     * A missing or blank URI falls back to certdownloadservlet; a read error gives null.
     */
    public String getApplyCertServiceURI() {
        try {
            String certApplyURI = XmlUtil
                    .getElementText(configDocument,
                            "/ServicesConfig/DSignServiceConfig/CertAutoApply/URI");
            if (certApplyURI == null || certApplyURI.trim().length() == 0) {
                certApplyURI = DEFAULT_CERT_APPLY_URL;
            }

            return certApplyURI;
        } catch (CinasException ce) {
            return null;
        }
    }

    public String getApplyCertURL() {
        try {
            certApplyHostAddr = XmlUtil
                    .getElementText(configDocument,
                            "/ServicesConfig/DSignServiceConfig/CertAutoApply/HostAddr");
            if (certApplyHostAddr == null
                    || certApplyHostAddr.trim().length() == 0)
                return "0";
            certApplyHostPort = XmlUtil.getIntElementText(configDocument,
                    "/ServicesConfig/DSignServiceConfig/CertAutoApply/Port",
                    DEFAULT_CERT_APPLY_HOST_PORT);

            String certApplyURI = XmlUtil
                    .getElementText(configDocument,
                            "/ServicesConfig/DSignServiceConfig/CertAutoApply/URI");
            if (certApplyURI == null || certApplyURI.trim().length() == 0) {
                certApplyURI = DEFAULT_CERT_APPLY_URL;
            }

            return "https://" + certApplyHostAddr + ":" + certApplyHostPort
                    + "/" + certApplyURI;
        } catch (CinasException ce) {
            return null;
        }
    }

    public File getConfigFile() {
        return configFile;
    }

    /**
     * A read error is swallowed and leaves the initial empty string, so callers get "" on error
     * and null only when the element text itself is null.
     */
    public String getDigestAlgID() {
        String DigestAlg = "";
        try {
            DigestAlg = XmlUtil
                    .getElementText(configDocument,
                            "/ServicesConfig/DSignServiceConfig/DSAlg/DigestAlg");

        } catch (CinasException ex) {
        }

        if (DigestAlg != null)
            return DigestAlg;
        else
            return null;

    }

    /**
     * @return the libMode
     */
    public LibMode getLibMode() {
        return libMode;
    }

    /**
     * Always returns a new empty list and ignores applyId.
     */
    public List<X509Cert> getX509CertChain(String applyId) throws CSSException {
        return new ArrayList<X509Cert>();
    }
}
