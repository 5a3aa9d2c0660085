/*
 * Backup task for AuditLog records. For each run, BackupTask.doBackup calls prepareBackupSource
 * with the window start, the window end and the config's delete flag.
 */
package cn.com.talvevo.sirius.backup.task;

import cn.com.talvevo.sirius.backup.TaskConfigManager;
import cn.com.talvevo.sirius.backup.source.AuditLogBackupSource;
import cn.com.talvevo.sirius.backup.source.BackupSource;
import cn.com.talvevo.sirius.hibernate.AuditLog;
import cn.com.talvevo.sirius.hibernate.AuditLogDAO;

import java.util.Date;

public class AuditLogBackupTask extends BackupTask<AuditLog> {

	/**
	 * Passed by reference to each source at preparation time, so it must be set before doBackup
	 * runs.
	 */
	private AuditLogDAO dao;

	public AuditLogBackupTask() {
		super();
	}

	public AuditLogBackupTask(String name, TaskConfigManager taskConfigManager,
			AuditLogDAO dao) {
		super(name, taskConfigManager);
		this.dao = dao;
	}

	public AuditLogDAO getDao() {
		return dao;
	}

	public void setDao(AuditLogDAO dao) {
		this.dao = dao;
	}

	/**
	 * Builds a fresh source per run, wired to this task's DAO.
	 */
	@Override
	protected BackupSource<AuditLog> prepareBackupSource(Date lastedBackupTime,
			Date now, boolean deleteBackupedItem) {
		AuditLogBackupSource source = new AuditLogBackupSource(lastedBackupTime,
				now, deleteBackupedItem);
		source.setDao(dao);
		return source;
	}

}
