/*
 * Writes TimeSyncHistory records through the Spring-supplied Hibernate session and logs each
 * attempt.
 */
package cn.com.talvevo.sirius.hibernate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The data access implementation for TIME_SYNC_HISTORY table.
 *
 * @see TimeSyncHistoryDAO
 */
public class TimeSyncHistoryDAOImpl extends HibernateDaoSupport implements TimeSyncHistoryDAO {

	private static final Log log = LogFactory.getLog(TimeSyncHistoryDAOImpl.class);

	public void save(TimeSyncHistory transientInstance) {
		log.debug("saving TimeSyncHistory instance");
		try {
			// A failure is logged as an error and rethrown unchanged, so the caller's transaction
			// still sees it.
			getSession().saveOrUpdate(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}
}
