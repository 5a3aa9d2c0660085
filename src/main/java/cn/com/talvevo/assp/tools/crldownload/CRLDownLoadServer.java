/*
 * Coordinates CRL handling: init reads the XML configuration, publishes the save directory through
 * the shared Constants.SAVE_PATH and wipes its crl subdirectory. run creates one download thread
 * per configured CA and starts them, and startCrlToMapThread starts the thread that loads the
 * saved files into memory. start calls these three in that order, stops at the first exception and
 * logs it instead of throwing. restart stops the download threads and calls start again. getHmCrl
 * hands out the loader's current map from issuer to revoked serial numbers, and receive and send
 * are single-line socket helpers.
 */
package cn.com.talvevo.assp.tools.crldownload;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.crldownload.config.CRLConfigException;
import cn.com.talvevo.assp.tools.crldownload.config.CommonConfigModel;
import cn.com.talvevo.assp.tools.crldownload.config.ConfigFactory;
import cn.com.talvevo.assp.tools.crldownload.info.CAInfo;
import cn.com.talvevo.assp.tools.crldownload.util.Constants;
import cn.com.talvevo.assp.tools.crldownload.workThread.LDAPDownLoadThread;
import cn.com.talvevo.assp.tools.crldownload.workThread.WEBDownLoadThread;
import cn.com.talvevo.assp.tools.util.XmlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;

/**
 * This class provide the methods used manage download CRL threads
 */
public class CRLDownLoadServer {

    /**
     * Filled by run; runThreads starts what it holds and destroyThreads empties it.
     */
    private List<Thread> threadPool = new ArrayList<Thread>();

    private static CRLDownLoadServer serverInstance = null;

    private LogManager logger = LogManager.getHandle();

    private final static Logger log = Logger.getLogger(CRLDownLoadServer.class);

    private static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");

    /**
     * Raw CRLUpdateTime value from the configuration; startCrlToMapThread turns it into a refresh
     * interval in seconds.
     */
    private int crlUpdateTime = 0;

    private Map<String, Set<BigInteger>> hmCrl = null;

    private ImportCrlToMapThread importCrlToMapThread = null;

    /**
     * 获得实例
     * 
     * @return
     */
    public static CRLDownLoadServer getInstance() {
        // Created on the first call; the public constructor still allows other instances, each
        // with its own pool and loader.
        if (serverInstance == null) {
            serverInstance = new CRLDownLoadServer();
        }
        return serverInstance;
    }

    public CRLDownLoadServer() {

    }

    /**
     * 接收信息
     * 
     * @return
     * @throws IOException
     */
    public String receive(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        // Reads up to the first line break and returns null if the peer closes the stream first; a
        // new reader per call means bytes it buffers past that line are not seen by the next call.
        String message = in.readLine();
        return message;
    }

    /**
     * 发送信息
     * 
     * @throws IOException
     */
    public void send(Socket socket, String info) throws IOException {
        // Auto-flush is on, so println pushes the line to the socket at once.
        PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
        out.println(info);
    }

    /**
     * 销毁所有线程
     */
    public void destroyThreads() {
        // Removing each thread leaves the pool empty, so a later run fills it afresh; Thread.stop
        // ends each thread wherever it is.
        for (int i = threadPool.size() - 1; i >= 0; i--) {
            Thread thread = threadPool.remove(i);
            thread.stop();
        }
    }

    /**
     * 启动所有线程
     */
    public void runThreads() {
        // Threads start in reverse order of loading; one that cannot start, such as an already
        // started thread, is logged and the rest still start.
        for (int i = threadPool.size() - 1; i >= 0; i--) {
            Thread thread = threadPool.get(i);
            try {
                thread.start();
            } catch (RuntimeException e) {
                log.error("Thread : [" + thread.getName() + "] failed!");
            }
            if (log.isDebugEnabled()) {
                log.debug("Thread : [" + thread.getName() + "] start...");
            }
        }
    }

    /**
     * 
     * 初始化整个服务
     */
    public void init() throws CRLConfigException, CinasException, CSSException {
        if (log.isDebugEnabled()) {
            log.debug("Initialize CRL Threads");
        }

        Document doc = XmlUtil.getDocument(Constants.XMLFILE);
        Constants.SAVE_PATH = XmlUtil.getElementText(doc, "/config/GlobalSaveDir");
        // A non-numeric value throws NumberFormatException, which start catches and logs.
        crlUpdateTime = Integer.parseInt(XmlUtil.getElementText(doc, "/config/CRLUpdateTime"));

        // The crl directory and its contents are deleted and recreated on every init, so files
        // from earlier runs are gone before downloading starts.
        File crlDir = new File(Constants.SAVE_PATH + File.separator + "crl");
        initDir(crlDir);

        CommonConfigModel serverModel = ConfigFactory.createConfigModel(Constants.XMLFILE,
                "cn.com.talvevo.assp.tools.crldownload.config.CRLConfigModel");
        serverModel.parser("config/service", "cn.com.talvevo.assp.tools.crldownload.info.ServerInfo");

        logger.debugLog(getClass().getName() + ".init()", "CRLDownLoadServer初始化成功");

    }

