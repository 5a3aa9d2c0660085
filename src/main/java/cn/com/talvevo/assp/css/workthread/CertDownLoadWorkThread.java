/*
 * Periodically downloads X.509 certificates from an LDAP directory into a shared certificate
 * container and onto disk. The constructor validates the basic settings and prepares the
 * container. start() builds a primary and a backup connection environment and only then launches
 * the daemon thread. Each pass of run() calls operation(), which connects (primary first, backup
 * on failure) and runs readAndWriteLDAP() for each configured search, writing certificates into
 * the temporary directory. It then either swaps that directory in as the save directory or falls
 * back to an incremental update. runFlag and the object monitor are shared by run() and stopT().
 */
package cn.com.talvevo.assp.css.workthread;

import cn.com.talvevo.assp.css.container.cert.CSSCertContainer;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.filter.DefaultCertFilter;
import cn.com.talvevo.assp.css.filter.Filter;
import cn.com.talvevo.assp.css.info.LdapBasicInfo;
import cn.com.talvevo.assp.css.info.LdapInfo;
import cn.com.talvevo.assp.css.info.LdapSpecialInfoList;
import cn.com.talvevo.assp.css.util.CSSUtility;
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
import java.util.Stack;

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

public class CertDownLoadWorkThread extends Thread {

	private static final Logger log = Logger.getLogger(CertDownLoadWorkThread.class);

	private final String location = getClass().getName();

	//保存详细的ldap配置信息
	private LdapSpecialInfoList infoList = null;

	//保存基本的ldap配置信息
	private LdapBasicInfo ldapBasicInfo = null;

	//是否允许运行
	private boolean runFlag = false;

	//初始化ldap连接所必须的环境信息
	private Hashtable LDAPRunEnv = new Hashtable(6);

	/**
	 * Backup directory environment, filled from the second host, port and credentials, and used
	 * only when connecting with LDAPRunEnv fails.
	 */
	private Hashtable LDAPSecondRunEnv = new Hashtable(6);

	//根证书容器
	private RootCertContainer rootCertContainer = null;

	//对于读条某证书容器对象,类似单态设计模式
	private CSSCertContainer certContainer = null;

	//记日志的对像
	LogManager logManager = LogManager.getHandle();

	//验证证书否是生效
	private boolean isValidate = true;

	/**
	 * runFlag takes the result of validating the basic settings, so an invalid configuration
	 * leaves the thread unable to start. The container is a shared instance bound to the save and
	 * temporary directories, and its filter checks against the given root container. As a daemon,
	 * the thread does not keep the JVM alive.
	 */
	public CertDownLoadWorkThread(LdapBasicInfo ldapBasicInfo,
			LdapSpecialInfoList infoList, RootCertContainer rootCertContainer) {
		this.infoList = infoList;
		this.ldapBasicInfo = ldapBasicInfo;
		runFlag = ldapBasicInfo.validata();
		this.rootCertContainer = rootCertContainer;

		certContainer = CSSCertContainer.getInstance(
				ldapBasicInfo.getSavedir(), ldapBasicInfo.getTempSavedir());
		Filter defaultCertFilter = new DefaultCertFilter(rootCertContainer);
		certContainer.setCertFilter(defaultCertFilter);
		certContainer.init();
		this.setDaemon(true);
		this.setName("Cert Download Thread");
	}

	/**
	 * Overrides Thread.start so that both connection environments are built before run() can use
	 * them. With invalid settings only a debug line is logged and run() never executes.
	 */
	public void start() {
		if (runFlag) {
			//创建与ldap目录的连接环境
			this.generateLDAPRunEnvironment();
			this.generateLDAPSecondRunEnvironment();
			super.start(); //开启线程
		}
		else {
			logManager
					.debugLog(
							location,
							location
									+ "中的ldapBasicInfo参数的有效性验证失败。错误信息为"
									+ ldapBasicInfo.getErrorMessage());
		}
	}

	/**
	 * Because run() holds the same monitor while operation() runs, this call waits until a pass in
	 * progress ends. Clearing runFlag and then interrupting wakes a sleeping thread: the interrupt
	 * is logged, and the loop sees the flag and returns.
	 */
	public final synchronized void stopT() {
		log.info("Try to shutdown CertDownLoadWorkThread ...");
		runFlag = false;
		interrupt();
	}

