/*
 * Downloads certificates from one configured LDAP source on a timer and writes them as files. The
 * constructor validates the record, and start only builds the primary and backup JNDI environments
 * and launches the thread when that check passed. Each loop pass holds the thread's own monitor
 * and calls readAndWriteLDAP. That method searches the directory, verifies each certificate
 * against the shared root container unless validation is off, and saves it under the configured
 * directory; the loop then sleeps for timespace seconds. stopT clears runFlag and interrupts the
 * thread, which ends the loop at the next check.
 */
package cn.com.talvevo.assp.css.certdownload.workThread;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.certdownload.info.CertDownloadInfo;
import cn.com.talvevo.assp.css.certdownload.info.CommonInfo;
import cn.com.talvevo.assp.css.container.cert.CSSCertContainer;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.util.CSSUtility;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.util.Tool;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Map;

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

public class CertDownLoadThread extends Thread {

	private static final Logger log = Logger.getLogger(CertDownLoadThread.class);

	private final String location = this.getClass().getName();
		
	private static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");
	
	/** The run-flag for terminating the thread*/
	private boolean runFlag = false;
	/** Ldap run environment*/
	private Hashtable LDAPRunEnv = new Hashtable(6);
	/** Backup LDAP run environment*/
	private Hashtable LDAPSecondRunEnv = new Hashtable(6);//备用ldap
	/** rootCertContainer*/
	private RootCertContainer rootCertContainer = null;
    LogManager logManager = LogManager.getHandle();
    
    /**
     * When true, a downloaded certificate must pass rootCertContainer verification before it is
     * saved. setValidate(false) saves every certificate that parses.
     */
    private boolean isValidate = true;
    
    private CertDownloadInfo info = null;
	/**
	 * 构造函数
	 * @param info 配置信息
	 */
	public CertDownLoadThread(CommonInfo info) {
		super(info.getName());
		this.info = (CertDownloadInfo)info;
		// The thread only starts if this second validata call returns true.
		this.runFlag = info.validata();
		// The root container is captured once here, so replacing CSSConstants.rootCertContainer
		// later does not affect this thread.
		this.rootCertContainer = CSSConstants.rootCertContainer;
		setDaemon(true);
		// Replaces the configured name passed to super, so every download thread carries the same
		// name in logs.
		setName("Cert Download Thread");
	}

	/**
    * Start this thread.
    * 启动时先验证ldap参数的有效性。
    * 准备连接ldap参数,并启动。
   */
    public void start() {
        //验证参数的有效性
    	if(runFlag) {
    		//准备连接ldap参数
            this.generateLDAPRunEnvironment();//main operation
            this.generateLDAPSecondRunEnvironment();//备用ldap
        	// Skipped when validation failed. In that case run never executes, and the server's
        	// pool still holds the unstarted thread.
        	super.start();
        }else {
   		    logManager.debugLog(location, location +
   		    		"中的ldapBasicInfo参数的有效性验证失败。错误信息为" +
   		            info.getErrorMessage());
        }
     }

    /**
     * Synchronized like the loop body, so this call waits for a download in progress to finish
     * before it clears runFlag. The interrupt then cuts the following sleep short.
     */
    public final synchronized void stopT(){
    	log.info("Try to shutdown CertDownLoadWorkThread ...");
	   this.runFlag = false;
	   this.interrupt();//抛出了异常
    }
    
