/*
 * Callback raised when a config property changes; handling it may fail with StoreException.
 */
package cn.com.talvevo.sirius.time.config;

import cn.com.talvevo.sirius.store.StoreException;

public interface ConfigStoreListener
{
    void notifyPropertyChangedEvent() throws StoreException;
}
