/*
 * Supplies TsaSignServiceLog records to a backup. It loads the list the DAO's findByTimeRange
 * returns for the inherited begin and end times, and deletes successfully backed-up records
 * through the same DAO.
 */
package cn.com.talvevo.sirius.backup.source;

import cn.com.talvevo.sirius.hibernate.TsaSignServiceLog;
import cn.com.talvevo.sirius.hibernate.TsaSignServiceLogDAO;

import java.util.Date;
import java.util.List;

public class TsaSignServiceLogBackupSource extends AbstractBackupSource<TsaSignServiceLog>
		implements BackupSource<TsaSignServiceLog> {
	/**
	 * Must be set before open() or any success event, because loadRecords and delete call it with
	 * no null check.
	 */
	private TsaSignServiceLogDAO dao = null;
	

	public TsaSignServiceLogBackupSource() {
		super();
	}

	public TsaSignServiceLogBackupSource(Date beginTime, Date endTime,
			boolean deleteBackupedItem) {
		super(beginTime, endTime, deleteBackupedItem);
	}

	public TsaSignServiceLogDAO getDao() {
		return dao;
	}

	public void setDao(TsaSignServiceLogDAO dao) {
		this.dao = dao;
	}

	protected List<TsaSignServiceLog> loadRecords() {
		return dao.findByTimeRange(beginTime, endTime);
	}

	protected void delete(TsaSignServiceLog record) {
		dao.delete(record);
	}
}
