/*
 * Supplies AuditLog records to a backup. It loads the list the DAO's findByTimeRange returns for
 * the inherited begin and end times, and removes backed-up records through the same DAO.
 */
package cn.com.talvevo.sirius.backup.source;

import cn.com.talvevo.sirius.hibernate.AuditLog;
import cn.com.talvevo.sirius.hibernate.AuditLogDAO;

import java.util.Date;
import java.util.List;

public class AuditLogBackupSource extends AbstractBackupSource<AuditLog>
		implements BackupSource<AuditLog> {
	/**
	 * Must be set before open() or any success event, since loadRecords and delete both call it
	 * without a null check.
	 */
	private AuditLogDAO dao = null;
	

	public AuditLogBackupSource() {
		super();
	}

	public AuditLogBackupSource(Date beginTime, Date endTime,
			boolean deleteBackupedItem) {
		super(beginTime, endTime, deleteBackupedItem);
	}

	public AuditLogDAO getDao() {
		return dao;
	}

	public void setDao(AuditLogDAO auditLogDAO) {
		this.dao = auditLogDAO;
	}

	protected List<AuditLog> loadRecords() {
		return dao.findByTimeRange(beginTime, endTime);
	}

	protected void delete(AuditLog record) {
		dao.delete(record);
	}
}
