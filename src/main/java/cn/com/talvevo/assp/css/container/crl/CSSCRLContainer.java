/*
 * Singleton CRL store that loads CRL files from a main and a temporary directory into the
 * inherited issuer-to-serials map and answers revocation lookups against it. init walks both
 * directories, and run reloads the main directory while raising the block flag that isRevokedCert
 * waits on. add merges a batch of CRLs into tempCrlContainer under a write lock, then copies that
 * staging map over the main one. Directory loads write straight into the main map; only batch adds
 * go through staging.
 */
package cn.com.talvevo.assp.css.container.crl;

import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * @ClassName: CSSCRLContainer
 * @Description: css的crl管理容器，管理CRL的加载，更新等操作 说明： 在进行crl的初始化时将读取到的数据加载到hashMap中
 */
public class CSSCRLContainer extends AbstractCRLContainer implements Runnable {

	/**
	 * Raised by run while a reload is in progress; volatile so the spinning reader in
	 * isRevokedCert sees it drop.
	 */
	private volatile boolean block = false;
	
	private File crlDirectory = null;
	
	private File tempCrlDirectory = null;
	
	/**
	 * Milliseconds slept between reloads in run; 0 makes run do one pass and return, and
	 * getInstance always passes 0.
	 */
	private int timeSpace = 0;

	private LogManager logManager = LogManager.getHandle();

	private static CSSCRLContainer cssCRLContainer = null;

	/**
	 * Hides the inherited lock field; add and getLock use this one.
	 */
	private ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * Staging map filled by addCRL; it is never cleared, so issuers and serials from earlier add
	 * calls carry into later ones.
	 */
	protected HashMap tempCrlContainer = new HashMap();

	/**
	 * The paths matter only on the first call; later calls return the existing instance and ignore
	 * their arguments.
	 */
	public synchronized static CSSCRLContainer getInstance(String mainPath,
			String tempPath) {
		if (cssCRLContainer == null)
			cssCRLContainer = new CSSCRLContainer(mainPath, tempPath);
		return cssCRLContainer;
	}

	private CSSCRLContainer(File crlDirectory, File tempCrlDirectory,
			int timeSpace) {
		this.crlDirectory = crlDirectory;
		this.tempCrlDirectory = tempCrlDirectory;
		this.timeSpace = timeSpace;
	}

	private CSSCRLContainer(File crlDirectory, File tempCrlDirectory) {
		this(crlDirectory, tempCrlDirectory, 0);
	}

	private CSSCRLContainer(String crlDirectory, String tempCrlDirectory,
			int timeSpace) {
		this(new File(crlDirectory), new File(tempCrlDirectory), timeSpace);
	}

	private CSSCRLContainer(String crlDirectory, String tempCrlDirectory) {
		this(new File(crlDirectory), new File(tempCrlDirectory), 0);
	}

	/**
	 * Main directory first, then the temporary one; both merge into crlContainer through the
	 * filter, not into the staging map.
	 */
	public void init() {
		this.updateCrl(crlDirectory);
		this.updateCrl(tempCrlDirectory);
	}

	public boolean isRevokedCert(X509Cert cert) {
		String issuer = cert.getIssuer();
		BigInteger serialNumber = cert.getSerialNumber();
		// 等待正在进行的crl更新结束
		while(block){
			Thread.yield();
			
		}
		// The issuer string must match the key stored when the CRL was loaded; an unknown issuer
		// yields false.
		Set serialNumberSet = (Set) this.crlContainer.get(issuer);
		return serialNumberSet != null && serialNumberSet.contains(serialNumber);
	}

	/**
	 * 根据crl和证书对象进行验证
	 * 
	 * @param crl
	 *            crl对象
	 * @param cert
	 *            证书对象
	 * @return
	 */
	public static boolean isRevokedCert(X509CRL crl, X509Cert cert) {
		// Issuers are compared trimmed and case-insensitively, so " CN=A" matches "cn=a"; a
		// mismatch throws instead of returning false, and the verdict comes from the CRL itself,
		// not the map.
		boolean result = false;
		String issuer4Crl = crl.getIssuer();
		String issuer4Cert = cert.getIssuer();
		issuer4Crl = issuer4Crl.trim();
		issuer4Cert = issuer4Cert.trim();
		if (!issuer4Crl.equalsIgnoreCase(issuer4Cert)) {// 若不同
			throw new IllegalArgumentException("crl的颁发者和cert的颁发者不同,不能够进行验证");
		}

		return crl.isRevoke(cert);
	}

	/**
	 * 如果可以则下载该类中的crl指定的容器中的crl
	 */
	public void run() {
		for(;;){
			block  = true;
			this.updateCrl(crlDirectory);
			block =false;
			try {
				if(timeSpace!=0)
					Thread.sleep(timeSpace);
				else
					break;
			} catch (InterruptedException e) {
				// An interrupted sleep is only logged; the loop carries on and reloads again.
				logManager.errorLog("107XXXX",
						"CSSCRLContainer.run()",
						"下载CRL线程异常！", e);
			}	
		}
	}
	