	public void run() {
		logManager.debugLog(location, "证书下载线程开始运行");
		// Interval in seconds: 60 gives sleep(60000) between passes, a negative value means a
		// single pass, and zero reruns at once. A non-numeric value makes parseInt throw, which
		// ends the thread.
		int timeSpace = Integer.parseInt(ldapBasicInfo.getTimespace());
		while (true) {
			synchronized (this) {
				if (!runFlag) {
					return;
				}
				operation();
				if (timeSpace < 0) {
					logManager.debugLog(location, "由于设置的下载时间间隔有问题只下载了一次证书");
					break;
				}
			}
			try {
				sleep(timeSpace * 1000);
			}
			catch (InterruptedException e) {
				logManager.errorLog("107XXXX",
						"CertDownLoadWorkThread.run()", "下载证书线程异常！", e);
			}
		}
		logManager.debugLog(location, "证书下载线程结束运行");
	}

	/**
	 * Both directory outcomes depend on allSuccess. Only when every search succeeded does the
	 * temporary directory become the new save directory; any failure keeps the old files and calls
	 * incrementAdd instead.
	 */
	protected void operation() {

		String tempDir = ldapBasicInfo.getTempSavedir();
		File saveDir = new File(ldapBasicInfo.getSavedir());
		File tempSaveDir = new File(tempDir);
		boolean allSuccess = true;

		DirContext ctx = null;
		//条件允许的话和目录建立一个连接
		try {
			try {
				ctx = new InitialDirContext(LDAPRunEnv);
			}
			catch (NamingException e) {
				try {
					ctx = new InitialDirContext(LDAPSecondRunEnv);
				}
				catch (NamingException ex) {
					logManager
							.errorLog("10705021", location, ex.toString(true),
									ex);
					// When neither server is reachable the pass ends here, skipping both
					// exchange() and incrementAdd(). The finally block still runs, with ctx null.
					return;
				}
			}

			for (int i = 0; i < infoList.size(); i++) {
				LdapInfo aldapInfo = infoList.get(i);
				// 读取并写证书操作，保存到临时目录中
				boolean aSuccess = this.readAndWriteLDAP(ctx, aldapInfo,
						tempDir);
				// Every search runs even after an earlier one fails, so later entries still reach
				// the temporary directory.
				allSuccess = allSuccess && aSuccess;
			}
		}
		finally {
			if (ctx != null) {
				try {
					ctx.close();
				}
				catch (NamingException e) {
					logManager.errorLog("10705021", location,
							e.toString(true), e);
				}
			}
		}
		if (allSuccess) {
			certContainer.exchange();
			// Order matters: the save directory must be emptied before delete() can remove it, and
			// removed before the temporary directory can be renamed onto its path.
			clearDir(saveDir);
			saveDir.delete();//删除存储目录
			tempSaveDir.renameTo(saveDir); //重命名临时存储目录
			logManager.debugLog(location, "下载证书信息已经被更新进入系统");
		}
		else {
			certContainer.incrementAdd();
			logManager.debugLog(location, "由于下载时有异常发生,下载证书信息增量更新进入系统");
		}
	}

	// 读取并写证书操作
	protected boolean readAndWriteLDAP(DirContext ctx, LdapInfo aldapInfo,
			String saveDir) {
		// Returns false if the base DN or filter is missing, if the search throws, or if a parsed
		// certificate fails validation or is not both added and saved. Bytes that do not parse as
		// a certificate are skipped without changing the result.
		boolean result = true;
		String[] sAttrs = { "userCertificate;binary" };
		SearchControls sc = new SearchControls();
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);

