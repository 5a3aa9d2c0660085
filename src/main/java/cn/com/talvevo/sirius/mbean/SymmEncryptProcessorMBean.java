/*
 * Monitoring listener for symmetric encryption calls. After each request it updates the inherited
 * success and failure counters and, for successes, the response-time minimum, maximum and total.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.SymmetricalEncryptRequest;
import cn.com.talvevo.sirius.response.SymmetricalEncryptResponse;

/**
 * 对称加密处理监控MBean
 */
public class SymmEncryptProcessorMBean extends BaseProcessMBean implements ProcessorListener<SymmetricalEncryptRequest, SymmetricalEncryptResponse> {

    /**
     * The update runs under the instance lock, matching the lock held by the base class getters.
     */
    public synchronized void fireEvent(Processor<SymmetricalEncryptRequest, SymmetricalEncryptResponse> processor, 
                    SymmetricalEncryptRequest req, SymmetricalEncryptResponse resp, CSSException exception)
                    throws CSSException {
        recordProcessStatus(req, resp, exception);
    }

}
