/*
 * Manages the certificate download threads through one shared instance. start runs three steps in
 * order. init reads the global save directory and the update interval from the XML configuration
 * and empties the certificate directory. startCertToMapThread launches a refresher that loads
 * saved certificates into lookup maps. run builds one CertDownLoadThread for each valid LDAP
 * source under config/ca and starts them. restart stops and removes every pooled thread before
 * calling start again, so the pool never holds threads that were already started. The container
 * getters read from the refresher thread, so startCertToMapThread must have run first.
 */
package cn.com.talvevo.assp.css.certdownload.workThread;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.certdownload.config.CommonConfigModel;
import cn.com.talvevo.assp.css.certdownload.config.ConfigFactory;
import cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jdom.Document;

/**
 * 此业务处理服务用于管理下载证书线程
 */


public class CertDownLoadServer {

	
	/** Threads List*/
	private List<Thread> threadPool = new ArrayList<Thread>();
	/**单例（实现常驻单例线程）*/
	private static CertDownLoadServer serverInstance = null;
	
    private LogManager logger = LogManager.getHandle();
	private static final Logger log = Logger.getLogger(CertDownLoadServer.class);

	private static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");
	
	/**
	 * Interval code read by init from /config/CertUpdateTime. It stays 0 until init runs, and 0
	 * selects the 30-minute default in startCertToMapThread.
	 */
	private int certUpdateTime = 0;
	private Map<String,X509Cert> issuerAndSNContainer = null;
	private Map<String,String> subjectKeyContainer = null;
	private Set<String> issuerAndSnSet = null;
	private ImportCertToMapThread importCertToMapThread = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static CertDownLoadServer getInstance(){
		if (serverInstance == null){
			serverInstance = new CertDownLoadServer();
		}
		return serverInstance;
	}

	/**
	 * 关闭Threads
	 * 注意：调用此方法后，必须在restart方法中，重新装载下载证书线程。不然所作的修改将不会生效。
	 */
	public void destroyThreads(){
		    Thread thread;
		    // stop, 以相反的顺序thread除order list
		    for (int i = threadPool.size() - 1; i >= 0; i--) {
		        // Removing from the end keeps the indexes valid while looping, and leaves the pool
		        // empty so the next run() refills it from configuration.
		        thread = threadPool.remove(i);
		        thread.stop();
		    }
		
	}

	/**
	 *starts 证书下载server threads
	 */
	public void runThreads(){
		Thread thread;
    	//启动，以相反的顺序
		for (int i = threadPool.size() - 1; i >= 0; i--) {
		        thread = threadPool.get(i);
				// Starting a thread twice throws IllegalThreadStateException, which is a
				// RuntimeException. A pooled thread that was already started is therefore logged
				// as failed, and the loop goes on with the rest.
				try{
			        thread.start();
				}catch(RuntimeException e){
					log.error("Thread : ["+thread.getName()+"] failed!");
				}
				if (log.isDebugEnabled()) {
					log.debug("Thread : ["+thread.getName()+"] start...");
				}
		
		}
	}
	
	public void init() throws CSSException, CinasException{
    	
    	if(log.isDebugEnabled()) {
    		log.debug("Initialize CertDownLoadServer Threads");
    	}
		
    	//获取CertUpdateTime
    	Document doc = XmlUtil.getDocument(CSSConstants.XMLFILE);
    	// SAVE_PATH is a static field that startCertToMapThread reads, so init must run before it.
    	// CertUpdateTime must be an integer; otherwise parseInt throws NumberFormatException,
    	// which start does not catch.
    	CSSConstants.SAVE_PATH = XmlUtil.getElementText(doc, "/config/GlobalSaveDir");
    	certUpdateTime = Integer.parseInt(XmlUtil.getElementText(doc, "/config/CertUpdateTime"));
    	
    	// Deletes SAVE_PATH/cert with all its contents and recreates it empty, so every start
    	// begins with no saved certificate files.
    	File crlDir = new File(CSSConstants.SAVE_PATH + File.separator + "cert");
    	this.initDir(crlDir);
    	
		CommonConfigModel serverModel = ConfigFactory.createConfigModel(CSSConstants.XMLFILE, "cn.com.talvevo.assp.css.certdownload.config.CertConfigModel");
		serverModel.parser("config/ca","cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo");
		 //系统启动日志记录        
        logger.debugLog(this.getClass().getName() + ".init()", "CertDownLoadServer初始化成功");
       
	}
	
	private void initDir(File dir){
		deleteDir(dir);// 删除目录及目录下的所有文件
		dir.mkdir();// 初始化目录
	}
	
