/*
 * Backup task for TsaSignServiceLog records. doBackup calls prepareBackupSource once per run with
 * the window start, the window end and the config's delete flag.
 */
package cn.com.talvevo.sirius.backup.task;

import cn.com.talvevo.sirius.backup.TaskConfigManager;
import cn.com.talvevo.sirius.backup.source.BackupSource;
import cn.com.talvevo.sirius.backup.source.TsaSignServiceLogBackupSource;
import cn.com.talvevo.sirius.hibernate.TsaSignServiceLog;
import cn.com.talvevo.sirius.hibernate.TsaSignServiceLogDAO;

import java.util.Date;

public class TsaSignServiceLogBackupTask extends BackupTask<TsaSignServiceLog> {

	/**
	 * Handed to each source at preparation time, so it must be assigned before doBackup runs.
	 */
	private TsaSignServiceLogDAO dao;

	public TsaSignServiceLogBackupTask() {
		super();
	}

	public TsaSignServiceLogBackupTask(String name, TaskConfigManager taskConfigManager,
			TsaSignServiceLogDAO dao) {
		super(name, taskConfigManager);
		this.dao = dao;
	}

	public TsaSignServiceLogDAO getDao() {
		return dao;
	}

	public void setDao(TsaSignServiceLogDAO dao) {
		this.dao = dao;
	}

	/**
	 * Builds a fresh source per run, sharing this task's DAO reference.
	 */
	@Override
	protected BackupSource<TsaSignServiceLog> prepareBackupSource(Date lastedBackupTime,
			Date now, boolean deleteBackupedItem) {
		TsaSignServiceLogBackupSource source = new TsaSignServiceLogBackupSource(lastedBackupTime,
				now, deleteBackupedItem);
		source.setDao(dao);
		return source;
	}

}