    /**
     * 启动将crl加载进内存的线程
     * 
     */
    public void startCrlToMapThread() {
        if (log.isDebugEnabled()) {
            log.debug("Initialize ImportCrlToMap Threads");
        }
        // A loader left from an earlier start is stopped before being replaced.
        if (importCrlToMapThread != null) {
            importCrlToMapThread.stop();
        }
        importCrlToMapThread = new ImportCrlToMapThread();
        // A blank save path gives the loader a null path; otherwise it scans the crl subdirectory
        // with check level 3.
        if (Constants.SAVE_PATH == null || Constants.SAVE_PATH.trim().length() <= 0) {
            importCrlToMapThread.setCrlPath(null); // 不读取本地的证书信任库CRL
        } else {
            importCrlToMapThread.setCrlPath(Constants.SAVE_PATH + File.separator + "crl");
            importCrlToMapThread.setCheckLevel(3);
        }

        int tIntTemp = crlUpdateTime;
        // Examples: 0 stays 0 and becomes 1800 below; 1 gives 60; 2 gives 60*24*2 = 2880; any
        // other n gives 60*n, so 5 gives 300.
        switch (crlUpdateTime) {
        case 0:
            break;
        case 1:
            tIntTemp = 60 * tIntTemp;
            break;
        case 2:
            tIntTemp = 60 * 24 * tIntTemp;
            break;
        default:
            tIntTemp = 60 * tIntTemp;
        }
        tIntTemp = (tIntTemp == 0) ? (30 * 60) : tIntTemp; // 秒
        importCrlToMapThread.setRefashTime(tIntTemp); // CRL加载间隔,单位:秒
        importCrlToMapThread.start();
    }

    /**
     * 
     * 运行整个服务
     * 
     * @throws CRLConfigException
     */
    public void run() throws CRLConfigException {

        CommonConfigModel caModel = ConfigFactory.createConfigModel(Constants.XMLFILE,
                "cn.com.talvevo.assp.tools.crldownload.config.CRLConfigModel");
        caModel.parser("config/ca", "cn.com.talvevo.assp.tools.crldownload.info.CAInfo");
        // Each CA element yields at most one thread: mode 0 an LDAP downloader, mode 1 a WEB
        // downloader, and any other mode none.
        Enumeration casEnum = caModel.getInfoElements();
        while (casEnum.hasMoreElements()) {
            CAInfo caInfo = (CAInfo) casEnum.nextElement();
            Thread thread = null;
            Logger commonLogger = null;
            // An invalid entry throws at once, so later CAs are not read and runThreads is not
            // reached; threads queued for earlier entries remain in the pool unstarted until
            // destroyThreads clears it.
            if (caInfo.validata()) {
                if (caInfo.getMode().equals("0")) {// LDAP
                    if (log.isDebugEnabled()) {
                        log.debug("LDAP mode download CRL");
                    }
                    thread = new LDAPDownLoadThread(caInfo);
                } else if (caInfo.getMode().equals("1")) { // WEB
                    if (log.isDebugEnabled()) {
                        log.debug("WEB mode download CRL");
                    }
                    thread = new WEBDownLoadThread(caInfo, commonLogger);
                }
            } else {
                CRLConfigException e = new CRLConfigException(caInfo.getErrorMessage().toString());
                logger.errorLog("1070600B", getClass().getName() + ".run()",
                        bundle.getText("1070600B"), e);
                throw e;
            }
            if (thread != null) {
                threadPool.add(thread);
                if (log.isDebugEnabled()) {
                    log.debug("Thread : [" + thread.getName() + "] was Loaded...");
                }
            }
        }
        runThreads();
    }

    /**
     * 启动线程
     */
    public void start() {
        // startCrlToMapThread reads SAVE_PATH and crlUpdateTime, which init sets; an exception in
        // init or run skips it.
        try {
            init();
            run();
            startCrlToMapThread();// 启动将crl加载进map中的线程
        } catch (Exception e) {
            log.error(getClass().getName() + ".start()", e);
            logger.errorLog("1070600C", getClass().getName() + ".start()",
                    bundle.getText("1070600C"), e);
        }
    }

    /**
     * 重新启动线程
     */
    public void restart() {
        // Download threads are stopped here; the previous CRL map thread is stopped by
        // startCrlToMapThread when a new one replaces it.
        destroyThreads();
        start();
    }

    public Map<String, Set<BigInteger>> getHmCrl() {
        // Null until startCrlToMapThread has run (init or run failed); the revocation check
        // reports that as the CRL service error.
        hmCrl = (importCrlToMapThread == null) ? null : importCrlToMapThread.getHmCrl();
        return hmCrl;
    }

    /**
     * 初始化备份目录
     * 
     * @param dir
     */
    private void initDir(File dir) {
        // The result of deleteDir is not checked; mkdir creates only the last path element, so the
        // save directory must already exist.
        deleteDir(dir);
        dir.mkdir();
    }

    private boolean deleteDir(File dir) {
        // Depth-first: children go before their directory, and the first failed delete stops the
        // walk and returns false; a missing path also returns false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
