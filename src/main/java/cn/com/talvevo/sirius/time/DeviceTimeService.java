/*
 * Supplies time straight from the local JVM clock with no outside source. getCurrentUTCTime wraps
 * System.currentTimeMillis in a TrustedTime whose accuracy parts are all zero.
 */
package cn.com.talvevo.sirius.time;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.tsp.TimeNotAvailiableException;
import cn.com.talvevo.sirius.tsp.TrustedTime;
import cn.com.talvevo.sirius.tsp.TrustedTimeAccuracy;

import java.util.Date;

public class DeviceTimeService implements TimeService
{

    public Date getCurrentTime() throws CSSException
    {
        return new Date();
    }

    public TrustedTime getCurrentUTCTime() throws TimeNotAvailiableException
    {
        TrustedTimeAccuracy accuracy = new TrustedTimeAccuracy( 0, 0, 0 );
        TrustedTime time = new TrustedTime( System.currentTimeMillis(), accuracy );
        return time;
    }

}
