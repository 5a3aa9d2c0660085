/*
 * Events a backup source is told about for each record; success is the only one defined.
 */
package cn.com.talvevo.sirius.backup;

public enum BackupEvent {
    SUCCESS;
}
