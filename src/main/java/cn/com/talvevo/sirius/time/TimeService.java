/*
 * Contract for reading the current time. The deprecated getCurrentTime returns a plain Date, while
 * getCurrentUTCTime returns a TrustedTime and can throw TimeNotAvailiableException.
 */
package cn.com.talvevo.sirius.time;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.tsp.TimeNotAvailiableException;
import cn.com.talvevo.sirius.tsp.TrustedTime;

import java.util.Date;

public interface TimeService
{
    /**
     * 获取当前系统时间
     * @deprecated 请通过 getCurrentUTCTime() 获取当前时间
     * @return 当前系统时间
     * @throws CSSException
     */
    @Deprecated
    Date getCurrentTime() throws CSSException;
    
    TrustedTime getCurrentUTCTime() throws TimeNotAvailiableException;
}
