/*
 * Runs a daemon thread that repeatedly fetches CRLs over HTTP from a list of paths on the
 * configured host and port, checks each against the shared root certificate container, and saves
 * the accepted ones. run hands off to CRLDownLoadRun, which calls readAndWriteWEB and sleeps
 * between passes. stopT clears the run flag and interrupts the sleep. Each URL entry is handled on
 * its own, so a failure on one path moves on to the next entry.
 */
package cn.com.talvevo.assp.tools.crldownload.workThread;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.container.cert.RootCertContainer;
import cn.com.talvevo.assp.css.util.CSSUtility;
import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.crldownload.info.CAInfo;
import cn.com.talvevo.assp.tools.crldownload.info.CommonInfo;
import cn.com.talvevo.assp.tools.crldownload.info.URLInfo;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;

public class WEBDownLoadThread extends Thread {
	private static final Logger log = Logger.getLogger(WEBDownLoadThread.class);
	private LogManager logger = LogManager.getHandle();
	private static final TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");
	private CAInfo info = null;
	private boolean runFlag = false;
	boolean flag = false;
	private final String location = getClass().getName();
	private RootCertContainer rootCertContainer = null;

	public WEBDownLoadThread(CommonInfo info,Logger logger) {
		super(info.getName());
		this.info = (CAInfo)info;
		this.runFlag = info.validata();
		rootCertContainer = CSSConstants.rootCertContainer;
		
		setDaemon(true);
		setName("WEB Download CRL Thread");
	}
	
