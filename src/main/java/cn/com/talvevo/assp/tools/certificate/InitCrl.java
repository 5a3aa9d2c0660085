/*
 * Singleton front end that holds the settings of a background daemon InitCrlThread reloading
 * revocation lists: CRL directory, check level, root certificate map and refresh interval. Each
 * setter keeps its value locally and forwards it to the current thread at once. start launches the
 * thread, stop ends it and builds a fresh thread with the kept settings so start can run again,
 * and refreshAtOnce performs one load on the caller's thread.
 */
package cn.com.talvevo.assp.tools.certificate;

import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.GlobalMethod;

import java.util.HashMap;

public class InitCrl {

    private static InitCrl initCrl = null;

    private static InitCrlThread initCrlThread = null;

    /**
     * Thread name; the constructor has already used it, so setAppName affects only threads created
     * later by stop.
     */
    private String strName = "Init CRL Thread";

    private String strCrlPath = "";

    // 检查等级
    private int intCheckLevel = 2;

    // 吊销列表
    private HashMap hmCrl = null;

    // 信任根证书
    private HashMap hmRootCert = null;

    // 重新加载Crl的时间间隔
    private int intRefashTime = 60;

    /**
     * The thread is a daemon, so it does not keep the JVM running by itself.
     */
    private InitCrl() {
        initCrlThread = new InitCrlThread(strName);
        initCrlThread.setDaemon(true);
    }

    public String getCrlPath() {
        return strCrlPath;
    }

    /**
     * Reads the thread's current CRL map directly, unlike refreshAtOnce, which also keeps a copy
     * in hmCrl.
     */
    public HashMap getHmCrl() {
        return initCrlThread.hmCrl;
    }

    public static InitCrl getInstance() {
        if (initCrl == null) {
            initCrl = new InitCrl();
        }
        return initCrl;
    }

    /**
     * Pushes the current root map, runs one CRL load synchronously on the calling thread and
     * caches the resulting map.
     */
    public HashMap refreshAtOnce() throws CinasException {
        initCrlThread.setHmRootCert(hmRootCert);
        initCrlThread.processCrlFile();
        hmCrl = initCrlThread.getHmCrl();
        return hmCrl;
    }

    public void setAppName(String _strName) {
        strName = _strName;
    }

    /**
     * Ensures the directory ends with the platform separator; e.g. "/data/crl" becomes
     * "/data/crl/" where the separator is "/". A null or blank path is stored as "".
     */
    public void setCrlPath(String _strCrlPath) {
        if (_strCrlPath != null && _strCrlPath.trim().length() != 0) {
            strCrlPath = _strCrlPath.substring(_strCrlPath.length() - 1).equals(
                    GlobalMethod.getFileSeparator()) ? _strCrlPath
                    : _strCrlPath + GlobalMethod.getFileSeparator();
        } else {
            strCrlPath = "";
        }

        initCrlThread.setCrlPath(strCrlPath);
    }

    /**
     * Same path normalization as setCrlPath, and also stores the check level so a thread rebuilt
     * by stop keeps it.
     */
    public void setCrlPath(String _strCrlPath, int _intCheckLevel) {
        if (_strCrlPath != null && _strCrlPath.trim().length() != 0) {
            strCrlPath = _strCrlPath.substring(_strCrlPath.length() - 1).equals(
                    GlobalMethod.getFileSeparator()) ? _strCrlPath
                    : _strCrlPath + GlobalMethod.getFileSeparator();
        } else {
            strCrlPath = "";
        }

        initCrlThread.setCrlPath(strCrlPath);
        initCrlThread.setCheckLevel(_intCheckLevel);
        intCheckLevel = _intCheckLevel;
    }

    public void setHmRootCert(HashMap _hmRootCert) {
        hmRootCert = _hmRootCert;
        initCrlThread.setHmRootCert(_hmRootCert);
    }

    public void setRefashTime(int _intRefashTime) {
        intRefashTime = _intRefashTime;
        initCrlThread.setRefashTime(intRefashTime);
    }

    public void start() {
        initCrlThread.start();
    }

    /**
     * A Thread cannot be started twice, so after stopping it a new thread receives the kept path,
     * level, interval and root map, letting start be called again.
     */
    public void stop() {
        initCrlThread.stop();
        initCrlThread = new InitCrlThread(strName);
        initCrlThread.setCrlPath(strCrlPath);
        initCrlThread.setCheckLevel(intCheckLevel);
        initCrlThread.setRefashTime(intRefashTime);
        initCrlThread.setHmRootCert(hmRootCert);
    }

    /**
     * True only while the current thread runs; after stop it is false until start is called.
     */
    public boolean isValid() {
        return initCrlThread.isAlive();
    }
}
