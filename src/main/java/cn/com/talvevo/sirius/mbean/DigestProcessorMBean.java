/*
 * Counts successful and failed digest computations and their response times through the base
 * class's statistics. The processor pipeline calls it as a listener after each request.
 */
package cn.com.talvevo.sirius.mbean;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.request.DigestRequestSet;
import cn.com.talvevo.sirius.response.DigestResponseSet;

/**
 * 计算摘要处理监控MBean
 */
public class DigestProcessorMBean extends BaseProcessMBean implements ProcessorListener<DigestRequestSet, DigestResponseSet> {

    /**
     * Synchronized, so each update runs under the same lock as the base getters.
     */
    public synchronized void fireEvent(Processor<DigestRequestSet, DigestResponseSet> processor, 
                    DigestRequestSet req, DigestResponseSet resp, CSSException exception)
                    throws CSSException {
        recordProcessStatus(req, resp, exception);
    }

}
