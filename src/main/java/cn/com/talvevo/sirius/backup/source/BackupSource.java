/*
 * Record source contract: open() before iterating with hasNextRecord/nextRecord, fireEvent to
 * report each record's BackupEvent, and close when done.
 */
package cn.com.talvevo.sirius.backup.source;

import cn.com.talvevo.sirius.backup.BackupEvent;
import cn.com.talvevo.sirius.backup.BackupExecutor;

public interface BackupSource<T> {
	void open();
	void close();
	boolean hasNextRecord();
    T nextRecord();
    void fireEvent(BackupEvent event, BackupExecutor<T> executor,T record);
}
