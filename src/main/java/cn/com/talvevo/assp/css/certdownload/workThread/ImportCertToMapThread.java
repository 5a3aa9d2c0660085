/*
 * A daemon thread that periodically rebuilds in-memory lookup tables of certificates read from a
 * directory. Each pass lists files under the configured path, keeps those with the certificate
 * extension, parses each one and verifies it against the root certificate container. Accepted
 * certificates are indexed by issuer-and-serial string, by subject key id, and in a set of
 * issuer-and-serial strings. The three tables are built in locals and then assigned to the
 * volatile public fields, each table replaced whole. The loop's pass, processCertFile and
 * setRefashTime all lock on this instance.
 */
package cn.com.talvevo.assp.css.certdownload.workThread;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.util.PKIObjectFactory;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ImportCertToMapThread extends Thread {

	private static final Logger log = Logger.getLogger(ImportCertToMapThread.class);

	private LogManager logger = LogManager.getHandle();

	// 文件路径
	private String strCertPath = "";

	/**
	 * Zero means a plain directory listing; any other value is passed to GlobalMethod.getFiles as
	 * an extra argument.
	 */
	private int checkLevel = 0;

	// 当前Cert的数据Map结构(Key: IssuerAndSN, Value: Cert)
	public volatile Map<String, X509Cert> issuerAndSNContainer = new HashMap<String, X509Cert>();

	// 当前Cert的数据Map结构(Key: SubjectKeyId, Value: IssuerAndSN)
	public volatile Map<String, String> subjectKeyContainer = new HashMap<String, String>();

	// 当前第三方证书的IssuerAndSN集合
	public volatile Set<String> issuerAndSnSet = new HashSet<String>();

	// 是否立即启动Cert刷新
	private boolean blnInitCertAtOnce = true;

	// Cert刷新间隔
	private int intRefashInterval = 60;

	//刷新时间记数器
	private int tIntTimeNum = 0;
	
	/**
	 * Class name used as the prefix of every log message here.
	 */
	private final String location = getClass().getName();

	public ImportCertToMapThread() {
		// 设置线程名称
		super.setName("Init ImportCertToMap Thread");

		// As a daemon, this thread does not keep the JVM alive on its own.
		super.setDaemon(true);
	}

	public void run() {
		try {

			// Runs until interrupted; an InterruptedException from sleep leaves the loop and ends
			// the thread.
			while (true) {

				synchronized (this) {

					// 首次加载与之后的再次加载只在日志上区分
					if (blnInitCertAtOnce) {
						if (log.isDebugEnabled()) {
							log.debug("[First load InitCertThread]");
						}
					} else {
						// This branch only chooses a debug message; the reload below happens on
						// every pass either way.
						if ((tIntTimeNum >= (intRefashInterval * 60))) {
							if (log.isDebugEnabled()) {
								log.debug("[Again load InitCertThread]");
							}
						}
					}

					// Cert列表**************************
					processCertFile();

					// After the first pass, only the "again" branch is considered.
					blnInitCertAtOnce = false;

					// 将刷新计数器清零
					tIntTimeNum = 0;
					// 增加计数
					tIntTimeNum++;
				}

				// 按刷新间隔（秒）休眠
				sleep(1 * intRefashInterval * 1000);
			}
		} catch (InterruptedException ie) {
			log.error(location + ".run()", ie);
		}
	}

	/**
	 * 设置刷新间隔
	 * 
	 * @param _intRefashTime
	 *            时间
	 */
	public synchronized void setRefashTime(int _intRefashTime) {
		// Value is in seconds and is read by the next sleep, e.g. 60 gives a 60000 ms pause
		// between passes.
		intRefashInterval = _intRefashTime;
	}

	/**
	 * 设置证书文件路径
	 * 
	 * @param strCertPath
	 *            路径
	 */
	public void setCertPath(String strCertPath) {
		// Takes effect on the next call to processCertFile.
		this.strCertPath = strCertPath;
	}

	/**
	 * 返回证书文件路径
	 * 
	 * @return 路径
	 */
	public String getCertPath() {
		return strCertPath;
	}

	/**
	 * 获得IssuerAndSNContainer
	 * 
	 * @return Map
	 */
	public Map<String, X509Cert> getIssuerAndSNContainer() {
		// Returns the current map; a later pass assigns a new map to the field, so a held
		// reference keeps the older contents.
		return issuerAndSNContainer;
	}

	/**
	 * 获得SubjectKeyContainer
	 * 
	 * @return Map
	 */
	public Map<String, String> getSubjectKeyContainer() {
		return subjectKeyContainer;
	}

	/**
	 * 获得IssuerAndSnSet
	 * 
	 * @return Set
	 */
	public Set<String> getIssuerAndSnSet() {
		return issuerAndSnSet;
	}

	/**
	 * 处理证书文件
	 */
	public synchronized void processCertFile() {

		// 将刷新计数器清零
		tIntTimeNum = 0;

		// 新建Cert容器，加载完成后整体替换
		Map<String, X509Cert> tIssuerAndSNContainer = new HashMap<String, X509Cert>();
		// Fresh tables mean certificates whose files are gone or now fail verification drop out
		// after the next pass.
		Map<String, String> tSubjectKeyContainer = new HashMap<String, String>();
		Set<String> tIssuerAndSnSet = new HashSet<String>();

		// 获得该目录中的所有Cert文件
		List<String> tAlFiles = new ArrayList<String>();

		if (log.isDebugEnabled()) {
			log.debug("Cert checkLevel is " + checkLevel);
		}

		if (checkLevel == 0) {
			try {
				// On CinasException, tAlFiles stays the empty list created above, so this loop
				// adds no certificates.
				tAlFiles = GlobalMethod.getFiles(strCertPath);
			} catch (CinasException e) {
				log.error(location + ".processCertFile()", e);
				logger.errorLog(e.getErrCode(), location + ".processCertFile()", e.getErrDesc(), e);
			}
		} else {
			try {
				tAlFiles = GlobalMethod.getFiles(strCertPath, getCheckLevel());
			} catch (CinasException e) {
				log.error(location + ".processCertFile()", e);
				logger.errorLog(e.getErrCode(), location + ".processCertFile()", e.getErrDesc(), e);
			}
		}

		// 拣选Cert文件
		tAlFiles = GlobalMethod.getFiles(tAlFiles, CSSConstants.EXT_CERT);

		for (int j = 0; j < tAlFiles.size(); j++) {
			String strFile = tAlFiles.get(j).toString();

			if (log.isDebugEnabled()) {
				log.debug("[Cert path " + (j + 1) + "]: " + strFile);
			}

			X509Cert cert = null;

			// 读取Cert文件
			FileInputStream fis = null;
			try {

				fis = new FileInputStream(strFile);

				cert = new X509Cert(fis);

				// A certificate that fails root verification is logged and left out of all three
				// tables.
				if (doValidateCert(cert)) {
					// Get IssuerAndSerialNumber
					String issuerAndSn = PKIObjectFactory.getIssuerAndSn2String(cert);

					// Get SubjectKeyIdentifier
					String subjectKeyId = PKIObjectFactory.getSubjectKeyId2String(cert);

					// 将加载到内存中 Cert读入Map中
					tIssuerAndSNContainer.put(issuerAndSn, cert);

					// A repeated issuer-and-serial or subject key id overwrites the earlier entry,
					// so the file listed later wins.
					tSubjectKeyContainer.put(subjectKeyId, issuerAndSn);
					// 将Cert的IssuerAndSN放入集合
					tIssuerAndSnSet.add(issuerAndSn);
				} else {
					log.error(location + ".processCertFile() : \u5f53\u524d\u7684Cert\u4e0d\u662f\u4fe1\u4efb\u6839\u8bc1\u6240\u7b7e\u53d1,\u4e0d\u80fd\u52a0\u8f7d\u5230\u7cfb\u7edf\u5185\u90e8");
				}
			} catch (PKIException pkie) {
				// A parse failure skips only this file; the loop goes on with the next one.
				log.error(location + ".processCertFile()", pkie);
				// 此时，pki异常，直接跳过不加载到Map
			} catch (FileNotFoundException fnfe) {
				log.error(location + ".processCertFile()", fnfe);
				// 由于读文件异常,直接跳过不加载到Map
			} finally {
				try {
					// 主动关闭
					if (fis != null) {
						// Closing in finally releases the stream even when parsing throws; close
						// errors are ignored.
						fis.close();
					}
				} catch (IOException e) {
				}
			}
		}

		// Fields are replaced only after the whole listing is processed, so readers never see a
		// half-filled map.
		issuerAndSNContainer = tIssuerAndSNContainer;
		subjectKeyContainer = tSubjectKeyContainer;
		issuerAndSnSet = tIssuerAndSnSet;

		if (log.isDebugEnabled()) {
			log.debug("[Cert file map ]: " + issuerAndSNContainer);
		}
	}

	/**
	 * Cert验证
	 * 
	 * @param cert
	 * @return true:成功, false:失败
	 */
	protected boolean doValidateCert(X509Cert cert) {
		boolean flag = true;
		// The result of verfiy alone decides acceptance; the initial true is always overwritten.
		flag = CSSConstants.rootCertContainer.verfiy(cert);

		log.debug(location + ".doValidateCert() [Cert\u9a8c\u8bc1 = " + (flag ? "\u6210\u529f" : "\u5931\u8d25") + "]");

		return flag;
	}

	public int getCheckLevel() {
		return checkLevel;
	}

	/**
	 * Read at the start of the next pass.
	 */
	public void setCheckLevel(int checkLevel) {
		this.checkLevel = checkLevel;
	}
}
