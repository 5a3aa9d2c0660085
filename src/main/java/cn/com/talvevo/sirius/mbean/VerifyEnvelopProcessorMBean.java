/*
 * Keeps success and failure counts and response-time figures for digital-envelope verification,
 * fed by the processor's listener events through the base class.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.VerifyEnvelopRequest;
import cn.com.talvevo.sirius.response.VerifyEnvelopResponse;

/**
 * 验证数字信封处理监控MBean
 */
public class VerifyEnvelopProcessorMBean extends BaseProcessMBean implements ProcessorListener<VerifyEnvelopRequest, VerifyEnvelopResponse> {

    /**
     * A null exception records a success with its timing; otherwise only the failure count rises.
     */
    public synchronized void fireEvent(Processor<VerifyEnvelopRequest, VerifyEnvelopResponse> processor, 
                    VerifyEnvelopRequest req, VerifyEnvelopResponse resp, CSSException exception)
                    throws CSSException {
        recordProcessStatus(req, resp, exception);
    }

}
