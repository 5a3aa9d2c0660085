/*
 * Runs one CA's download on its own thread: marks the CA running in the service, calls the
 * downloader's execute, and in a finally block marks it finished. The finish call clears the
 * running flag and records the finish time, so the service can dispatch this CA again and measure
 * its next interval from here, even after a failed download.
 */
package cn.com.talvevo.sirius.ldap;

import cn.com.talvevo.sirius.entity.TrustedCA;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * LDAP证书下载线程
 */
public class LDAPDownloadRunnable implements Runnable {
    
    private static Log log = LogFactory.getLog(LDAPDownloadRunnable.class);
    
    /**
     * CA证书下载实现。(LDAP)
     */
    private LDAPCertDownloadService service = null;

    /**
     * CA 证书配置信息
     */
    private TrustedCA trustedCA = null;
    
    /**
     * 空构造方法
     */
    public LDAPDownloadRunnable(){
        super();
    }

    /**
     * 带参数的构造方法
     * 
     * @param service CA证书下载实现。(LDAP)
     * @param trustedCA CA 证书配置信息
     */
    protected LDAPDownloadRunnable(LDAPCertDownloadService service,
            TrustedCA trustedCA) {
        super();
        // Used by the service when dispatching; the service's maps are keyed by this CA's id.
        this.service = service;
        this.trustedCA = trustedCA;
    }

    /**
     * 下载线程主体方法
     */
    public void run() {
        // 设置开始状态
        this.service.setStartStatus(this.trustedCA.getId());
        try{
            /**
             * 下载证书
             */
            this.service.getDownloader().execute(this.trustedCA);
        }catch(Exception e){
            // Exceptions are logged with their stack trace here and do not escape the thread.
            log.error("failure to execute certtificate download task for trusted CA ID: "+this.trustedCA.getId(), e);
        }finally{
            /**
             * 无论无何，本次任务已经结束
             */
            this.service.setFinishedStatus(this.trustedCA.getId());
        }
    }
}
