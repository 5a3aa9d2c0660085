/*
 * Runs a daemon thread that repeatedly searches an LDAP directory for CRL entries, checks each CRL
 * against the shared root certificate container, and writes the accepted ones to the configured
 * save directory. The constructor takes the run flag from the CA settings and reads the CRL
 * attribute name from a properties file. run calls readAndWriteLDAP under the object's lock and
 * sleeps the configured number of seconds between passes. stopT takes the same lock, clears the
 * flag and interrupts the sleep. Each pass builds the JNDI environment, connects, switches to the
 * next server at most once if connecting fails, then searches, validates and saves.
 */
package cn.com.talvevo.assp.tools.crldownload.workThread;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.util.CSSUtility;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.crldownload.info.CAInfo;
import cn.com.talvevo.assp.tools.crldownload.info.CommonInfo;
import cn.com.talvevo.assp.tools.crldownload.util.Constants;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

public class LDAPDownLoadThread extends Thread {
	private static final Logger log = Logger.getLogger(LDAPDownLoadThread.class);
	private static final String KEY_QUERY_STRING = "X509.CRL.LDAP.QueryString";
	private CAInfo info = null;

	/**
	 * JNDI environment filled by generateLDAPRunEnvironment. It is replaced with an empty table
	 * before switching servers, so security keys set for the previous server do not carry over
	 * when the next one has no username.
	 */
	private Hashtable<String,String> LDAPRunEnv = new Hashtable<String,String>();
	/**
	 * Set from the CA settings check. When false, run only logs the settings error. stopT sets it
	 * false to end the download loop.
	 */
	private boolean runFlag = false;
	private LogManager logger = LogManager.getHandle();
	private static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");
	private final String location = getClass().getName();
	/**
	 * Name of the attribute read from each search result. Defaults to the binary CRL attribute and
	 * may be replaced from the properties file.
	 */
	private String queryStr = "certificateRevocationList;binary"; 
	private RootCertContainer rootCertContainer = null;
	
	public LDAPDownLoadThread(CommonInfo info) {
		super(info.getName());
		this.info = (CAInfo) info;
		this.runFlag = info.validata();
		rootCertContainer = CSSConstants.rootCertContainer;
		setDaemon(true);
		setName("LDAP Download CRL Thread");
		
		//初始化查询字符串
		try{
			Properties properties = new Properties();
			File tempFile = new File(Constants.LDAP_DOWNLOAD_PRO);
			// If the properties file is missing, or loading it throws IOException, queryStr keeps
			// its default attribute name.
			if (tempFile.exists() && tempFile.isFile()){
				FileInputStream input = new FileInputStream(tempFile);
				properties.load(input);
				//初始化查询目录字符串
				this.queryStr = properties.getProperty(KEY_QUERY_STRING,"certificateRevocationList;binary");
				if(log.isDebugEnabled()){
					log.debug(KEY_QUERY_STRING+" = " + this.queryStr);
				}
			}
			else {
                log.error("LDAPDownLoadThread : "+bundle.getText("10706020"));
                logger.errorLog("10706020", location + ".LDAPDownLoadThread(CommonInfo info)",bundle.getText("10706020"), null);				
			}
		}
		catch(IOException e){
            logger.errorLog("10706021", location + ".LDAPDownLoadThread(CommonInfo info)",bundle.getText("10706021"), null);			
		}
	}
	
	protected void generateLDAPRunEnvironment() {
		LDAPRunEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		LDAPRunEnv.put(Context.PROVIDER_URL, "ldap://" + info.getHost().trim() + ":"+ info.getPort().trim());
		if (info.getUsername() != null && !info.getUsername().equals("")) {
			LDAPRunEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
			LDAPRunEnv.put(Context.SECURITY_PRINCIPAL, info.getUsername());
			LDAPRunEnv.put(Context.SECURITY_CREDENTIALS, info.getPassword());
		}
	}
	
    public void run() {
		if(log.isDebugEnabled()){
			log.debug("[start LDAP download crl thread]");
		}
		
		if (runFlag) {
			logger.debugLog(location,"LDAP下载CRL线程开始运行");

			// The interval is in seconds. A non-numeric value throws NumberFormatException and
			// ends the thread.
			int timeSpace = Integer.parseInt(info.getTimespace());

            while (true) {
            	// stopT uses the same lock, so a stop request waits until the current pass
            	// finishes. The flag is checked again before every pass, including the pass after
            	// a sleep.
            	synchronized(this) {
					if (!runFlag)return; // 下载线程已经结束  
					
					readAndWriteLDAP();
					
            	}
				// A negative interval gives exactly one download. For example, 3600 sleeps
				// 3,600,000 ms between passes, and 0 runs passes back to back.
				if (timeSpace < 0) {
					logger.debugLog(location,"由于设置的下载时间间隔有问题只下载了一次CRL");
					break;
				}
				try {
					sleep(timeSpace * 1000);
				} catch (InterruptedException e) {
                     logger.errorLog("1070601A", location + "Run()",bundle.getText("10706021"), e);					
				}
            }
            logger.debugLog(location,"LDAP下载CRL线程结束运行");
        } else {
            log.error(info.getErrorMessage());
        }
		if(log.isDebugEnabled()){
			log.debug("[stop LDAP download crl thread]");
		}
    }
    