		try {
			//查询
			String basedn = aldapInfo.getBasedn();
			String filter = aldapInfo.getFilter();
			if (basedn != null && filter != null) {
				NamingEnumeration ne = ctx.search(basedn, filter, sAttrs, sc);
				while (ne.hasMoreElements()) {
					SearchResult sr = (SearchResult) ne.nextElement();
					Attributes attrs = sr.getAttributes();
					Attribute attribute = attrs.get("userCertificate;binary");
					if (attribute == null) {
						continue;
					}
					for (int i = 0; i < attribute.size(); i++) {
						byte[] certContant = (byte[]) attribute.get(i);
						try {
							// The file name is the serial, an underscore, then notBefore in epoch
							// milliseconds. For example, serial S with notBefore 1000 gives
							// S_1000.cer, so certificates sharing a serial but differing in start
							// date get distinct files.
							X509Cert cert = new X509Cert(certContant);
							//生成下载证书的名字
							String fileName = cert.getStringSerialNumber()
									+ "_"
									+ String.valueOf(cert.getNotBefore()
											.getTime()) + ".cer";

							boolean isAddSuccess = true;

							boolean isaddedmemory = false;
							if (!isValidate || doValidateCertifacte(cert)) {
								boolean isSaveSuccess = false;

								// A certificate is written to disk only after the container
								// accepts it. If addCert returns false, isSaveSuccess stays false
								// and the whole search is reported as failed.
								isaddedmemory = certContainer.addCert(cert);
								if (isaddedmemory) {
									// Each search entry writes into its own subdirectory, named by
									// its id, under the directory passed in.
									isSaveSuccess = saveFile2FileSystem(
											fileName,
											saveDir + File.separator
													+ aldapInfo.getId(),
											certContant);
									if (!isSaveSuccess) {
										System.out
												.println("证书加载容器(内存)成功,但是保存到文件系统失败");
									}
								}

								result = result && isAddSuccess
										&& isSaveSuccess;
							}
							else {
								// Reached only when validation is on and verification fails, so
								// the rejected certificate counts as a failure.
								result = false;
							}
						}
						catch (PKIException e) {
							//不做处理
						}
					}
				}
			}
			else {
				logManager.errorLog("10705020", location,
						"为下载证书配置的basedn或filter为空", null);
				result = false;
			}
		}
		catch (NamingException e) {
			result = false;
			logManager.errorLog("10705021", location, e.toString(true), e);
		}

