/*
 * Dispatches certificate download jobs: each call to execute loads all trusted CAs from the
 * downloader's certificate store and starts a new thread running LDAPDownloadRunnable for every CA
 * that is due and not already running. A CA is due only if its source type is LDAP_DOWNLOAD; its
 * interval setting is first tried as a cron4j pattern matched against the current time, and
 * failing that as a number of seconds since that CA's last finished download. Two maps keyed by CA
 * id, a running flag and a last finish time, are written by the worker threads through
 * setStartStatus and setFinishedStatus and read here on the next pass.
 */
package cn.com.talvevo.sirius.ldap;

import it.sauronsoftware.cron4j.InvalidPatternException;
import it.sauronsoftware.cron4j.SchedulingPattern;
import cn.com.talvevo.sirius.entity.CertSourceType;
import cn.com.talvevo.sirius.entity.TrustedCA;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanNameAware;

public class LDAPCertDownloadService implements BeanNameAware {
    private static Log log = LogFactory.getLog(LDAPCertDownloadService.class);
    private LDAPCertDownloader<TrustedCA> downloader = null;
    /**
     * 线程名字
     */
    private String name = "Unkown";

    /**
     * 执行状态表，如果状态为true，则代表本次下载任务正在执行，不允许再执行下一个任务
     */
    private Map<String, Boolean> runningStatusMaps = new HashMap<String, Boolean>(); // <Trusted
                                                                                    // CA
                                                                                    // ID,
                                                                                    // boolean
                                                                                    // status>

    /**
     * 最后一个证书下载任务完成时间，不论任务是否成功完成，都应该记录
     */
    private Map<String, Date> lastFinishedTimeMaps = new HashMap<String, Date>(); // <Trusted
                                                                                  // CA
                                                                                  // ID,
                                                                                  // last
                                                                                  // finished
                                                                                  // time>

    
    /**
     * 构造方法
     * 
     * @param downloader 证书下载实现
     */
    public LDAPCertDownloadService(LDAPCertDownloader<TrustedCA> downloader) {
        super();
        // The downloader supplies both the certificate store used to list CAs and the execute
        // method the worker threads call.
        this.setDownloader(downloader);
    }

    public LDAPCertDownloader<TrustedCA> getDownloader() {
        return downloader;
    }

    public void setDownloader(LDAPCertDownloader<TrustedCA> downloader) {
        this.downloader = downloader;
    }

    public void setBeanName(String name) {
        this.name = name;
    }

    public String getBeanName() {
        return this.name;
    }

