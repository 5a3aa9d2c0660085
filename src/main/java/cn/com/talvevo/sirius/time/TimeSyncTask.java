/*
 * Runs one cycle of clock synchronisation each time execute is called. It reads the config, builds
 * an NTPSynchronizor from the configured server names and the optional history DAO, runs it, then
 * sleeps for the configured interval. configStore must be set through its setter before execute,
 * because it is dereferenced without a null check. When sync is disabled or no servers exist, the
 * method returns at once without sleeping. A failed config read is logged and also skips the
 * sleep.
 */
package cn.com.talvevo.sirius.time;

import cn.com.talvevo.sirius.hibernate.TimeSyncHistoryDAO;
import cn.com.talvevo.sirius.store.StoreException;
import cn.com.talvevo.sirius.time.config.NTPServer;
import cn.com.talvevo.sirius.time.config.TimeServiceConfig;
import cn.com.talvevo.sirius.time.config.TimeServiceConfigStore;
import cn.com.talvevo.sirius.time.config.TimeSyncMode;
import cn.com.talvevo.sirius.time.ntp.NTPSynchronizor;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TimeSyncTask
{
    private static Log log = LogFactory.getLog( TimeSyncTask.class );
    
    private TimeServiceConfigStore configStore = null;
    
    private TimeSyncHistoryDAO timeSyncHistoryDAO = null;

    public TimeServiceConfigStore getConfigStore()
    {
        return configStore;
    }

    public void setConfigStore( TimeServiceConfigStore configStore )
    {
        this.configStore = configStore;
    }

    public TimeSyncHistoryDAO getTimeSyncHistoryDAO()
    {
        return timeSyncHistoryDAO;
    }

    public void setTimeSyncHistoryDAO( TimeSyncHistoryDAO timeSyncHistoryDAO )
    {
        this.timeSyncHistoryDAO = timeSyncHistoryDAO;
    }
    
    public void execute() throws InterruptedException
    {
        if( log.isDebugEnabled() )
            log.debug( "Daemon [" + this.getClass().getSimpleName() + "] has been waked-up!" );
        
        try
        {
            // The config is fetched fresh on every call, so a changed mode, server list or
            // interval applies from the next call.
            TimeServiceConfig config = configStore.getConfig();
            // 如果时间配置为禁用，则服务器时间不进行同步
            if( config.getTimeSyncMode() == TimeSyncMode.DISABLE )
                return;
            
            // 如果NTP服务器为空，则服务器时间不会同步
            if( config.getNtpServers() == null || config.getNtpServers().size() == 0 )
                return;
                
            // 获取时间同步间隔
            long intervalInSeconds = config.getSyncIntervalInSeconds();
            // Zero or negative intervals are clamped to one second. For example, 0 gives a 1000 ms
            // sleep, and the default 3600 gives 3,600,000 ms.
            intervalInSeconds = ( intervalInSeconds > 0 ) ? intervalInSeconds : 1;
            
            NTPSynchronizor worker = getWorker( config );
            worker.execute();
            if( log.isDebugEnabled() )
                log.debug( "Daemon [" + this.getClass().getSimpleName() + "] sleeping!" );
            // The sleep happens after the sync, so this call blocks for the whole interval.
            Thread.sleep( intervalInSeconds * 1000 );
        }
        catch( StoreException e )
        {
            // A failed config read is logged and the method returns without syncing or sleeping.
            log.error( "failure to load config file for TimeService", e );
        }
        catch( InterruptedException e )
        {
            // The interrupt is logged and the interrupt flag restored, so the InterruptedException
            // declared by this method is never thrown from here.
            log.info( "Local clock sync task has been interrupted!", e );
            Thread.currentThread().interrupt();
        }
    }

    private NTPSynchronizor getWorker( TimeServiceConfig config )
    {
        NTPSynchronizor ntpSynchronizor = new NTPSynchronizor();
        // The history DAO is optional; without it the synchronizor runs with none set.
        if( timeSyncHistoryDAO != null )
            ntpSynchronizor.setTimeSyncHistoryDAO( timeSyncHistoryDAO );
        for( NTPServer server : config.getNtpServers() )
        {
            // isNotEmpty skips only null or empty names, so a whitespace-only name is still added.
            // If every name is skipped, the worker still runs with an empty list.
            if( StringUtils.isNotEmpty( server.getServerName() ) )
                ntpSynchronizor.getNtpServers().add( server.getServerName() );
        }
        return ntpSynchronizor;
    }
}
