/*
 * Supplies SignServiceLog records to a backup. It loads the list the DAO's findByTimeRange returns
 * for the inherited begin and end times, and deletes records that were backed up successfully
 * through the same DAO.
 */
package cn.com.talvevo.sirius.backup.source;

import cn.com.talvevo.sirius.hibernate.SignServiceLog;
import cn.com.talvevo.sirius.hibernate.SignServiceLogDAO;

import java.util.Date;
import java.util.List;

public class SignServiceLogBackupSource extends AbstractBackupSource<SignServiceLog>
		implements BackupSource<SignServiceLog> {
	/**
	 * Must be set before open() or a success event, because loadRecords and delete dereference it
	 * directly.
	 */
	private SignServiceLogDAO dao = null;
	

	public SignServiceLogBackupSource() {
		super();
	}

	public SignServiceLogBackupSource(Date beginTime, Date endTime,
			boolean deleteBackupedItem) {
		super(beginTime, endTime, deleteBackupedItem);
	}

	public SignServiceLogDAO getDao() {
		return dao;
	}

	public void setDao(SignServiceLogDAO auditLogDAO) {
		this.dao = auditLogDAO;
	}

	protected List<SignServiceLog> loadRecords() {
		return dao.findByTimeRange(beginTime, endTime);
	}

	protected void delete(SignServiceLog record) {
		dao.delete(record);
	}
}
