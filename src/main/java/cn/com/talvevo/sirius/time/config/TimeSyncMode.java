/*
 * Sync modes; with DISABLE, TimeSyncTask skips synchronisation entirely.
 */
package cn.com.talvevo.sirius.time.config;

public enum TimeSyncMode
{
    NTP,
    DISABLE
    ;
}
