/*
 * Reads and saves the time-service config. TimeSyncTask reads its settings through getConfig.
 */
package cn.com.talvevo.sirius.time.config;

import cn.com.talvevo.sirius.store.StoreException;

public interface TimeServiceConfigStore
{
    TimeServiceConfig getConfig() throws StoreException;
    
    void save() throws StoreException;
}