	/**
	 * 当有crl文件下载下来后则大哦用此时方法进程CRL的更新
	 * @param crl 当前目录下的crl文件的配置
	 * @return 若更新后则返回true
	 */
	private boolean addCRL(X509CRL crl) {
		boolean result = false;
		try {
			// Same merge as addCRL2MainContainer but into tempCrlContainer, returning true when
			// the CRL passed the filter.
			if(this.verifyCRL(crl)) { 
				String issuer = crl.getIssuer();
				CertificateList certificateList = crl.getCertificateList();
				TBSCertList.CRLEntry[] crlEntry = certificateList.getRevokedCertificates();
				Set serialNumberSet = null;
				boolean isExisted = this.isExistedIssuer(issuer);
				if (isExisted) {
					serialNumberSet =  (Set) this.tempCrlContainer.get(issuer);
				} else {
					serialNumberSet = new HashSet();
				}

				for(int i = 0; crlEntry!=null && i < crlEntry.length; i++) {
					BigInteger serialNumber = crlEntry[i].getUserCertificate().getValue();
					if(!serialNumberSet.contains(serialNumber))
						serialNumberSet.add(serialNumber);
				}
				tempCrlContainer.put(issuer, serialNumberSet);
				result = true;
			} else {
				result = false;
				System.out.println("当前的crl不是信任根证所签发,不能加载到系统内部");		
			}
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}
	
	
	/**
	 * Accepted CRLs are merged into the staging map, and exchange then replaces the main map's
	 * contents with it; a rejected CRL is skipped without stopping the batch.
	 */
	public void add(List<X509CRL> crlList) {
		lock.writeLock().lock();
		try {
			Iterator iter = crlList.iterator();			
			while(iter.hasNext()) {
				X509CRL crl = (X509CRL) iter.next();
				addCRL(crl);
			}
			this.exchange();
		}  finally{
			lock.writeLock().unlock();
		}
	}
	
	public boolean verifyCRL(X509CRL crl) {
		return this.crlFilter.matches(crl);
	}

	/**
	 * 自制的偶泵方法一键更新指定crl路径内的crl文件
	 * 
	 * @param crlFileOrDirectory
	 *            crl文件存放的相对选哟路径内容
	 */
	private void updateCrl(File crlFileOrDirectory) {
		// Recurses through subdirectories; a file that cannot be read or parsed as a CRL is logged
		// and skipped.
		if (crlFileOrDirectory.isDirectory()) {
			File[] fileList = crlFileOrDirectory.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				this.updateCrl(fileList[i]);
			}
		} else {
			try {
				X509CRL tempCrl = new X509CRL(new FileInputStream(
						crlFileOrDirectory));
				this.addCRL2MainContainer(tempCrl);
			} catch (IOException e) {
				logManager.errorLog("107XXXX",
						"CSSCRLContainer.updateCrl()",
						"更新CRL异常！", e);
			} catch (PKIException e) {
				logManager.errorLog("107XXXX",
						"CSSCRLContainer.updateCrl()",
						"更新CRL异常！", e);
			}
		}
	}
	/**
	 * 判断crl的主键是否存在
	 * 
	 * @return 若存在返回true否则返回false
	 */
	private boolean isExistedIssuer(String issuer) {
		boolean result = false;

		result = this.tempCrlContainer.containsKey(issuer);

		return result;
	}

	/**
	 * Clearing first drops issuers absent from staging; the Set objects are shared by reference,
	 * so later addCRL calls also change sets the main map holds.
	 */
	private void exchange() {
		this.crlContainer.clear();
		this.crlContainer.putAll(tempCrlContainer);
	}
	
	/**
	 * Unlike exchange, keeps main-map issuers missing from staging and overwrites those present in
	 * both.
	 */
	public void incrementAdd() {
		this.crlContainer.putAll(tempCrlContainer);
	}

	/**
	 * Removing an absent issuer does nothing; this synchronizes on the instance, not on the
	 * read-write lock.
	 */
	public synchronized void deleteMemoryCrl(String issuserSN) {
		if (this.crlContainer.get(issuserSN) != null) {
			this.crlContainer.remove(issuserSN);
		}
		System.out.println("删除后的内存: "+crlContainer);
	}
	
	/**
	 * Returns the live map, so callers see and can change the container's state.
	 */
	public Map getCRLs() {
		return this.crlContainer;
	}

	@Override
	public String toString() {
		return this.crlContainer.toString();
	}
	
	public ReadWriteLock getLock() {
		
		return this.lock;
	}
	
	public static void main(String[] args) {
		// The map is printed without calling init, so it shows empty.
		CSSCRLContainer crlContainer = new CSSCRLContainer("D:/Program Files/Vendor/CRL 1.0/CRL/SampleCA" ,"D:/Program Files/Vendor/CRL 1.0/CRL/SampleCA2");

		System.out.println(crlContainer.crlContainer);
	}
}