	protected void readAndWriteWEB(){
		
		// host:port is shared by every entry in the list. It is rebuilt after a server switch, so
		// the entries that follow use the new server.
		String hpurl = info.getHost().trim() + ":"+ info.getPort().trim();
		List urlList = info.getUrl();
		for (int i = 0; i < urlList.size(); i++) {
			URLInfo urlInfo = (URLInfo) urlList.get(i);
			String urlPath = urlInfo.getUrl();
			InputStream in=null;
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			byte[] b = new byte[100];
			
			String urlstr = "http://" + hpurl + urlPath.trim();
			if(log.isDebugEnabled()){
				log.debug("[DOWNLOAD　URL] "+urlstr);
			}

			try {
				URL url = new URL(urlstr);
				in = url.openStream();
			} catch (IOException e) {
				log.error("CRL更新失败，指定的URL无效。正在尝试启动备用URL...");
    			logger.errorLog("1070600E", getClass().getName()+ ".readAndWriteWEB()",bundle.getText("1070600E"), e);	
				// The entry whose URL failed is not retried, because the loop continues straight
				// to the next entry. If there is no other server, the later entries keep using the
				// current host.
				if(info.nextServer()){
					hpurl =  info.getHost().trim() + ":"
							+ info.getPort().trim();
					urlstr = "http://" + hpurl + urlPath.trim();
				}else{
					log.error("CRL更新失败，指定备用的URL无效。");
					logger.errorLog("1070600F", getClass().getName()+ ".readAndWriteWEB()",bundle.getText("1070600F"), e);					
				}
				continue;
			}
			
			try {
				String fileName = urlInfo.getCrlname();
				// An empty name becomes Noname_CRL_ plus the list index, for example
				// Noname_CRL_2.crl. A name without .crl gets it appended, so root becomes
				// root.crl. A name that contains .crl anywhere, such as a.crl.bak, is kept as it
				// is.
				if(fileName.equalsIgnoreCase("")){
					fileName = "Noname_CRL_"+i+".crl";
				}else{
					int local = fileName.lastIndexOf(".crl");
					fileName = (local!=-1)?fileName:(fileName+".crl");
				}
				if(log.isDebugEnabled()){
					log.debug("[SAVEDIR PATH] "+info.getSavedir()+File.separator+fileName);
				}
				int length = 0;
				// The input stream is closed once the read finishes.
				try {
				// Reads the response in 100-byte chunks into memory until end of stream.
				while((length = in.read(b))!=-1){	
				    byteOut.write(b,0,length);
				}
				} finally {
					in.close();
				}

				byte[] contentByte = byteOut.toByteArray();

				// A PKIException from parsing or an IOException from reading is caught per entry,
				// so the loop goes on with the next URL.
				X509CRL crl = new X509CRL(contentByte);
				if(doValidateCRL(crl)){
					boolean isSaveSuccess = false;
					if(log.isDebugEnabled()){
						log.debug("CssCrlContainer.add("+crl+")");
					}
					// The file is written only after validation succeeds.
					isSaveSuccess = saveFile2FileSystem(fileName, (info.getSavedir() + File.separator), contentByte); //写入到文件系统	
					if(!isSaveSuccess){
						System.out.println("CRL加载容器(内存)成功,但是保存到文件系统失败");
					}
				}
				if(log.isDebugEnabled()){
					log.debug(urlInfo.getUrl()+" CRL更新完毕");
				}
			} catch (PKIException e) {
				log.error(String.valueOf(10205000) + "CRLDownLoad 系统内部发生输入输出错误",e);	
    			logger.errorLog("1070601C", location + ".readAndWriteLDAP()",bundle.getText("1070601C"), e);	
			} catch (IOException e) {
				log.error(String.valueOf(10205000) + "CRLDownLoad 系统内部发生输入输出错误",e);
    			logger.errorLog("1070601C", location + ".readAndWriteLDAP()",bundle.getText("1070601C"), e);					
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
    	flag = rootCertContainer.verfiy(crl);
    	logger.debugLog(location+".doValidateCRL()", "[CRL验证 = "+(flag?"成功":"失败")+"]");
      return flag;
    }
	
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

	protected void CRLDownLoadRun() {
		// The configured seconds are converted to milliseconds; for example, 60 becomes 60000. A
		// non-numeric value throws NumberFormatException.
		int timeSpace = Integer.parseInt(info.getTimespace()) * 1000;
		if(log.isDebugEnabled()){
			log.debug("[start WEB download crl thread]");
		}
		if(runFlag){
			while (true) {
				if(runFlag){
					try {
						readAndWriteWEB();
						// The interval is checked after the pass, so even a negative value gives
						// one full download.
						if (timeSpace < 0) {
							logger.debugLog(location,"由于设置的下载时间间隔有问题只下载了一次CRL");
							break;
						}
						sleep(timeSpace);
					} catch (InterruptedException e) {
						log.error(String.valueOf(10205000)+ "CRLDownLoad 系统内部程序中断错误", e);
            logger.errorLog("10706013", getClass().getName()+ ".CRLDownLoadRun()",bundle.getText("10706013"), e);
					}
				}else{
					return;
				}
			}
		}else {
			log.error(info.getErrorMessage());
		}
		if(log.isDebugEnabled()){
			log.debug("[stop WEB download crl thread]");
		}
	}
    
    /**
     * When the run flag is false, nothing is downloaded. The settings error message is logged only
     * inside CRLDownLoadRun, which is not called in that case.
     */
    public void run() {
		if(log.isDebugEnabled()){
		  log.debug("[thread start....]");
		}
		if(runFlag){
			CRLDownLoadRun();
		}
		if(log.isDebugEnabled()){
		  log.debug("[thread end]");
		}
	}
    /**
     * The sleep in CRLDownLoadRun is not under this lock, so the interrupt can cut it short at
     * once.
     */
    public final synchronized void stopT() {
		log.info("Try to shutdown WEBDownLoadWorkThread ...");
	   this.runFlag = false;
       interrupt();
	}
    /**
     * Deletes everything under dir but leaves dir itself. Files and empty subdirectories are
     * deleted at once, and non-empty subdirectories are pushed onto a stack to be processed
     * without recursion.
     */
    private void clearDir(File dir) {
		if (dir.isDirectory()) {
			Stack stack = new Stack();
			File[] fileList = dir.listFiles();
			// 将以dir为根的目录树压入栈
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()
						&& fileList[i].listFiles().length != 0) {
					stack.push(fileList[i]);
				} else {
					fileList[i].delete();
				}
			}
			// 如果栈不为空继续删除
			while (!stack.empty()) {
				File tempDir = (File) stack.peek();
				File[] fileList2 = tempDir.listFiles();
				for (int i = 0; i < fileList2.length; i++) {
					if (fileList2[i].isDirectory()
							&& fileList2[i].listFiles().length != 0) {
						stack.push(fileList2[i]);
					} else {
						fileList2[i].delete();
					}
				}
				// The top directory is removed only once a rescan finds it empty. Otherwise its
				// non-empty children were just pushed above it and are handled first.
				if (tempDir.listFiles().length == 0) {
					((File) stack.pop()).delete();
				}
			}
		}
	}

}
