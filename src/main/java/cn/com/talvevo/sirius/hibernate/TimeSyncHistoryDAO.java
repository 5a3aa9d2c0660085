package cn.com.talvevo.sirius.hibernate;

/**
 * The data access interface for TIME_SYNC_HISTORY table.
 *
 * @see TimeSyncHistory
 * @see TimeSyncHistoryDAOImpl
 */
public interface TimeSyncHistoryDAO {

	/**
	 * This inserts a new history entry or updates one already persisted.
	 */
	public void save(TimeSyncHistory transientInstance);
}
