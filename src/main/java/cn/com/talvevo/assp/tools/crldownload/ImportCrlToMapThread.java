/*
 * Runs as a daemon thread that reloads revoked certificate serial numbers from the .crl files
 * under a directory. Each pass lists the directory, keeps the .crl files, parses each as an
 * X509CRL and, if the shared trust-root container accepts it, adds its revoked serials to a set
 * for its issuer. The new issuer-to-serials map then replaces the volatile hmCrl field, which
 * getHmCrl returns to callers such as the download server. Passes repeat with a sleep of the
 * refresh interval, in seconds, between them.
 */
package cn.com.talvevo.assp.tools.crldownload;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 
 * ImportCrlToMapThread扩展定义Thread线程，负责读取指定目录的crl文件，将crl加载到map中去
 */
public class ImportCrlToMapThread extends Thread {

    private static final Logger log = Logger.getLogger(ImportCrlToMapThread.class);

    private LogManager logger = LogManager.getHandle();

    private String strCrlPath = "";

    private int checkLevel = 0;

    /**
     * Issuer name as X509CRL.getIssuer returns it, to its set of revoked serial numbers; volatile
     * so other threads see each newly assigned map.
     */
    public volatile Map<String, Set<BigInteger>> hmCrl = new HashMap<String, Set<BigInteger>>();

    private boolean blnInitCrlAtOnce = true; /* 标记，是否第一次时加载 */

    /**
     * Seconds between passes; a value from setRefashTime applies from the next sleep.
     */
    private int intRefashInterval = 60;

    /**
     * Reset to 0 and then set to 1 on every pass, so within run it only decides which debug
     * message is logged.
     */
    private int tIntTimeNum = 0;

    private final String location = getClass().getName();

    /**
     * Constructor 构造ImportCrlToMapThread,指定此线程的名称并设为守护线程
     */
    public ImportCrlToMapThread() {
        super.setName("Init ImportCrlToMap Thread");
        super.setDaemon(true);
    }

    /**
     * 定义线程的run方法
     */
    public void run() {
        // An interrupt while sleeping is logged and ends the thread; the map keeps the contents of
        // the last pass.
        try {
            while (true) {
                synchronized (this) {
                    // These branches choose only the debug message; processCrlFile runs on every
                    // pass whatever the flag or counter holds.
                    if (blnInitCrlAtOnce) {
                        if (log.isDebugEnabled()) {
                            log.debug("[First load InitCrlThread]");
                        }
                    } else if (tIntTimeNum >= (intRefashInterval * 60)) {
                        if (log.isDebugEnabled()) {
                            log.debug("[Again load InitCrlThread]");
                        }
                    }
                    processCrlFile();
                    blnInitCrlAtOnce = false;
                    tIntTimeNum = 0;
                    tIntTimeNum++;
                }
                // The sleep is outside the lock, so setRefashTime and outside processCrlFile calls
                // can run meanwhile. Example: an interval of 1800 sleeps 1,800,000 ms, half an
                // hour.
                Thread.sleep(1 * intRefashInterval * 1000);
            }
        } catch (InterruptedException ie) {
            log.error(location + ".run()", ie);
        }
    }

    /**
     * 设置CRL刷新时间间隔
     * 
     * @param _intRefashTime
     */
    public synchronized void setRefashTime(int _intRefashTime) {
        this.intRefashInterval = _intRefashTime;
    }

    /**
     * 设置CRL文件路径
     * 
     * @param strCrlPath
     * 
     */
    public void setCrlPath(String strCrlPath) {
        this.strCrlPath = strCrlPath;
    }

    public String getCrlPath() {
        return this.strCrlPath;
    }

    public Map<String, Set<BigInteger>> getHmCrl() {
        return this.hmCrl;
    }

