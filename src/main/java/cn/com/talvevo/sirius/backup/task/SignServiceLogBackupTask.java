/*
 * Backup task for SignServiceLog records. doBackup calls prepareBackupSource once per run with the
 * window start, the window end and the config's delete flag.
 */
package cn.com.talvevo.sirius.backup.task;

import cn.com.talvevo.sirius.backup.TaskConfigManager;
import cn.com.talvevo.sirius.backup.source.BackupSource;
import cn.com.talvevo.sirius.backup.source.SignServiceLogBackupSource;
import cn.com.talvevo.sirius.hibernate.SignServiceLog;
import cn.com.talvevo.sirius.hibernate.SignServiceLogDAO;

import java.util.Date;

public class SignServiceLogBackupTask extends BackupTask<SignServiceLog> {

	/**
	 * Handed to each source at preparation time, so it must be set before doBackup runs.
	 */
	private SignServiceLogDAO dao;

	public SignServiceLogBackupTask() {
		super();
	}

	public SignServiceLogBackupTask(String name, TaskConfigManager taskConfigManager,
			SignServiceLogDAO dao) {
		super(name, taskConfigManager);
		this.dao = dao;
	}

	public SignServiceLogDAO getDao() {
		return dao;
	}

	public void setDao(SignServiceLogDAO dao) {
		this.dao = dao;
	}

	/**
	 * Builds a fresh source for every run, sharing this task's DAO.
	 */
	@Override
	protected BackupSource<SignServiceLog> prepareBackupSource(Date lastedBackupTime,
			Date now, boolean deleteBackupedItem) {
		SignServiceLogBackupSource source = new SignServiceLogBackupSource(lastedBackupTime,
				now, deleteBackupedItem);
		source.setDao(dao);
		return source;
	}

}
