/*
 * Backup task for VerifyServiceLog records. For each run, doBackup calls prepareBackupSource with
 * the window start, the window end and the config's delete flag.
 */
package cn.com.talvevo.sirius.backup.task;

import cn.com.talvevo.sirius.backup.TaskConfigManager;
import cn.com.talvevo.sirius.backup.source.BackupSource;
import cn.com.talvevo.sirius.backup.source.VerifyServiceLogBackupSource;
import cn.com.talvevo.sirius.hibernate.VerifyServiceLog;
import cn.com.talvevo.sirius.hibernate.VerifyServiceLogDAO;

import java.util.Date;

public class VerifyServiceLogBackupTask extends BackupTask<VerifyServiceLog> {

	/**
	 * Given to each source at preparation time, so it must be set before doBackup runs.
	 */
	private VerifyServiceLogDAO dao;

	public VerifyServiceLogBackupTask() {
		super();
	}

	public VerifyServiceLogBackupTask(String name, TaskConfigManager taskConfigManager,
			VerifyServiceLogDAO dao) {
		super(name, taskConfigManager);
		this.dao = dao;
	}

	public VerifyServiceLogDAO getDao() {
		return dao;
	}

	public void setDao(VerifyServiceLogDAO dao) {
		this.dao = dao;
	}

	/**
	 * Creates a new source for each run, wired to this task's DAO.
	 */
	@Override
	protected BackupSource<VerifyServiceLog> prepareBackupSource(Date lastedBackupTime,
			Date now, boolean deleteBackupedItem) {
		VerifyServiceLogBackupSource source = new VerifyServiceLogBackupSource(lastedBackupTime,
				now, deleteBackupedItem);
		source.setDao(dao);
		return source;
	}

}
