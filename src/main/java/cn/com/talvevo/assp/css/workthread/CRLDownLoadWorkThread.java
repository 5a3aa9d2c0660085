/*
 * Periodically downloads certificate revocation lists from one or two LDAP servers, checks each
 * against the root certificate container, adds the accepted ones to a shared CRL container and
 * writes them under a temporary directory. The constructor prepares the container, start builds
 * the connection settings only when the configuration validated, and run repeats operation every
 * configured number of seconds until stopT clears the run flag. A pass that succeeds for every
 * search entry replaces the save directory with the temporary one; any failure leaves the
 * directories alone and calls the container's incrementAdd instead.
 */
package cn.com.talvevo.assp.css.workthread;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.container.crl.CSSCRLContainer;
import cn.com.talvevo.assp.css.filter.DefaultCRLFilter;
import cn.com.talvevo.assp.css.filter.Filter;
import cn.com.talvevo.assp.css.info.LdapBasicInfo;
import cn.com.talvevo.assp.css.info.LdapInfo;
import cn.com.talvevo.assp.css.info.LdapSpecialInfoList;
import cn.com.talvevo.assp.css.util.CSSUtility;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.util.Tool;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Collections;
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

public class CRLDownLoadWorkThread extends Thread
{
	private final static Logger log = Logger.getLogger(CRLDownLoadWorkThread.class);
	private final String location = getClass().getName();
	/**
	 * Search entries (base DN, filter, id) processed in order on every pass.
	 */
	private LdapSpecialInfoList infoList = null;
	private LdapBasicInfo ldapBasicInfo = null;
	/**
	 * Set from the configuration check in the constructor; start refuses to launch when false, and
	 * stopT clears it to end the loop.
	 */
	private boolean runFlag = false;

	/**
	 * JNDI environments for the primary and fallback servers; they stay empty until start fills
	 * them, so operation must not run before start.
	 */
	private Hashtable LDAPRunEnv = new Hashtable(6);
	private Hashtable LDAPSecondRunEnv = new Hashtable(6);
	private RootCertContainer rootCertContainer = null;
	private CSSCRLContainer crlContainer = null;
	/**
	 * When true, every parsed CRL must pass rootCertContainer.verfiy before it is stored; defaults
	 * to on.
	 */
	private boolean isValidate = true;
	LogManager logManager = LogManager.getHandle ();

	public CRLDownLoadWorkThread(LdapBasicInfo ldapBasicInfo, LdapSpecialInfoList infoList,
		RootCertContainer rootCertContainer)
	{
		this.infoList = infoList;
		this.ldapBasicInfo = ldapBasicInfo;
		this.runFlag = ldapBasicInfo.validata();
		this.rootCertContainer = rootCertContainer;
		// The container is also published in the static CSSConstants.cssCrlContainer; its filter
		// is set before init runs.
		CSSConstants.cssCrlContainer = crlContainer = CSSCRLContainer.getInstance(
			ldapBasicInfo.getSavedir(), ldapBasicInfo.getTempSavedir());
		Filter defaultCRLFilter = new DefaultCRLFilter(rootCertContainer);
		crlContainer.setCrlFilter(defaultCRLFilter);
		crlContainer.init();
		// Daemon status keeps this thread from holding the JVM open.
		this.setDaemon(true);
		this.setName("Crl Download Thread");
	}

	/**
	 * Overrides Thread.start so an invalid configuration never spawns the thread; it only logs the
	 * stored error message.
	 */
	public void start()
	{
		if (this.runFlag)
		{
			generateLDAPRunEnvironment();
			generateLDAPSecondRunEnvironment();

			super.start();
		}
		else
		{
			
			logManager.debugLog (
				location , location	+ "中的ldapBasicInfo参数的有效性验证失败。错误信息为"
					+ this.ldapBasicInfo.getErrorMessage());
		}
	}

	/**
	 * Synchronized on the same monitor as the work block in run, so it waits for a running pass to
	 * finish; the interrupt then cuts the sleep short and the next loop check sees the cleared
	 * flag.
	 */
	final public synchronized void stopT()
	{
		log.info("Try to shutdown CRLDownLoadWorkThread ...");
		this.runFlag = false;
		this.interrupt();
	}

