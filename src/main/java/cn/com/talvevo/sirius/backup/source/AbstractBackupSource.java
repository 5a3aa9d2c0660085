/*
 * Base for backup sources. open() loads the whole record list once through the subclass's
 * loadRecords() and keeps an iterator over it, which hasNextRecord() and nextRecord() walk.
 * fireEvent() deletes a record only on SUCCESS.
 */
package cn.com.talvevo.sirius.backup.source;

import cn.com.talvevo.sirius.backup.BackupEvent;
import cn.com.talvevo.sirius.backup.BackupExecutor;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractBackupSource<T> {
	protected Date beginTime = null;
	protected Date endTime = null;
	/**
	 * Defaults to true, so a source built with the no-argument constructor deletes every record
	 * reported as successfully backed up.
	 */
	private boolean deleteBackupedItem = true;
	private List<T> records;
	private Iterator<T> iterator;
	protected AbstractBackupSource() {
	}
	protected AbstractBackupSource(Date beginTime, Date endTime,
			boolean deleteBackupedItem) {
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.deleteBackupedItem = deleteBackupedItem;
	}
	public void open() {
		records = this.loadRecords();
		iterator = records.iterator();
	}
	protected abstract List<T> loadRecords();
	
	public void close() {
	}
	public boolean hasNextRecord() {
		return iterator != null && iterator.hasNext();
	}
	public T nextRecord() {
		// Before open() the iterator is null, so this returns null, the same as when the list is
		// used up.
		if (iterator != null && iterator.hasNext()) {
			return iterator.next();
		}
		return null;
	}
	public void fireEvent(BackupEvent event, BackupExecutor<T> executor,
			T record) {
		if (event == BackupEvent.SUCCESS) {
			if (deleteBackupedItem) {
				this.delete(record);
			}
		}
	}
	protected abstract void delete(T record);
}