    /**
     * Starts a thread, starting with entry <code>run</code>.
     */
    public void run()
    {
    	logManager.debugLog(location, "证书下载线程开始运行");
    	//此时还没有与ldap取得联系，分析时间信息
        int timeSpace = Integer.parseInt(info.getTimespace());//得到时间间隔
        
        //最外循环，
        while (true)
        {
            // runFlag is read under the same monitor that stopT writes it under, so the change is
            // visible here.
            synchronized (this)
            {
                if (!runFlag) return;
                //运行下载循环函数
                readAndWriteLDAP();
                //只下载一次证书
                if(timeSpace < 0){
                	logManager.debugLog(location, "由于设置的下载时间间隔有问题只下载了一次证书");
                	// A negative timespace, such as -1, means one download and then the thread
                	// ends.
                	break;
                }
            }
            //线程暂停一定的时间
    
            try
            {
            	// timespace is in seconds; for example, 3600 sleeps 3,600,000 ms, and 0 means no
            	// pause between downloads. The int product stays valid only up to 2147483 seconds.
            	sleep(timeSpace*1000);// seconds to sleep before next download
            }
            catch (InterruptedException e)
            {
                // An interrupt from stopT lands here. The loop then returns to the runFlag check,
                // which ends the thread.
                logManager.errorLog("1070603D", location+".run()", "下载证书线程异常！" , e);
            }
        }
        logManager.debugLog(location, "证书下载线程结束运行");
    }
    
    /**
     * Read and write to LDAP (one iteration).
     */
    protected void readAndWriteLDAP()
    {
    	   DirContext ctx = null;
    	   NamingEnumeration ne = null;
       	//读取ldap数据库
        String[] sAttrs = { "userCertificate;binary" };
        // A subtree search under basedn that returns only the binary certificate attribute.
        SearchControls sc = new SearchControls();
        sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
    	try {
			String basedn = info.getBasedn();
			String filter = info.getFilter();
			// A null basedn or filter is only logged; the search below still runs with it.
			if (basedn == null || filter == null){
               logManager.errorLog("10705020", location, "为下载证书配置的basedn或filter为空", null);
			}
			// 主ldap连接失败时使用备用ldap
			try{
		    	// The backup environment is tried only when connecting to the primary throws. If
		    	// both fail, ctx stays null and this pass ends.
		    	ctx = new InitialDirContext(LDAPRunEnv);
			}catch(NamingException e){
				try{
					ctx = new InitialDirContext(LDAPSecondRunEnv);
				}catch(NamingException ex){
	               logManager.errorLog("10705021", location, ex.toString(true), ex);
				}
			}
			if (ctx == null) {
				return;
			}
	    	ne = ctx.search(basedn,filter,sAttrs,sc);
			while(ne.hasMoreElements()) {
				SearchResult sr = (SearchResult) ne.nextElement();
				Attributes att = sr.getAttributes();
				Attribute attr = att.get("userCertificate;binary");
				if(attr == null) {
					continue;
				}
				// An entry may hold several certificates. Each one is parsed, and bytes that do
				// not parse as a certificate are skipped by the empty PKIException handler.
				for(int i = 0; i < attr.size(); i++) {
					//attr的i值相当于和userCertificate;binary的i值对应的数组，get方法是获得相应的值
					byte[] certContant = (byte[])attr.get(i);
					try {
						//1.对下载的证书进行验证，如果验证不成功，则不需要再保存
						X509Cert cert = new X509Cert(certContant);
						// The name is the serial number, an underscore and notBefore in epoch
						// milliseconds; for example, serial 0A with notBefore 1000 gives
						// 0A_1000.cer. Downloading the same certificate again overwrites its file.
						String fileName = cert.getStringSerialNumber() + "_" + cert.getNotBefore().getTime() +".cer";
						// With isValidate false the certificate is saved without verification.
						if(!isValidate || doValidateCertifacte(cert)){
							//2.将证书信息按照结构存放
							boolean isSaveSuccess = saveFile2FileSystem(fileName,info.getSavedir()+File.separator,certContant);
							if(!isSaveSuccess){
								System.out.println("证书加载容器(内存)成功,但是保存到文件系统失败");
							}
						}
					}catch(PKIException e){
					}
				}
			}
		} catch (NamingException e) {
               logManager.errorLog("10705021", location, e.toString(true), e);
		} finally {
			// Each resource is closed in its own try, so a failure closing the enumeration still
			// lets the context close.
			try {
				if (ne != null) ne.close();
			} catch (NamingException e) {
			}
			try {
				if (ctx != null) ctx.close();
			} catch (NamingException e) {
			}
		} 
         
    }
    
