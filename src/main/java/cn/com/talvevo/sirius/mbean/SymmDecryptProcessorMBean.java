/*
 * Monitoring listener for symmetric decryption calls. After each request it updates the inherited
 * success and failure counters and, for successes, the response-time minimum, maximum and total.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.SymmetricalDecryptRequest;
import cn.com.talvevo.sirius.response.SymmetricalDecryptResponse;

/**
 * 对称解密处理监控MBean
 */
public class SymmDecryptProcessorMBean extends BaseProcessMBean implements ProcessorListener<SymmetricalDecryptRequest, SymmetricalDecryptResponse> {

    /**
     * The synchronized method keeps the base statistics consistent with the synchronized getters
     * read through this bean.
     */
    public synchronized void fireEvent(Processor<SymmetricalDecryptRequest, SymmetricalDecryptResponse> processor, 
                    SymmetricalDecryptRequest req, SymmetricalDecryptResponse resp, CSSException exception)
                    throws CSSException {
        recordProcessStatus(req, resp, exception);
    }
}
