/*
 * Keeps success and failure counts and response-time figures for signature verification calls, fed
 * by listener events through the base class.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.VerifyRequest;
import cn.com.talvevo.sirius.response.VerifyResponse;

/**
 * 验证处理监控MBean
 */
public class VerifyProcessorMBean extends BaseProcessMBean implements ProcessorListener<VerifyRequest, VerifyResponse> {

    /**
     * Locks the instance so that each event's update is applied as a single step.
     */
    public synchronized void fireEvent(Processor<VerifyRequest, VerifyResponse> processor, 
                    VerifyRequest req, VerifyResponse resp, CSSException exception)
                    throws CSSException {
        recordProcessStatus(req, resp, exception);
    }

}
