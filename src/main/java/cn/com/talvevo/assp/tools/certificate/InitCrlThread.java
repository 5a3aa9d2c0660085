/*
 * Runs as a thread that periodically rebuilds an in-memory revocation table from the .crl files
 * under a directory. Each CRL is parsed, its issuer is looked up in the trust-root map given to
 * setHmRootCert, and its signature is verified with that root's public key. Only verified CRLs add
 * their revoked serial numbers, keyed by issuer. run loads once at start and again whenever its
 * once-per-second counter reaches the refresh interval in minutes. processCrlFile shares the
 * object lock with that loop and resets the counter, so an outside call also delays the next
 * scheduled reload.
 */
package cn.com.talvevo.assp.tools.certificate;

import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.cipher.JKey;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * InitCrlThread扩展定义Thread线程，负责读取指定目录的crl文件，将crl加载到hashmap中去
 */
public class InitCrlThread extends Thread {
    private String strCrlPath    = "";

    /**
     * 0 lists the directory with the one-argument GlobalMethod.getFiles; any other value is passed
     * as the second argument of its two-argument form.
     */
    private int    checkLevel    = 0;

    /**
     * Issuer to a map from upper-case hex serial number to the string TRUE; the same map object is
     * refilled by every reload.
     */
    public  HashMap hmCrl         = new HashMap();

    /**
     * Keyed by the issuer string from CertCrlVerify.getIssuer(true); each value holds the root's
     * CertVerify under Constants.CERT_X509CERT. It is dereferenced without a null check once a CRL
     * parses, so it must be set before the first reload.
     */
    private HashMap hmRootCert = null; /* 信任根HashMap */

    private boolean blnInitCrlAtOnce = true; /* 标记，是否第一次时加载 */
    /**
     * Minutes here, because run compares it times 60 with a counter that grows once per second;
     * the default 60 means one reload per hour, and 2 means one after about 120 ticks.
     */
    private int intRefashInterval = 60;
    private int tIntTimeNum = 0;

    public InitCrlThread(String strTemp) {
        super.setName(strTemp);
    }

    /**
     * 定义线程的run方法
     */
    public void run() {
        try {
            // A CinasException from processCrlFile or an interrupt during sleep leaves this loop
            // through a catch below, which ends the thread.
            while (true) {
                synchronized (this) {
                    if (blnInitCrlAtOnce) {
                        processCrlFile();
                        blnInitCrlAtOnce = false;
                        tIntTimeNum = 0;
                    } else if (tIntTimeNum >= (intRefashInterval * 60)) {
                        processCrlFile();
                        blnInitCrlAtOnce = false;
                        tIntTimeNum = 0;
                    }
                    // Incremented after a reload too, so the next reload comes about interval*60
                    // ticks after the previous one.
                    tIntTimeNum++;
                }
                Thread.sleep(1000);
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        } catch (CinasException ce) {
            ce.printStackTrace();
        }
    }

    /**
     * 从外部获取信任根证书
     * @param _hmRootCert
     */
    public void setHmRootCert(HashMap _hmRootCert) {
        this.hmRootCert = _hmRootCert;
    }

    /**
     * 设置CRL刷新时间间隔
     * @param _intRefashTime
     */
    public void setRefashTime(int _intRefashTime) {
        this.intRefashInterval = _intRefashTime;
    }

    /**
     * 设置CRL文件路径
     * @param strCrlPath
     */
    public void setCrlPath(String strCrlPath) {
        this.strCrlPath = strCrlPath;
    }

    public String getCrlPath() {
        return this.strCrlPath;
    }

    public HashMap getHmCrl() {
        return this.hmCrl;
    }

    /**
     * 读取crl文件方法
     */
    public synchronized void processCrlFile() throws CinasException {
        tIntTimeNum = 0;  // 重置时间
        // A new map is filled from the files and then copied into hmCrl in one step, so readers
        // holding hmCrl keep the previous entries while the files are read.
        HashMap tHmCrl = new HashMap();

        /**
         * 提取出该目录下所有的.crl文件名
         */
        List tAlFiles = new ArrayList();
        if (checkLevel == 0)
            tAlFiles = GlobalMethod.getFiles(this.strCrlPath);
        else
            tAlFiles = GlobalMethod.getFiles(this.strCrlPath, this.getCheckLevel());

        tAlFiles = GlobalMethod.getFiles(tAlFiles, Constants.EXT_CRL);
        for (int j = 0; j < tAlFiles.size(); j++) {
            String strFile = tAlFiles.get(j).toString();
            boolean tBlnCheckCrl = false; // CRL校验结果
            String tCrlIssuer = ""; // CRL中的颁发者
            CertCrlVerify crl = null;

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(strFile);
                crl = new CertCrlVerify(fis);
                // A read or parse failure leaves crl null, so the file is skipped without
                // verification; the stream is closed in both cases.
                tCrlIssuer = crl.getIssuer(true);
            } catch (PKIException pkie) {
                pkie.printStackTrace();
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException ex) {
                    ;
                }
            }

            // CRL校验
            if (crl != null) {
                // A CRL whose issuer has no trust-root entry stays unverified and is not loaded.
                HashMap tHmRootCert = (HashMap) hmRootCert.get(tCrlIssuer);
                // 得到签发者证书
                if (tHmRootCert != null) {
                    CertVerify tRootCert = (CertVerify) (tHmRootCert.get(Constants.CERT_X509CERT));
                    try {
                        JKey tJKeyRootCert = tRootCert.getPublicKey();
                        // tBlnCheckCrl stays false unless this returns true; a PKIException while
                        // fetching the key or verifying also leaves it false.
                        tBlnCheckCrl = crl.verify(tJKeyRootCert, Constants.session);
                    } catch (PKIException pkie) {
                        pkie.printStackTrace();
                    }
                }
            }
            if (tBlnCheckCrl) {
                try {
                    ASN1InputStream dis = new ASN1InputStream(new FileInputStream(strFile));
                    ASN1Sequence derSeq = (ASN1Sequence) dis.readObject();
                    CertificateList certList = new CertificateList(derSeq);
                    TBSCertList.CRLEntry[] crlEntris = certList.getTBSCertList().getRevokedCertificates();
                    // A CRL with no revoked entries adds nothing, so its issuer gets no entry;
                    // several files from one issuer merge into one serial map.
                    if (crlEntris != null) {
                        // 每个颁发者一个吊销序列号表
                        HashMap hmCaCrlSN = (HashMap) tHmCrl.get(tCrlIssuer);
                        if (hmCaCrlSN == null) {
                            hmCaCrlSN = new HashMap();
                        }
                        for (int k = 0; k < crlEntris.length; k++) {
                            // Example: serial 255 becomes ff from BigInteger.toString(16), then
                            // FF; leading zeros are not kept, so lookups must use the same form.
                            String strSN = crlEntris[k].getUserCertificate().getValue().toString(16).toUpperCase();
                            hmCaCrlSN.put(strSN, "TRUE");
                        }
                        tHmCrl.put(tCrlIssuer, hmCaCrlSN);
                    }
                    dis.close();
                } catch (FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        // Refilling the existing object rather than replacing the reference keeps maps already
        // returned by getHmCrl showing the current contents.
        hmCrl.clear();
        hmCrl.putAll(tHmCrl);
    }

    public int getCheckLevel() {
        return checkLevel;
    }

    public void setCheckLevel(int checkLevel) {
        this.checkLevel = checkLevel;
    }
}
