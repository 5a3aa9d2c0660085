/*
 * Time-sync settings that XStream serialises. The defaults are no servers, sync disabled and a
 * 3600-second interval, and these defaults become the file content when no file exists.
 * setNtpServers stores whatever list it is given, even null, which TimeSyncTask checks before use.
 */
package cn.com.talvevo.sirius.time.config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TimeServiceConfig
{
    /**
     * XMLTimeServiceConfigStore registers a converter for CopyOnWriteArrayList, so this list type
     * is restored on read.
     */
    private List< NTPServer > ntpServers = new CopyOnWriteArrayList< NTPServer >();
    
    private TimeSyncMode timeSyncMode = TimeSyncMode.DISABLE;
    
    private long intervalInSeconds = 3600;

    public List< NTPServer > getNtpServers()
    {
        return ntpServers;
    }

    public void setNtpServers( List< NTPServer > ntpServers )
    {
        this.ntpServers = ntpServers;
    }

    public TimeSyncMode getTimeSyncMode()
    {
        return timeSyncMode;
    }

    public void setTimeSyncMode( TimeSyncMode timeSyncMode )
    {
        this.timeSyncMode = timeSyncMode;
    }
    
    public long getSyncIntervalInSeconds()
    {
        return intervalInSeconds;
    }
    
    public void setSyncIntervalInSeconds( long intervalInSeconds )
    {
        this.intervalInSeconds = intervalInSeconds;
    }
}
