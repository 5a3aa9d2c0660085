/*
 * Supplies TsaData records to a backup. It loads the list the DAO's findByTimeRange returns for
 * the inherited begin and end times, and removes backed-up records through that DAO.
 */
package cn.com.talvevo.sirius.backup.source;

import cn.com.talvevo.sirius.hibernate.TsaData;
import cn.com.talvevo.sirius.hibernate.TsaDataDAO;

import java.util.Date;
import java.util.List;

public class TsaDataBackupSource extends AbstractBackupSource<TsaData>
		implements BackupSource<TsaData> {
	/**
	 * Must be assigned before open() or a success event, since both hooks call it.
	 */
	private TsaDataDAO dao = null;
	

	public TsaDataBackupSource() {
		super();
	}

	public TsaDataBackupSource(Date beginTime, Date endTime,
			boolean deleteBackupedItem) {
		super(beginTime, endTime, deleteBackupedItem);
	}

	public TsaDataDAO getDao() {
		return dao;
	}

	public void setDao(TsaDataDAO dao) {
		this.dao = dao;
	}

	protected List<TsaData> loadRecords() {
		return dao.findByTimeRange(beginTime, endTime);
	}

	protected void delete(TsaData record) {
		dao.delete(record);
	}
}