	public void run()
	{
		
		logManager.debugLog (location, 
			"CRL下载线程开始运行");

		// Interval in seconds; for example "300" gives sleep(300000). A negative value downloads
		// once and stops.
		int timeSpace = Integer.parseInt(this.ldapBasicInfo.getTimespace());
		while (true)
		{
			// Holding the lock across the flag check and the pass keeps stopT from interleaving
			// with a half-finished download.
			synchronized (this)
			{
				if (!this.runFlag)
					return;

				operation();

				if (timeSpace < 0)
				{
					
					logManager.debugLog (location, 
						"由于设置的下载时间间隔有问题只下载了一次CRL");
					break;
				}
			}
			try
			{
				sleep(timeSpace * 1000);
			}
			catch (InterruptedException e)
			{
				
				logManager.errorLog ("107XXXX", "CertDownLoadWorkThread.saveFile2FileSystem()", 
					"下载CRL线程异常！", e);
			}
		}

		
		logManager.debugLog (location, 
			"CRL下载线程结束运行");
	}

	protected void operation()
	{
		String tempDir = this.ldapBasicInfo.getTempSavedir();
		
		File saveDir = new File(this.ldapBasicInfo.getSavedir());
		File tempSaveDir = new File(tempDir);
		
		boolean allSuccess = true;
		
		// If both the primary and the fallback connection fail, the method returns before touching
		// the directories or the container.
		DirContext ctx = null;
		try
		{//建立初始目录环境，失败则进行二次连接
			try
			{
				ctx = new InitialDirContext(LDAPRunEnv);
			}
			catch (NamingException e)
			{
				try
				{
					//建立二次目录环境，失败返回
					ctx = new InitialDirContext(LDAPSecondRunEnv);
				}
				catch (NamingException e2)
				{
					logManager.errorLog (
						"10705021", location, e2
							.toString(true),e2);
					return;
				}
			}

			for (int i = 0; i < this.infoList.size(); i++)
			{
				LdapInfo aldapInfo = this.infoList.get(i);
					// The download runs before the && so a failed entry does not skip the
					// remaining entries.
					boolean aSuccess = readAndWriteLDAP(ctx, aldapInfo,
						tempDir);
					allSuccess = allSuccess && aSuccess;
			}
		}
		finally
		{
			if (ctx != null)
			{
				try
				{
					ctx.close();
				}
				catch (NamingException e)
				{
					logManager.errorLog ("10705021", location, e
						.toString(true),e);
				}
			}
		}

		if (allSuccess)
		{
			// clearDir empties the save directory but leaves it in place, so it is deleted
			// explicitly to free the name for the rename of the temporary directory.
			clearDir(saveDir);
			saveDir.delete();
			tempSaveDir.renameTo(saveDir);
			
			logManager.debugLog (location,
				"下载CRL信息已经被更新进入系统");
		}
		else
		{
			crlContainer.incrementAdd();
			
			logManager.debugLog (location,
				"由于下载时有异常发生,下载CRL信息增量更新进入系统");
		}
	}

	/**
	 * 从LDAP读取并写入文件系统
	 *
	 * @param ctx
	 * @param aldapInfo
	 * @param saveDir
	 * @return 读取LDAP并写入文件系统成功与否
	 */
	protected boolean readAndWriteLDAP(DirContext ctx, LdapInfo aldapInfo,
		String saveDir)
	{
		boolean result = true;
		// Only the binary CRL attribute is requested, searched over the whole subtree below the
		// base DN.
		String[] sAttrs =
		{"certificateRevocationList;binary"};
		SearchControls sc = new SearchControls();
		sc.setSearchScope(SearchControls.SUBTREE_SCOPE);
		try
		{
			String basedn = aldapInfo.getBasedn();
			String filter = aldapInfo.getFilter();
			if (basedn == null || filter == null)
			{
				logManager.errorLog (
					"10705020", location, 
						"为下载CRL配置的basedn或filter为空", null);
				return false;
			}

			NamingEnumeration ne = ctx.search(basedn, filter, sAttrs, sc);

			// An empty result counts as failure for this entry, which blocks the directory swap
			// for the whole pass.
			if (!ne.hasMoreElements())
			{
				System.out.println("CRL LDAP搜索的结果集是空");
				result = false;
			}

			while (ne.hasMoreElements())
			{
				SearchResult searchResult = (SearchResult) ne
					.nextElement();
				Attributes attributes = searchResult.getAttributes();
				Attribute attribute = attributes
					.get("certificateRevocationList;binary");

				if (attribute == null)
					continue;

				for (int i = 0; i < attribute.size(); i++)
				{
					byte certContant[] = (byte[]) attribute.get(i);
					try
					{
						X509CRL crl = new X509CRL(certContant);
						String dn = searchResult.getName();
						// The file name comes from the entry's name relative to the base, e.g.
						// "cn=crl1" becomes "cn=crl1.crl" under saveDir/id.
						String fileName  =  dn + ".crl";
						boolean isSaveSuccess = false;
						// A CRL that fails verification while validation is on marks the source as
						// failed. A failed file write only prints a message and leaves the result
						// unchanged.
						if(!isValidate || doValidateCRL(crl))
						{
							crlContainer.add(Collections.singletonList(crl));
							isSaveSuccess = saveFile2FileSystem(
								fileName,  saveDir + File.separator+
								aldapInfo.getId(),certContant);
							if(!isSaveSuccess){
								System.out.println("CRL加载容器(内存)成功,但是保存到文件系统失败");
							}
						}
						else
							result = false;

					}
					catch (PKIException e)
					{
						// A value that does not parse as a CRL is skipped and does not change the
						// result.
						;
					}
				}
			}
		}
		catch (NamingException e)
		{
			result = false;
			logManager.errorLog (
				"10705021", location, e.toString(true),e);
		}
		return result;
	}