    /**
     * 读取crl文件方法
     * 
     */
    public synchronized void processCrlFile() {

        tIntTimeNum = 0; // 重置时间

        List tAlFiles = new ArrayList();

        if (log.isDebugEnabled()) {
            log.debug("CRL checkLevel is " + checkLevel);
        }
        // Level 0 uses the one-argument listing; any other level is passed to the two-argument
        // GlobalMethod.getFiles.
        if (checkLevel == 0) {
            // A listing failure is logged and the pass ends, keeping the previously loaded map
            // until the next pass.
            try {
                tAlFiles = GlobalMethod.getFiles(this.strCrlPath);
            } catch (CinasException e) {
                log.error(location + ".processCrlFile()", e);
                logger.errorLog(e.getErrCode(), location + ".processCrlFile()", e.getErrDesc(), e);
                return;
            }
        } else {
            try {
                tAlFiles = GlobalMethod.getFiles(this.strCrlPath, this.getCheckLevel());
            } catch (CinasException e) {
                log.error(location + ".processCrlFile()", e);
                logger.errorLog(e.getErrCode(), location + ".processCrlFile()", e.getErrDesc(), e);
                return;
            }
        }

        // The listing is narrowed to names carrying Constants.EXT_CRL.
        tAlFiles = GlobalMethod.getFiles(tAlFiles, Constants.EXT_CRL);
        // A new map is filled and then replaces hmCrl, so callers of getHmCrl never see it empty
        // or partly filled.
        Map<String, Set<BigInteger>> tHmCrl = new HashMap<String, Set<BigInteger>>();
        for (int j = 0; j < tAlFiles.size(); j++) {
            String strFile = tAlFiles.get(j).toString();
            if (log.isDebugEnabled()) {
                log.debug("[Crl path " + (j + 1) + "]: " + strFile);
            }

            X509CRL crl = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(strFile);
                // A parse failure throws PKIException, which is logged below before the next file;
                // the stream is closed either way.
                crl = new X509CRL(fis);
                // A CRL the trust roots do not accept is logged and skipped, leaving any set
                // already gathered for its issuer unchanged.
                if (doValidateCRL(crl)) {
                    String issuer = crl.getIssuer(); // CRL中的颁发者

                    if (log.isDebugEnabled()) {
                        log.debug("[Crl Issuer " + (j + 1) + "]: " + issuer);
                    }
                    CertificateList certificateList = crl.getCertificateList();
                    TBSCertList.CRLEntry[] crlEntry = certificateList.getRevokedCertificates();

                    Set<BigInteger> serialNumberSet = null;
                    // CRLs from one issuer accumulate into one set; a serial listed in several
                    // files appears once because a HashSet keeps no duplicates.
                    boolean isExisted = tHmCrl.containsKey(issuer);
                    if (isExisted) {
                        serialNumberSet = tHmCrl.get(issuer);
                    } else {
                        serialNumberSet = new HashSet<BigInteger>();
                    }

                    // A CRL with no revoked entries still gives its issuer an entry, an empty set
                    // if no other file added serials.
                    for (int i = 0; (crlEntry != null && i < crlEntry.length); i++) {
                        BigInteger serialNumber = crlEntry[i].getUserCertificate().getValue();
                        if (!serialNumberSet.contains(serialNumber)) {
                            serialNumberSet.add(serialNumber);
                        }
                    }

                    tHmCrl.put(issuer, serialNumberSet);
                } else {
                    log.error(location + ".processCrlFile() : 当前的crl不是信任根证所签发,不能加载到系统内部");
                }
            } catch (PKIException pkie) {
                log.error(location + ".processCrlFile()", pkie);
            } catch (FileNotFoundException fnfe) {
                log.error(location + ".processCrlFile()", fnfe);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ex) {
                }
            }

        }
        // The previous map object is not modified, so a reference obtained earlier stays a
        // snapshot of the previous pass.
        this.hmCrl = tHmCrl;
        if (log.isDebugEnabled()) {
            log.debug("[Crl file map ]: " + hmCrl);
        }
    }

    /**
     * 校验指定CRL文件的合法性。
     * 
     * @param crl
     *            待校验的CRL
     * @return 若CRL文件合法,返回true,否则false
     */
    protected boolean doValidateCRL(X509CRL crl) {
        // The initial true is overwritten; the result is whatever the shared rootCertContainer's
        // verfiy returns.
        boolean flag = true;
        flag = CSSConstants.rootCertContainer.verfiy(crl); // 信任根证签发则认为该CRL是合法

        log.debug(location + ".doValidateCRL() [CRL验证 = " + (flag ? "成功" : "失败") + "]");

        return flag;
    }

    public int getCheckLevel() {
        return checkLevel;
    }

    public void setCheckLevel(int checkLevel) {
        this.checkLevel = checkLevel;
    }
}
