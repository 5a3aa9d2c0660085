/*
 * Backup task for TsaData records. For each run, doBackup passes the window start, the window end
 * and the config's delete flag to prepareBackupSource.
 */
package cn.com.talvevo.sirius.backup.task;

import cn.com.talvevo.sirius.backup.TaskConfigManager;
import cn.com.talvevo.sirius.backup.source.BackupSource;
import cn.com.talvevo.sirius.backup.source.TsaDataBackupSource;
import cn.com.talvevo.sirius.hibernate.TsaData;
import cn.com.talvevo.sirius.hibernate.TsaDataDAO;

import java.util.Date;

public class TsaDataBackupTask extends BackupTask<TsaData> {

	/**
	 * Copied into each source when it is built, so it must be set before doBackup.
	 */
	private TsaDataDAO dao;

	public TsaDataBackupTask() {
		super();
	}

	public TsaDataBackupTask(String name, TaskConfigManager taskConfigManager,
			TsaDataDAO dao) {
		super(name, taskConfigManager);
		this.dao = dao;
	}

	public TsaDataDAO getDao() {
		return dao;
	}

	public void setDao(TsaDataDAO dao) {
		this.dao = dao;
	}

	/**
	 * Returns a new source per run, wired to this task's DAO.
	 */
	@Override
	protected BackupSource<TsaData> prepareBackupSource(Date lastedBackupTime,
			Date now, boolean deleteBackupedItem) {
		TsaDataBackupSource source = new TsaDataBackupSource(lastedBackupTime,
				now, deleteBackupedItem);
		source.setDao(dao);
		return source;
	}

}