	/**
	 * Recursively deletes plain files only; directories themselves are kept.
	 */
	private void clearFile(File certFileOrDirectory)
	{
		if (certFileOrDirectory.isDirectory())
		{
			File[] fileList = certFileOrDirectory.listFiles();
			for (int i = 0; i < fileList.length; i++)
			{
				clearFile(fileList[i]);
			}
		}
		else
		{
			certFileOrDirectory.delete();
		}

	}

	/**
	 * Iterative clearing: files and empty subdirectories are deleted at once, non-empty
	 * subdirectories are pushed, and the top of the stack is rescanned until it is empty and can
	 * be popped and deleted. For dir/a/b.crl: a is pushed, b.crl is deleted, then a is deleted.
	 * The directory passed in is not removed.
	 */
	private void clearDir(File dir)
	{

		if (dir.isDirectory())
		{
			Stack stack = new Stack();

			//用栈逐层删除文件，非空子目录入栈，清空后再删除
			File[] fileList = dir.listFiles();

			for (int i = 0; i < fileList.length; i++)
			{
				if (fileList[i].isDirectory()
					&& fileList[i].listFiles().length != 0)
					stack.push(fileList[i]);
				else
					fileList[i].delete();
			}

			while (!stack.empty())
			{
				File tempDir = (File) stack.peek();
				File[] fileList2 = tempDir.listFiles();

				for (int i = 0; i < fileList2.length; i++)
				{
					if (fileList2[i].isDirectory()
						&& fileList2[i].listFiles().length != 0)
						stack.push(fileList2[i]);
					else
						fileList2[i].delete();
				}
				if (tempDir.listFiles().length == 0)
				{
					((File) stack.pop()).delete();
				}
			}
		}
	}

	/**
	 * 保存CRL内容到文件系统
	 *
	 * @param fileName
	 * @param distDir
	 * @param certContant
	 * @return 保存成功与否
	 */
	private boolean saveFile2FileSystem(String fileName, String distDir,
		byte[] certContant)
	{
		boolean success = false;
		FileOutputStream fout = null;

		//建立目录
		CSSUtility.createdDirectory(distDir);

		try
		{
			File target = new File(distDir + File.separator + fileName);
			// Appending the separator keeps a sibling such as "/dx" from matching base "/d". A
			// name like "../x.crl" resolves outside distDir and is refused with false.
			String basePath = new File(distDir).getCanonicalPath()
				+ File.separator;
			if (!target.getCanonicalPath().startsWith(basePath))
			{
				logManager.errorLog (
					"107XXXX", "CertDownLoadWorkThread.saveFile2FileSystem()", 
						"CRL文件名不在保存目录内：" + fileName, null);
				return false;
			}
			// Overwrites any existing file; close failures are ignored after a successful write.
			fout = new FileOutputStream(target);
			fout.write(certContant);
			fout.flush();
			success = true;
		}
		catch (IOException ie)
		{
			logManager.errorLog (
				"107XXXX", "CertDownLoadWorkThread.saveFile2FileSystem()", 
					"下载CRL线程异常！",ie);
			success = false;
		}
		finally
		{
			if (fout != null)
			{
				try
				{
					fout.close();
				}
				catch (IOException ie)
				{
				}
			}
		}

		return success;
	}

