/*
 * Tracks digital-envelope creation calls: success and failure counts plus minimum, maximum and
 * average response time. The processor pipeline calls it as a listener.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.DoEnvelopRequest;
import cn.com.talvevo.sirius.response.DoEnvelopResponse;

/**
 * 封装数字信封处理监控MBean
 */
public class DoEnvelopProcessorMBean extends BaseProcessMBean implements ProcessorListener<DoEnvelopRequest, DoEnvelopResponse> {

    /**
     * Runs under the instance lock, so counters and timings change together as one step.
     */
    public synchronized void fireEvent(Processor<DoEnvelopRequest, DoEnvelopResponse> processor, 
                    DoEnvelopRequest req, DoEnvelopResponse resp, CSSException exception)
                    throws CSSException {
        recordProcessStatus(req, resp, exception);
    }

}
