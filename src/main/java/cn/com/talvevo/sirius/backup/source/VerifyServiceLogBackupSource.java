/*
 * Supplies VerifyServiceLog records to a backup. It loads the list the DAO's findByTimeRange
 * returns for the inherited begin and end times, and deletes successfully backed-up records
 * through that same DAO.
 */
package cn.com.talvevo.sirius.backup.source;

import cn.com.talvevo.sirius.hibernate.VerifyServiceLog;
import cn.com.talvevo.sirius.hibernate.VerifyServiceLogDAO;

import java.util.Date;
import java.util.List;

public class VerifyServiceLogBackupSource extends AbstractBackupSource<VerifyServiceLog>
		implements BackupSource<VerifyServiceLog> {
	/**
	 * Must be set before open() or any success event is fired, because loadRecords and delete
	 * dereference it directly.
	 */
	private VerifyServiceLogDAO dao = null;
	

	public VerifyServiceLogBackupSource() {
		super();
	}

	public VerifyServiceLogBackupSource(Date beginTime, Date endTime,
			boolean deleteBackupedItem) {
		super(beginTime, endTime, deleteBackupedItem);
	}

	public VerifyServiceLogDAO getDao() {
		return dao;
	}

	public void setDao(VerifyServiceLogDAO auditLogDAO) {
		this.dao = auditLogDAO;
	}

	protected List<VerifyServiceLog> loadRecords() {
		return dao.findByTimeRange(beginTime, endTime);
	}

	protected void delete(VerifyServiceLog record) {
		dao.delete(record);
	}
}