	// Deletes all files and subdirectories under dir.
	// Returns true if all deletions were successful.
	// If a deletion fails, the method stops attempting to delete and returns false.
	private boolean deleteDir(File dir) {
	    // Children are deleted before their directory because File.delete fails on a non-empty
	    // directory. The first failure stops the walk and returns false, and initDir ignores that
	    // result before calling mkdir.
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i=0; i<children.length; i++) {
	            boolean success = deleteDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }
	    // 目录此时为空，可以删除
	    return dir.delete();
	}
	
	public void startCertToMapThread(){
		 if(log.isDebugEnabled()) {
	            log.debug("Initialize ImportCertToMap Threads");
	     }
		 
		 // Stops any earlier refresher before replacing it, so a restart does not leave two
		 // refreshers running.
		 if(importCertToMapThread != null){
			 importCertToMapThread.stop();
		 }
		 importCertToMapThread = new ImportCertToMapThread();
		 // A missing or blank save directory passes a null path and leaves the check level unset.
		 if(CSSConstants.SAVE_PATH == null || CSSConstants.SAVE_PATH.trim().length() <= 0){
			 importCertToMapThread.setCertPath(null);
		 }else{
			 importCertToMapThread.setCertPath(CSSConstants.SAVE_PATH + File.separator + "cert");
			 //采取3层策略
			 importCertToMapThread.setCheckLevel(3);
		 }
		 
		 // Converts the interval code. 0 stays 0 and falls to the default of 1800. 1 gives 60, and
		 // 2 gives 2*1440 = 2880. Any other value n gives n*60; for example, 5 gives 300.
		 int tIntTemp = certUpdateTime;
		 switch(certUpdateTime){
		 case 0:break;
		 case 1:tIntTemp *= 60;break;
		 case 2:tIntTemp *= 60*24;break;
		 default: tIntTemp *= 60;
		 }
		//默认设置为30分钟刷新容器
		 tIntTemp = tIntTemp == 0?(60*30):tIntTemp;
		 importCertToMapThread.setRefashTime(tIntTemp);
		 importCertToMapThread.start();
		
	}

	/**
	 * Parses config/ca into CertDownloadInfo records again. The first record that fails validata
	 * logs 1070600B and returns before runThreads, so threads pooled for earlier records are left
	 * unstarted.
	 */
	public void run() throws CSSException {
		CommonConfigModel caModel = ConfigFactory.createConfigModel(CSSConstants.XMLFILE, "cn.com.talvevo.assp.css.certdownload.config.CertConfigModel");
		//将配置文件中的定义生成模型的信息记录，准备初始化
		caModel.parser("config/ca","cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo");

        Enumeration casEnum = caModel.getInfoElements();
        while(casEnum.hasMoreElements()) {
        	CertDownloadInfo certDownloadInfo = (CertDownloadInfo)casEnum.nextElement();
		    log.debug("Cert mode download cert [" + certDownloadInfo +" ]");
        	Thread thread = null;
        	if(! certDownloadInfo.validata()) {
	             logger.errorLog("1070600B", this.getClass().getName() + ".run()", bundle.getText("1070600B"), null);
	             return;
	        }
        	
	        if(certDownloadInfo.getMode().equals("1")){
	        	if(log.isDebugEnabled()){
	        		log.debug("LDAP mode download Cert");
	        	}
	        	thread = new CertDownLoadThread(certDownloadInfo);		
	        }
	        if(thread != null) {
	        	threadPool.add(thread);
	            if(log.isDebugEnabled()){
	        		log.debug("Thread : ["+thread.getName()+"] was Loaded...");
	        	}
	        }
        }
        //证书下载threads启动
        runThreads();
	}
	
	/**
	 * init must come first because it sets SAVE_PATH and certUpdateTime, which
	 * startCertToMapThread reads. If either checked exception is thrown, it is logged and the
	 * remaining steps are skipped.
	 */
	public void start(){
		try{
		    init();
		    //从Map中恢复证书
		    startCertToMapThread();
		    //启动证书服务下载server
		    run();
		}catch(CSSException e){
		     log.error(this.getClass().getName() + ".start()", e);
		   	 logger.errorLog(e.getErrCode(), this.getClass().getName()+ ".start()", e.getErrDesc(), e);
		}catch(CinasException e){
			 log.error(this.getClass().getName() + ".start()", e);
			 logger.errorLog(e.getErrCode(), this.getClass().getName()+ ".start()", e.getErrDesc(), e);
		}
		
	}
	
	
	/**
	 * 该方法会用新配置重启Threads。
	 */
	public void restart() {
		//停止所有证书下载线程
		destroyThreads();
		//重新启动
		start();
	}

	/**
	 * @return Returns the issuerAndSNContainer.
	 */
	public Map<String, X509Cert> getIssuerAndSNContainer() {
		// Reads from the refresher on every call, so callers get its current maps. This throws
		// NullPointerException if startCertToMapThread has not run yet.
		issuerAndSNContainer = importCertToMapThread.getIssuerAndSNContainer();
		return issuerAndSNContainer;
	}

	/**
	 * @return Returns the subjectKeyContainer.
	 */
	public Map<String, String> getSubjectKeyContainer() {
		subjectKeyContainer = importCertToMapThread.getSubjectKeyContainer();
		return subjectKeyContainer;
	}

	/**
	 * @return Returns the issuerAndSnSet.
	 */
	public Set<String> getIssuerAndSnSet() {
		issuerAndSnSet = importCertToMapThread.getIssuerAndSnSet();
		return issuerAndSnSet;
	}
}