    /**
     * If the CA list cannot be loaded, the pass ends without starting anything and waits for the
     * next call.
     */
    public void execute() {
        if (log.isDebugEnabled()) {
            log.debug("Daemon [" + getBeanName() + "] has been waked-up!");
        }
        Collection<TrustedCA> trustedCAs = null;
        try {
            trustedCAs = downloader.getPublicCertStore().getAllOfTrustedCA();
        } catch (Exception e) {
            log.error("Daemon [" + getBeanName() + "] occur error, cause: " + e.getMessage());
            if (log.isDebugEnabled()) {
                log.error("Daemon [" + getBeanName() + "] occur error", e);
            }
            return;
        }
        // One timestamp is taken for the whole pass, so every CA in it is judged against the same
        // instant.
        Date now = new Date();
        for (TrustedCA trustedCA : trustedCAs) {
            if (log.isDebugEnabled()) {
                log.debug("Daemon [" + getBeanName() + "]checking cert download thread status for trusted CA id: [" + trustedCA.getId() + "]");
            }
            if (isTimeToRunning(now, trustedCA)) {
                // 当前无正在执行的下载任务
                if (!isRunning(trustedCA)) {
                    try {
                        // A separate thread is created for each due CA on every pass; no pool is
                        // used.
                        Thread t = new Thread(new LDAPDownloadRunnable(this,trustedCA));
                        t.start();
                    } catch (Exception e) {
                        log.error("Daemon [" + getBeanName() + "] occur error, cause: " + e.getMessage());
                        if (log.isDebugEnabled()) {
                            log.error("failure to execute ldap download service", e);
                        }
                    }
                }
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("Daemon [" + getBeanName() + "] sleeping!");
        }
    }

    /**
     * 判断该证书下载任务是否正在执行
     * 
     * @param trustedCA
     * @return 正在执行返回true
     */
    private boolean isRunning(TrustedCA trustedCA) {
        // A CA with no entry yet counts as not running; checking containsKey first avoids unboxing
        // a null Boolean.
        if (runningStatusMaps.containsKey(trustedCA.getId()) && runningStatusMaps.get(trustedCA.getId())) {
            if (log.isDebugEnabled()) {
                log.debug("Daemon [" + getBeanName() + "]cert download thread is running, Trusted CA ID: [" + trustedCA.getId());
            }
            return true;
        }
        return false;
    }

    /**
     * 判断时候到达下次任务执行时间
     * 
     * @param trustedCA
     * @return 到达执行时间返回true
     */
    private boolean isTimeToRunning(Date now, TrustedCA trustedCA) {
        /**
         * 判断CA证书颁发类型
         */
        if (trustedCA.getCertSourceType() == CertSourceType.LDAP_DOWNLOAD) {
            /**
             * 如果是CRON表达式，按照执行匹配
             */
            String intervalTime = trustedCA.getDownLoadServer().getIntervalInSeconds();
            try {
                // cron4j requires five fields, so a bare number such as 3600 throws
                // InvalidPatternException and is handled as a seconds interval below.
                SchedulingPattern pattern = new SchedulingPattern(intervalTime);
                if (log.isDebugEnabled()) {
                    log.debug("Daemon [" + getBeanName() + "]check CRON time pattern for LDAP Download, trusted CA ID: [" + trustedCA.getId() + "], time pattern: [" + intervalTime + "]");
                }
                return pattern.match(now.getTime());
            } catch (InvalidPatternException e) {
                /**
                 * 如果不是CRON表达式，判断是不是间隔时间秒数
                 */
                if (log.isDebugEnabled()) {
                    log.debug("Daemon [" + getBeanName() + "]check IntervalInSeconds time pattern for LDAP Download, trusted CA ID: [" + trustedCA.getId() + "], time pattern: [" + intervalTime + "]");
                }
                int intervalInSeconds;
                try {
                    // A value that is neither a cron pattern nor an integer is logged and the CA
                    // is never dispatched until its setting changes.
                    intervalInSeconds = Integer.parseInt(intervalTime);
                } catch (NumberFormatException nfe) {
                    log.error("Daemon [" + getBeanName() + "]invalid time pattern for LDAP Download, trusted CA ID: [" + trustedCA.getId() + "], time pattern: [" + intervalTime + "]");
                    return false;
                }
                Date lastFinishedTime = lastFinishedTimeMaps.get(trustedCA.getId());
                // With no recorded finish, as after startup, the CA is due at once.
                if (lastFinishedTime == null) {
                    return true;
                } else {
                    // The 1000L makes the product a long, so large intervals cannot overflow int;
                    // with last finish at T ms and interval 3600, the CA is due once now reaches T
                    // + 3,600,000.
                    return ((lastFinishedTime.getTime() + intervalInSeconds*1000L) <= now.getTime());
                }
            }

        }
        
        return false;
    }

    public void setStartStatus(String trustedCAId) {
        // Called from the worker thread at the start of run; isRunning then skips this CA on later
        // passes.
        runningStatusMaps.put(trustedCAId, new Boolean(true));
    }

    public void setFinishedStatus(String trustedCAId) {
        runningStatusMaps.put(trustedCAId, new Boolean(false));
        // Called from the worker's finally block, so the time is stored whether the download
        // succeeded or not and the seconds interval counts from the end of the previous run.
        lastFinishedTimeMaps.put(trustedCAId, new Date());
    }
}
