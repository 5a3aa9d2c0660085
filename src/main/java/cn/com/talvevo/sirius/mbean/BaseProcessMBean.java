/*
 * Holds in-memory success and failure counts and response-time statistics, gathered from the
 * moment the object is created. Subclasses pass each finished request to recordProcessStatus. The
 * getters are synchronized on the instance, and subclasses call the recorder from synchronized
 * methods, so reads and updates share one lock.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.request.RequestSet;
import cn.com.talvevo.sirius.response.ResponseSet;

import java.util.Date;

/**
 * 密码处理监控MBean基类
 */
public abstract class BaseProcessMBean {
    private final Date startedTime = new Date();
    private int counter4Success = 0;
    private int counter4Failure = 0;
    /**
     * The value -1 in the minimum and maximum means no successful call has been recorded yet.
     */
    private long minResponseTime = -1;
    private long maxResponseTime = -1;
    private long totalResponseTime = 0;
    
    public synchronized int getCounter4Success() {
        return counter4Success;
    }

    public synchronized int getCounter4Failure() {
        return counter4Failure;
    }

    public synchronized Date getStartedTime() {
        return startedTime;
    }
    
    public synchronized long getMinResponseTime() {
        return this.minResponseTime;
    }

    public synchronized long getMaxResponseTime() {
        return this.maxResponseTime;
    }

    /**
     * Integer-division average in milliseconds over successful calls only, or -1 before the first
     * one.
     */
    public synchronized long getAvgResponseTime() {
        if(counter4Success > 0)
            return totalResponseTime / counter4Success;
        else
            return -1;
    }
    
    /**
     * A null exception counts as a success. Failures only bump their counter and never read resp.
     */
    protected void recordProcessStatus(RequestSet req, ResponseSet resp, CSSException exception) {
        if(exception == null) {
            counter4Success++;
            
            // 处理时长统计
            Date finishedTime = null;
            if(resp.getFinishedTime() == null)
                finishedTime = new Date();
            else
                finishedTime = resp.getFinishedTime();
            
            // Example: a request created at 1000 ms and finished at 1250 ms gives 250 ms. The
            // first such sample sets both the minimum and the maximum to 250.
            long responseTime = finishedTime.getTime() - req.getCreatedTime().getTime();
            
            if(minResponseTime == -1 || minResponseTime > responseTime)
                minResponseTime = responseTime;
            if(maxResponseTime == -1 || maxResponseTime < responseTime)
                maxResponseTime = responseTime;
            totalResponseTime += responseTime;
        } else {
            counter4Failure++;
        }
    }
}
