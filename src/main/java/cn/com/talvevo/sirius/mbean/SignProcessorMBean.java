/*
 * Gathers per-call statistics for signing requests, counting successes and failures and timing
 * successful calls, by passing each event to the base recorder.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.SignRequestSet;
import cn.com.talvevo.sirius.response.DSignResponseSet;

/**
 * 签名处理监控MBean
 */
public class SignProcessorMBean extends BaseProcessMBean implements ProcessorListener<SignRequestSet, DSignResponseSet> {

    /**
     * Holds the instance lock that the base getters also use while it records.
     */
    public synchronized void fireEvent(Processor<SignRequestSet, DSignResponseSet> processor, 
                    SignRequestSet req, DSignResponseSet resp, CSSException exception)
                    throws CSSException {
        recordProcessStatus(req, resp, exception);
    }

}