		return result;
	}

	/**
	 * Recursively deletes every regular file below the given path while leaving the directory
	 * structure itself in place.
	 */
	private void clearFile(File certFileOrDirectory) {
		if (certFileOrDirectory.isDirectory()) {
			File[] fileList = certFileOrDirectory.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				clearFile(fileList[i]);
			}
		}
		else {
			certFileOrDirectory.delete();
		}
	}

	/**
	 * Empties dir without recursion. Non-empty subdirectories are pushed on a stack, and the top
	 * entry is popped and deleted only once its own contents are gone, so deeper levels finish
	 * first. dir itself is kept.
	 */
	private void clearDir(File dir) {
		if (dir.isDirectory()) {
			Stack stack = new Stack();
			File[] fileList = dir.listFiles();

			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()
						&& fileList[i].listFiles().length != 0) {
					stack.push(fileList[i]);
				}
				else {
					fileList[i].delete();
				}
			}

			while (!stack.empty()) {
				File t = (File) stack.peek();
				File[] fileList2 = t.listFiles();
				for (int i = 0; i < fileList2.length; i++) {
					if (fileList2[i].isDirectory()
							&& fileList2[i].listFiles().length != 0) {
						stack.push(fileList2[i]);
					}
					else {
						fileList2[i].delete();
					}
				}
				// A directory whose children were just pushed is not yet empty, so it stays on the
				// stack until those children are cleared in later iterations.
				if (t.listFiles().length == 0) {
					File top = (File) stack.pop();
					top.delete();
				}
			}
		}
	}

	/**
	 * Creates distDir first, then writes the raw certificate bytes. Returns true only when both
	 * write and flush succeed; errors from close are ignored.
	 */
	private boolean saveFile2FileSystem(String fileName, String distDir,
			byte[] certContant) {
		boolean success = false;
		CSSUtility.createdDirectory(distDir);
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(distDir + File.separator + fileName);
			fout.write(certContant);
			fout.flush();
			success = true;
		}
		catch (IOException ie) {
			logManager.errorLog("107XXXX",
					"CertDownLoadWorkThread.saveFile2FileSystem()",
					"下载证书线程异常！", ie);
			success = false;
		}
		finally {
			if (fout != null) {
				try {
					fout.close();
				}
				catch (IOException ie) {
				}
			}
		}
		return success;
	}

	/**
	 * 该方法将自动验证证的时间的有效性和证书到根证书列表中去匹配 当验证通过时为true,否则为false
	 * @param certInput
	 * @return boolean
	 */
	protected boolean doValidateCertifacte(InputStream certInput) {
		boolean flag = true;
		try {
			// Input that cannot be parsed counts as a failed validation rather than propagating an
			// exception.
			X509Cert cert = new X509Cert(certInput);
			flag = this.rootCertContainer.verfiy(cert);
		}
		catch (PKIException e) {
			System.out.println("根据下载的信息构建证书时失败");
			flag = false;
		}
		logManager.debugLog(location, "[CERT验证 = "
				+ (flag ? "成功" : "失败") + "]");
		return flag;
	}

	/**
	 * Same check for an already parsed certificate: the result comes solely from the root
	 * container's verfiy, and each outcome is logged.
	 */
	protected boolean doValidateCertifacte(X509Cert cert) {
		boolean flag = true;
		flag = this.rootCertContainer.verfiy(cert);
		logManager.debugLog(location, "[CERT验证 = "
				+ (flag ? "成功" : "失败") + "]");
		return flag;
	}

	protected void generateLDAPRunEnvironment() {
		LDAPRunEnv.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		LDAPRunEnv.put(Context.PROVIDER_URL, "ldap://"
				+ ldapBasicInfo.getHost().trim() + ":"
				+ ldapBasicInfo.getPort().trim());
		if (ldapBasicInfo.getUsername() != null
				&& !ldapBasicInfo.getUsername().equals("")) {
			LDAPRunEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
			LDAPRunEnv.put(Context.SECURITY_PRINCIPAL, ldapBasicInfo
					.getUsername());
			LDAPRunEnv.put(Context.SECURITY_CREDENTIALS, ldapBasicInfo
					.getPassword());
		}
	}

	/**
	 * Mirror of the primary environment, built from the second host, port and credentials.
	 */
	protected void generateLDAPSecondRunEnvironment() {
		LDAPSecondRunEnv.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		LDAPSecondRunEnv.put(Context.PROVIDER_URL, "ldap://"
				+ ldapBasicInfo.getHostSecond().trim() + ":"
				+ ldapBasicInfo.getPortSecond().trim());
		if (ldapBasicInfo.getUsernameSecond() != null
				&& !ldapBasicInfo.getUsernameSecond().equals("")) {
			LDAPSecondRunEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
			LDAPSecondRunEnv.put(Context.SECURITY_PRINCIPAL, ldapBasicInfo
					.getUsernameSecond());
			LDAPSecondRunEnv.put(Context.SECURITY_CREDENTIALS, ldapBasicInfo
					.getPasswordSecond());
		}
	}

	/**
	 * When false, readAndWriteLDAP skips root verification and keeps every parsed certificate the
	 * container accepts.
	 */
	public void setValidate(boolean b) {
		isValidate = b;
	}

	public boolean isValidate() {
		return isValidate;
	}

	public Map displayCertContainer() {
		return certContainer.getCSSCertWithIssuerSN();
	}

	public CSSCertContainer getCertContainer() {
		return certContainer;
	}

	/**
	 * Draws 8 bytes from a fresh SecureRandom and returns them through Tool.toPrintable.
	 */
	protected String getRandomNum() {
		byte[] b = new byte[8];
		SecureRandom sr = new SecureRandom();
		sr.nextBytes(b);
		return Tool.toPrintable(b);
	}

	/**
	 * Manual run with one search entry and fixed save and temporary directories. Since the worker
	 * is a daemon, the JVM may exit once main returns.
	 */
	public static void main(String[] args) {
		LdapSpecialInfoList infoList = new LdapSpecialInfoList(3);
		LdapInfo info = new LdapInfo();
		info.setId("mrtd");
		info.setBasedn("O=MRTD,C=CN");
		info.setFilter("cn=test*");
		infoList.add(info);

		LdapBasicInfo basicInfo = new LdapBasicInfo();
		basicInfo.setHost("192.168.9.154");
		basicInfo.setPort("389");
		basicInfo.setSavedir("E:/cert/savedir");
		basicInfo.setTempSavedir("E:/cert/tempsavedir");
		CertDownLoadWorkThread thread = new CertDownLoadWorkThread(basicInfo,
				infoList, null);
		thread.setValidate(true);
		thread.start();
	}
}