	/**
	 * Parses the stream first; a parse failure counts as a failed verification.
	 */
	protected boolean doValidateCRL(InputStream crlInput)
	{
		boolean flag = true;

		X509CRL crl;
		try
		{
			crl = new X509CRL(crlInput);
			flag = rootCertContainer.verfiy(crl);
		}
		catch (PKIException e)
		{
			System.out.println("根据下载的信息构建CRL时失败");
			flag = false;
		}

		logManager.debugLog (location, 
			 "[CRL验证 = " + (flag ? "成功" : "失败") + "]");
		return flag;
	}

	/**
	 * Result comes straight from rootCertContainer.verfiy and is logged before returning.
	 */
	protected boolean doValidateCRL(X509CRL crl)
	{
		boolean flag = true;
		flag = rootCertContainer.verfiy(crl);
		logManager.debugLog (location, 
			 "[CRL验证 = " + (flag ? "成功" : "失败") + "]");
		return flag;
	}
		
	protected void generateLDAPRunEnvironment()
	{
		LDAPRunEnv.put(Context.INITIAL_CONTEXT_FACTORY,
			"com.sun.jndi.ldap.LdapCtxFactory");
		LDAPRunEnv.put(Context.PROVIDER_URL, "ldap://"
			+ this.ldapBasicInfo.getHost().trim() + ":"
			+ this.ldapBasicInfo.getPort().trim());
		// Simple authentication is configured only for a non-empty user name; otherwise the
		// connection is anonymous.
		if (this.ldapBasicInfo.getUsername() != null
			&& !this.ldapBasicInfo.getUsername().equals(""))
		{
			LDAPRunEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
			LDAPRunEnv.put(Context.SECURITY_PRINCIPAL, this.ldapBasicInfo
				.getUsername());
			LDAPRunEnv.put(Context.SECURITY_CREDENTIALS, this.ldapBasicInfo
				.getPassword());
		}
	}

	/**
	 * Same layout as the primary environment, built from the second host, port and credentials
	 * used after the primary connection fails.
	 */
	protected void generateLDAPSecondRunEnvironment()
	{
		LDAPSecondRunEnv.put(Context.INITIAL_CONTEXT_FACTORY,
			"com.sun.jndi.ldap.LdapCtxFactory");
		LDAPSecondRunEnv.put(Context.PROVIDER_URL, "ldap://"
			+ this.ldapBasicInfo.getHostSecond().trim() + ":"
			+ this.ldapBasicInfo.getPortSecond().trim());

		if (this.ldapBasicInfo.getUsernameSecond() != null
			&& !this.ldapBasicInfo.getUsernameSecond().equals(""))
		{
			LDAPSecondRunEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
			LDAPSecondRunEnv.put(Context.SECURITY_PRINCIPAL, this.ldapBasicInfo
				.getUsernameSecond());
			LDAPSecondRunEnv.put(Context.SECURITY_CREDENTIALS,
				this.ldapBasicInfo.getPasswordSecond());
		}
	}

	public void setValidate(boolean b)
	{
		this.isValidate = b;
	}

	public boolean isValidate()
	{
		return this.isValidate;
	}

	public Map displayCertContainer()
	{
		return this.crlContainer.getCRLs();
	}

	public CSSCRLContainer getCrlContainer()
	{
		return crlContainer;
	}

	/**
	 * Eight bytes from SecureRandom rendered by Tool.toPrintable.
	 */
	protected String getRandomNum()
	{
		byte[] b = new byte[8];
		SecureRandom sr = new SecureRandom();
		sr.nextBytes(b);
		return Tool.toPrintable(b);
	}

	/**
	 * Standalone run that configures one search entry, local save and temporary directories and
	 * validation, then starts a download thread.
	 */
	public static void main(String[] args)
	{
		LdapSpecialInfoList infoList = new LdapSpecialInfoList(3);
		LdapInfo info = new LdapInfo();
		info.setId("mrtd");
		info.setBasedn("cn=crl1,OU=CRL,O=MRTD,C=CN");
		info.setFilter("cn=crl*");
		infoList.add(info);

		LdapBasicInfo basicInfo = new LdapBasicInfo();
		basicInfo.setHost("192.168.9.154");
		basicInfo.setPort("389");
		basicInfo.setSavedir("E:/crl/savedir");
		basicInfo.setTempSavedir("E:/crl/tempsavedir");

		CertDownLoadWorkThread thread = new CertDownLoadWorkThread(basicInfo,
			infoList, null);
		thread.setValidate(true);
		thread.start();
	}

}