	public final synchronized void stopT() {
		log.info("Try to shutdown LDAPDownLoadWorkThread ...");
	    this.runFlag = false;
        interrupt();
	}
    
	public void readAndWriteLDAP() {
		DirContext ctx = null;
		NamingEnumeration ne = null;
		try {
			generateLDAPRunEnvironment();
			boolean success = false;
			try {
				// If this fails and nextServer reports another server, one more connection is
				// tried with a fresh environment. A NamingException from that retry reaches the
				// outer catch and ends the pass.
				ctx = new InitialDirContext(LDAPRunEnv);
				success = true;
			} catch (NamingException e) {
				log.debug("connect to LDAP failed , try to connect another");
				if(info.nextServer()){
					this.LDAPRunEnv = new Hashtable<String,String>();
					generateLDAPRunEnvironment();
					ctx = new InitialDirContext(LDAPRunEnv);
					success = true;					
				}else{
					success = false;
					log.debug("error！can not connect to each LDAP");
					logger.errorLog("10706012", location + ".readAndWriteLDAP()",bundle.getText("10706012"), null);
				}
			}
			if (success) {
				info.resetToInitial();
				SearchControls sc = new SearchControls();
				sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

				// The configured filter is wrapped in parentheses; for example, cn=CA1 becomes
				// (cn=CA1).
				String filter = "(" + info.getFilter() + ")";
				if(log.isDebugEnabled()){
					log.debug("[LDAP Filter] "+filter);
				}

				// Only these two attributes are returned, so the lookup by queryStr finds a value
				// only when queryStr names one of them.
				String[] sAttrs = { "certificateRevocationList;binary", "cn" };

				if(log.isDebugEnabled()){
					log.debug("[LDAP Basedn] "+info.getBasedn());
				}
				SearchResult sr = null;
				Attributes aAttrs = null;
				Attribute a = null;

				ne = ctx.search(info.getBasedn(), filter, sAttrs, sc);
                
				while (ne.hasMoreElements()) {
					sr = (SearchResult) ne.nextElement();
					
					// The name is relative to the base DN. For example, an entry named cn=CA1 is
					// saved as cn=CA1.crl.
					String dn = sr.getName();
					String fileName = dn + ".crl";
					if(log.isDebugEnabled()){
						log.debug("[LDAP FileName] "+fileName);
					}
					
					aAttrs = sr.getAttributes();
					a = aAttrs.get(this.queryStr); //通过查询字符串获得当前的crl的值
					// Entries that do not carry the CRL attribute are skipped.
					if (a==null){
                            continue;
					}
						// Only the first value is used. The cast relies on the binary attribute
						// coming back as a byte array.
						byte[] bContant = (byte[]) a.get(0);
						// A PKIException from parsing is caught outside the loop, so one
						// unparsable CRL ends the rest of this pass.
						X509CRL crl = new X509CRL(bContant);
						if(doValidateCRL(crl)){
							boolean isSaveSuccess = false;
							// CRLs that fail validation are not written. An existing file with the
							// same name is overwritten.
							isSaveSuccess = saveFile2FileSystem(fileName, (info.getSavedir() + File.separator), bContant); //写入到文件系统	
							if(!isSaveSuccess){
								System.out.println("CRL加载容器(内存)成功,但是保存到文件系统失败");
							}
						}

				}
			}
		} catch (NamingException e) {
			log.error(String.valueOf(10205000) + "CRLDownLoad 系统内部上下文相关或目录上下文相关错误", e);
			logger.errorLog("10706019", location + ".readAndWriteLDAP()",bundle.getText("10706019"), e);
		} catch (PKIException e) {
			log.error(String.valueOf(10205000) + "CRLDownLoad 系统内部发生输入输出错误", e);
			logger.errorLog("1070601C", location + ".readAndWriteLDAP()",bundle.getText("1070601C"), e);
		} finally {
			// The enumeration is closed before the context, and any errors while closing are
			// ignored.
			if (ne != null) {
				try {
					ne.close();
				} catch (NamingException e) {
				}
			}
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
				}
			}
		}
	}
	
    /**
     * 根信任容器验证CRL
     * @param crl
     * @return
     */
    protected boolean doValidateCRL(X509CRL crl) {
    	boolean flag = true;
    	// The result comes solely from the root certificate container; the initial true is always
    	// overwritten.
    	flag = rootCertContainer.verfiy(crl);
    	logger.debugLog(location+".doValidateCRL()", "[CRL验证 = "+(flag?"成功":"失败")+"]");
      return flag;
    }

	
	/**
	 * Creates the target directory, then writes the bytes to distDir plus a separator plus
	 * fileName, replacing any existing file. Returns false only when opening or writing throws
	 * IOException.
	 */
	private boolean saveFile2FileSystem(String fileName, String distDir,byte[] certContant) {
		//如果目录不存在则创建
		boolean success = false;
		CSSUtility.createdDirectory(distDir);

		FileOutputStream fout = null;
		
		try {
			fout = new FileOutputStream(distDir + File.separator + fileName);
			fout.write(certContant);
			fout.flush();		
			success = true;
		} catch (IOException ie) {
             logger.errorLog("1070602E", location + "saveFile2FileSystem()",bundle.getText("1070601C"), ie);			
             success = false;
		} finally {
			if(fout!=null){
				try {
					fout.close();
				} catch (IOException ie) {
				}
			}
		}
		return success;
	}
}
