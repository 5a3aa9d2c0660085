/*
 * Records time-stamp verification outcomes as listener events: a success or failure count, plus
 * response time measured from request creation to response finish for successes.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.TSAVerifyRequestSet;
import cn.com.talvevo.sirius.response.TSAVerifyResponseSet;

/**
 * TSA验证处理监控MBean
 */
public class TSAVerifyProcessorMBean extends BaseProcessMBean implements ProcessorListener<TSAVerifyRequestSet, TSAVerifyResponseSet> {

    /**
     * Synchronized so that readers of the base getters see each update complete.
     */
    public synchronized void fireEvent(Processor<TSAVerifyRequestSet, TSAVerifyResponseSet> processor, 
                    TSAVerifyRequestSet req, TSAVerifyResponseSet resp, CSSException exception)
                    throws CSSException {
        recordProcessStatus(req, resp, exception);
    }
}