    /**
     * Creates the target directory, then writes the bytes to distDir, a separator and fileName,
     * replacing any file of that name. Returns true only after the write and flush succeed;
     * otherwise it logs 1070603E.
     */
    private boolean saveFile2FileSystem(String fileName,String distDir,byte[] certContant){
    	boolean success = false;
    	CSSUtility.createdDirectory(distDir);
    	FileOutputStream fout = null;
    	try{
    		fout = new FileOutputStream(distDir + File.separator +fileName);
    		fout.write(certContant);
    		fout.flush();
    		success = true;
    	}catch(IOException ie){
	        logManager.errorLog("1070603E","CertDownLoadWorkThread.saveFile2FileSystem()", bundle.getText("1070603E"),ie);
	        success = false;
        }finally{
        	if(fout != null){
        		try{
        			fout.close();
        		}catch(IOException ie){
        			
        		}
        	}
        }
    
    	return success;

    }
    
    /**
     * Call rootCertContainer's verify method to validation
     * @param certInput
     * @return rootCertContainer's verify result
     */
    protected boolean doValidateCertifacte(InputStream certInput)
    {
    	// Also returns false when the stream does not parse as a certificate.
    	boolean flag = true;
    	try {
    	   X509Cert cert = new X509Cert(certInput);
           flag = rootCertContainer.verfiy(cert);
    	}catch(PKIException e) {
    		System.out.println("根据下载的信息构建证书时失败");
    		flag = false;
    	}
        
       logManager.debugLog(location, "[CERT验证 = " + (flag?"成功":"失败")+ "]");
        return flag;
    }
    
    protected boolean doValidateCertifacte(X509Cert cert) {
    	boolean flag = true;
    	flag = rootCertContainer.verfiy(cert);
        logManager.debugLog(location, "[CERT验证 = " + (flag?"成功":"失败")+ "]");
        return flag;
    }

    /**
     * Generate the LDAP configuration parameters of environment.
     */
    protected void generateLDAPRunEnvironment()
    {
    	LDAPRunEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        LDAPRunEnv.put(Context.PROVIDER_URL,"ldap://" + info.getHost().trim() + ":" + info.getPort().trim());
        // Set the LDAP user level principal
        if (info.getUsername() != null && !info.getUsername().equals("")){
        	LDAPRunEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
        	LDAPRunEnv.put(Context.SECURITY_PRINCIPAL,info.getUsername());
        	LDAPRunEnv.put(Context.SECURITY_CREDENTIALS,info.getPassword());
        }
    }
    
    /**
     * Generate the Backup LDAP configuration parameters of environment.
     */
    protected void generateLDAPSecondRunEnvironment()
    {
    	LDAPSecondRunEnv.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        // Same layout as the primary environment but with the backup host and port. Both
        // environments share one username and password.
        LDAPSecondRunEnv.put(Context.PROVIDER_URL,"ldap://" + info.getBackuphost().trim() + ":" + info.getBackupport().trim());
        // Set the LDAP user level principal
        if (info.getUsername() != null && !info.getUsername().equals("")){
        	LDAPSecondRunEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
        	LDAPSecondRunEnv.put(Context.SECURITY_PRINCIPAL,info.getUsername());
        	LDAPSecondRunEnv.put(Context.SECURITY_CREDENTIALS,info.getPassword());
        }
    }
    
    public void setValidate(boolean b) {
    	isValidate = b;
    }
    
    public boolean isValidate() {
    	return isValidate;
    }
    
    public Map displayCertContainer(){
    	return CSSConstants.cssCertContainer.getCSSCertWithIssuerSN();
    }
    
    public CSSCertContainer getCertContainer(){
    	return CSSConstants.cssCertContainer;
    }
    
    protected String getRandomNum(){
		byte[] b = new byte[8];
		// Eight bytes from a new SecureRandom, converted by Tool.toPrintable.
		SecureRandom sr = new SecureRandom(); 
		sr.nextBytes(b);
		return Tool.toPrintable(b);
    }
    
	public static void main(String[] args){
    }
}
