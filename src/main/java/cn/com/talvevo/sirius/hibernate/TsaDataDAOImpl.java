/*
 * Saves, deletes and queries TsaData records through the Spring-supplied Hibernate session. Each
 * method logs its attempt. On a RuntimeException it logs the error and rethrows it unchanged.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Expression;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The data access implementation for TsaData table.
 *
 * @see TsaDataDAO
 */
public class TsaDataDAOImpl extends HibernateDaoSupport implements TsaDataDAO {

	private static final Log log = LogFactory.getLog(TsaDataDAOImpl.class);

	public void save(TsaData transientInstance) {
		log.debug("saving TsaData instance");
		try {
			// Used both for new records and for changes to records already stored.
			getSession().saveOrUpdate(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(TsaData persistentInstance) {
		log.debug("deleting TsaData instance");
		try {
			getSession().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public List<TsaData> findByTimeRange(Date beginTime, Date endTime) {
		log.debug("finding TsaData instance by time range");
		try {
			// Each non-null bound adds one restriction on the time stamp property; two null bounds
			// return every record.
			Criteria criteria = getSession().createCriteria(TsaData.class);
			// bounds are truncated to whole seconds
			if (beginTime != null) {
				criteria.add(Expression.ge(TSA_DATA_TIME_STAMP, new Date(beginTime.getTime() / 1000 * 1000)));
			}
			if (endTime != null) {
				// The end is rounded down to its second and made exclusive one second later, so an
				// end of 08:15:30.400 admits all of second 08:15:30. A begin of 08:15:29.900
				// becomes 08:15:29.000 and is included.
				criteria.add(Expression.lt(TSA_DATA_TIME_STAMP, new Date(endTime.getTime() / 1000 * 1000 + 1000)));
			}
			return criteria.list();
		} catch (RuntimeException re) {
			log.error("find by time range failed", re);
			throw re;
		}
	}

	public List<TsaData> findByProperty(String propertyName, Object value) {
		log.debug("finding TsaData instance with property: " + propertyName + ", value: " + value);
		try {
			// propertyName goes into the HQL text and must name a mapped TsaData property, such as
			// the one in TSA_SID; the value is bound as the single positional parameter.
			String queryString = "from TsaData as model where model." + propertyName + "= ?";
			Query queryObject = getSession().createQuery(queryString);
			queryObject.setParameter(0, value);
			return queryObject.list();
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}
}
