/*
 * Records time-stamp signing outcomes as listener events: a success or failure count, plus
 * response time measured from request creation to response finish for successes.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.TSASignRequestSet;
import cn.com.talvevo.sirius.response.TSASignResponseSet;

/**
 * TSA签名处理监控MBean
 */
public class TSASignProcessorMBean extends BaseProcessMBean implements ProcessorListener<TSASignRequestSet, TSASignResponseSet> {

    /**
     * Synchronized so concurrent events cannot interleave their updates to the shared counters.
     */
    public synchronized void fireEvent(Processor<TSASignRequestSet, TSASignResponseSet> processor, 
                    TSASignRequestSet req, TSASignResponseSet resp, CSSException exception)
                    throws CSSException {
        recordProcessStatus(req, resp, exception);
    }
}
