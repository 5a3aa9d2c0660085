/*
 * Keeps an in-memory index of certificates that pass a filter, looked up by an issuer-and-serial
 * string or by a subject key identifier string. init walks the two configured directories and
 * loads each parsable file straight into the main maps. Later, add stages certificates in the temp
 * maps and merges them into main under the write lock, while exchange replaces main with the temp
 * contents. getCert resolves a subject key identifier through subjectKeyContainer to an
 * issuer-and-serial key and then to the certificate. A single instance is shared through
 * getInstance.
 */
package cn.com.talvevo.assp.css.container.cert;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.filter.DefaultCertFilter;
import cn.com.talvevo.assp.css.filter.Filter;
import cn.com.talvevo.assp.css.util.PKIObjectFactory;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CSSCertContainer {
	    /** 表示关键字类型是IssuerAndSN **/
	    public static int ISSUERANDSN_TYPE = 0;
	    /** 表示关键字类型是SubjectKeyIdentifer **/
	    public static int SUBJECTKEYID_TYPE = 1;
	    /** IssuerAndSn 做key **/
	    private Map issuerAndSNContainer = null;
	    /**
	     * Staging maps that addCert fills and that incrementAdd or exchange copy into the main
	     * maps; nothing shown clears them, so every later merge sees all certificates staged so
	     * far.
	     */
	    private Map tempIssuerAndSNContainer = null;
	    /** SubjectKeyIdentifer 做key **/
	    private Map subjectKeyContainer = null;
	    private Map tempSubjectKeyContainer = null;
	    /**
	     * Holds the same keys as issuerAndSNContainer; getCert checks it before reading the map.
	     */
	    private Set issuerAndSnSet = null;
	    private Set tempIssuerAndSnSet = null;	    
	    private boolean block = false;
	    private File cssCertDirectory = null;
	    private File tempCssCertDIrectory = null;	    
	    private Filter defaultCertFilter = new DefaultCertFilter(CSSConstants.rootCertContainer);
	    private LogManager logManager = LogManager.getHandle();
	    /**
	     * Taken by add, exchange, incrementAdd and getCert; init and addCert use no lock. It is
	     * reentrant, so add can call incrementAdd while already holding the write lock.
	     */
	    private ReadWriteLock lock = new ReentrantReadWriteLock();
	    private static CSSCertContainer certContainer = null;
	    /**
	     * 取得CSSCertContainer实例对象
	     */	    
	    public synchronized static CSSCertContainer getInstance(String cssCertDirectory , String tempCssCertDirectory ){
	    	// Only the first call creates the instance, so directories passed on any later call,
	    	// through either overload, are ignored.
	    	if(certContainer == null ){
	    		certContainer = new CSSCertContainer(cssCertDirectory , tempCssCertDirectory );
	    	}
	    	return certContainer;
	    }
	    
	    public synchronized static CSSCertContainer getInstance(File cssCertDirectory,File tempCssCertDirectory){
	    	if(certContainer == null ){
	    		certContainer = new CSSCertContainer(cssCertDirectory , tempCssCertDirectory );
	    	}
	    	return certContainer;			
	    }
	    
	    private CSSCertContainer(File cssCertDirectory , File tempCssCertDirectory){
	    	this.cssCertDirectory = cssCertDirectory;
	    	this.tempCssCertDIrectory =  tempCssCertDirectory;
	    	issuerAndSNContainer = new HashMap();
	    	tempIssuerAndSNContainer = new HashMap();
	    	subjectKeyContainer = new HashMap();
	    	tempSubjectKeyContainer = new HashMap();	    	
	    	issuerAndSnSet = new HashSet();
	    	tempIssuerAndSnSet = new HashSet();
	    }
	    /**
	     * 初始化容器时调用的方法
	     */
	    public void init() {	    	
	    	// The fixed directory is loaded first, and duplicate keys are rejected, so its
	    	// certificate wins over one in the temp directory with the same issuer and serial.
	    	update(cssCertDirectory);
	    	update(tempCssCertDIrectory);	    	
	    }	    
	    /**
	     * 构造函数
	     * @param cssCertDirectory 固定证书生效路径
	     * @param tempCssCertDirectory 生效后的变化证书路径
	     */
	    private CSSCertContainer(String cssCertDirectory , String tempCssCertDirectory){	    	
	    	this(new File(cssCertDirectory) , new File(tempCssCertDirectory) );	
	    }
	    /**
	     * 根据指定的证书生效路径，读取该路径下的所有证书到内存，并将该证书根据过滤器过滤该证书放到合适的容器
	     * @param certFileOrDirectory 证书文件或者文件目录
	     */
	    private void update(File certFileOrDirectory) {
	    	// Subdirectories are walked recursively, so certificates at any depth are loaded.
	    	if( certFileOrDirectory.isDirectory() ){
	    		File[] fileList = certFileOrDirectory.listFiles() ;
		    	for (int i = 0; i < fileList.length; i++) {
		    		 update(fileList[i]);
				}
	    	}else{
		    	
				// A file that cannot be read or parsed is logged and skipped, and loading of the
				// remaining files continues.
				try (FileInputStream certIn = new FileInputStream(certFileOrDirectory)) {
					X509Cert cert = new X509Cert(certIn);
					addCert2MainContainer(cert);
				} catch (IOException e) {
					logManager.errorLog("107XXXX","CSSCertContainer.update()" , "加载证书异常！" , e);
				} catch (PKIException e) {
					logManager.errorLog("107XXXX","CSSCertContainer.update()" , "加载证书异常！" , e);
				}
	    		
	    	} 
	    }
	    /**
	     * 根据过滤器将符合规定的证书放到mainContainer，其余的返回false
	     * @param cert:加载的一张证书
	     * @return 是否保存成功
	     */
	    private boolean addCert2MainContainer(X509Cert cert){	    		    	
	    	boolean isadd = false;
	    	// Certificates rejected by the current filter are logged at info level and not stored.
	    	if(defaultCertFilter.matches(cert)){	    		
	        	String issuerAndSn = null;
	        	String subjectKeyId = null;
				try {
					issuerAndSn = PKIObjectFactory.getIssuerAndSn2String(cert);
					subjectKeyId  = PKIObjectFactory.getSubjectKeyId2String(cert);					
					// The first certificate stored under an issuer-and-serial key is kept. If a
					// second file has the same key, nothing is changed, including the subject key
					// map.
					if(issuerAndSNContainer.containsKey(issuerAndSn)) return false;
					issuerAndSNContainer.put(issuerAndSn , cert );
					// The subject key map is not checked for duplicates. If two certificates with
					// different issuer-and-serial keys share a subject key identifier, the later
					// one wins that lookup.
					subjectKeyContainer.put(subjectKeyId, issuerAndSn );
					issuerAndSnSet.add(issuerAndSn);																	
					return true;
				} catch (PKIException e) {
					logManager.errorLog("107XXXX","CSSCertContainer.addCert2MainContainer()" , "加载证书异常！" , e);
					return false;
				}				
	    	}else{
	    		if(logManager.isInfo()){
	    			logManager.infoLog(cert.getSubject()+" :: （初始化）证书不是信任根证所签发,不能加载到系统内部");
	    		}	    			
	    		return false;
	    	}		    	
	    }    
	    
		/**
		 * 将准备加载的证书加载到内容，并将temp的设置进MainContainer
		 * @param certList:准备加载到内存的证书
		 */     		
		public void add(List<X509Cert> certList){
			// The write lock covers staging and the copy into main together; getCert takes the
			// read lock, so readers are kept out during the copy.
			lock.writeLock().lock();
			try {
				Iterator iter = certList.iterator();
				while(iter.hasNext()){
					X509Cert cert = (X509Cert)iter.next();
					// The boolean from addCert is ignored, so rejected or duplicate certificates
					// are dropped silently.
					addCert(cert);
				}
				// Merges all staged certificates into main; certificates loaded by init are kept.
				incrementAdd();
			} finally {
				lock.writeLock().unlock();
			}					
		}	    	    
	    /**
	     * 根据过滤器将符合规定的证书放到tempContainer
	     * @param cert:加载的一张证书
	     * @return 是否保存成功
	     */
	    public boolean addCert(X509Cert cert){
	    	boolean result = false;
	    	if(defaultCertFilter.matches(cert)){
	    		String issuerAndSn = null;
	    		String subjectKeyId = null;
				try {
					issuerAndSn = PKIObjectFactory.getIssuerAndSn2String(cert);
					subjectKeyId = PKIObjectFactory.getSubjectKeyId2String(cert);
					// Duplicates are checked only against the temp map. A certificate already in
					// main but not yet staged is staged again, and the merge then overwrites the
					// main entry.
					if(tempIssuerAndSNContainer.containsKey(issuerAndSn)) return false;						
					tempIssuerAndSNContainer.put(issuerAndSn,cert);
					tempSubjectKeyContainer.put(subjectKeyId , issuerAndSn);						
					tempIssuerAndSnSet.add(issuerAndSn);	
					return true;
				} catch (PKIException e) {	
					if(logManager.isInfo()){
		    			logManager.infoLog(cert.getSubject()+" :: 加载证书出现PKI异常,不能加载到系统内部");
		    		}	
					// A PKI failure is logged at info level only, with the stack trace printed to
					// standard error, and the certificate is skipped.
					e.printStackTrace();
					return result;
				}	    			    		
	    	}else{
	    		if(logManager.isInfo()){
	    			logManager.infoLog(cert.getSubject()+" :: 证书不是信任根证所签发,不能加载到系统内部");
	    		}
	    		return false;
	    	}    	
	    }	    
	    /**
	     * 将Map对象temp的交换给main
	     *
	     */
	    public void exchange(){
	    	// Clear then putAll is not atomic; the write lock keeps getCert out between these steps.
	    	lock.writeLock().lock();
	    	try {
	    	// Everything in main, including certificates loaded by init, is discarded and replaced
	    	// by the staged set.
	    	issuerAndSNContainer.clear();
	    	issuerAndSNContainer.putAll(tempIssuerAndSNContainer);
	    	subjectKeyContainer.clear();
	    	subjectKeyContainer.putAll(tempSubjectKeyContainer);
	    	issuerAndSnSet.clear();
	    	issuerAndSnSet.addAll(tempIssuerAndSnSet);
	    	} finally {
	    		lock.writeLock().unlock();
	    	}
	    }	    
	    /**
	     * Unlike exchange, keeps existing main entries and overwrites those with equal keys; it
	     * takes the write lock.
	     */
	    public void incrementAdd(){
	    	lock.writeLock().lock();
	    	try {
	    	// Entries with equal keys are overwritten by the staged ones; no entries are removed.
	    	issuerAndSNContainer.putAll(tempIssuerAndSNContainer);
	    	subjectKeyContainer.putAll(tempSubjectKeyContainer);
	    	issuerAndSnSet.addAll(tempIssuerAndSnSet);	    	
	    	} finally {
	    		lock.writeLock().unlock();
	    	}
	    }
	    /**
	     * 根据keyType指定的关键字类型，取出keyType类型对应的关键字所在的Map中的证书
	     * @param key：其值为 issuerAndSn或SubjectKeyIdentifer
	     * @param keyType：关键字类型，有两个关键字ISSUERANDSN_TYPE和SUBJECTKEYID_TYPE
	     * @return X509Cert对象
	     */
	    public X509Cert getCert(String key , int keyType){
	    	X509Cert cert = null;
	    	lock.readLock().lock();
	    	try {
	    	// Only the two type constants are accepted; any other value throws while the read lock
	    	// is held, and the finally block still releases it.
	    	if(keyType == ISSUERANDSN_TYPE){ //关键字为issuerAndSn
	    		if(issuerAndSnSet.contains(key)){ //如果在Set中包含着的话，那么 存在
	    			cert = (X509Cert)issuerAndSNContainer.get(key);
	    		}
	    	}else if(keyType == SUBJECTKEYID_TYPE){
	    		String tempIssuerAndSn = null;
	    		// An unknown subject key makes this lookup yield null, and that null becomes the
	    		// key of the next lookup, so the method normally returns null.
	    		tempIssuerAndSn = (String)subjectKeyContainer.get(key);	    		
	    		cert = (X509Cert)issuerAndSNContainer.get(tempIssuerAndSn);
	    	}else{
	    		throw new IllegalArgumentException("CSSCertContainer.getCert()要求输入IssuerAndSerialNumber和SubjectKeyIdentifier作为关键字");
	    	}
	    	} finally {
	    		lock.readLock().unlock();
	    	}
	    	return cert;
	    }
	    /**
	     * 根据IssuerAndSerialNumber从容器中取证书
	     * @param issuerAndSN：IssuerAndSerialNumber对象
	     * @return X509Cert对象
	     */
	    public X509Cert getCertByIssuerAndSerialNumber(IssuerAndSerialNumber  issuerAndSN){
	    	// A match requires this conversion to produce the same string that
	    	// getIssuerAndSn2String stored when the certificate was loaded.
	    	String tmepIssuerAndSN = PKIObjectFactory.convertIssuerAndSNToString(issuerAndSN) ;
	    	return getCert(tmepIssuerAndSN, ISSUERANDSN_TYPE);
	    }
	    
	    public X509Cert getCertBySubjectKeyIdentifer(SubjectKeyIdentifier subjectKey){
	    	// A match requires the Base64 form produced here to equal the string that
	    	// getSubjectKeyId2String stored.
	    	String tmepSubjectKey = PKIObjectFactory.convertSubjectKeyIdToBase64(subjectKey); 
	    	return getCert(tmepSubjectKey, SUBJECTKEYID_TYPE);
	    }
	    
	    public void setCertFilter(Filter filter){
	    	// The new filter applies only to certificates added afterwards; entries already stored
	    	// are not re-checked.
	    	defaultCertFilter = filter;
	    }
	    
	    public String toString(){
	    	return "issuerAndSNContainer "+issuerAndSNContainer.size()+"::"+issuerAndSNContainer+"\n"+
	    		   "subjectKeyContainer "+subjectKeyContainer.size()+"::"+subjectKeyContainer+"\n"+
	    		   "issuerAndSnSet "+issuerAndSnSet.size()+"::"+issuerAndSnSet;
	    }
	    
	    public Map getCSSCertWithIssuerSN(){
	    	// Returns the live main map, not a copy, read without taking the lock.
	    	return this.issuerAndSNContainer;	    	
	    }
	    
	    public Map getCSSCertWithSubjectKeyID(){
	    	// Values in this map are issuer-and-serial strings, not certificates; getCert follows
	    	// them into the other map.
	    	return this.subjectKeyContainer;
	    }
	    
	    
	    public static void main(String[] args){
	    }	    

}
