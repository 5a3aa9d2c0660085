/*
 * Reads and writes AuditLog records through the Hibernate session supplied by Spring's
 * HibernateDaoSupport. Every operation logs at debug level. Any RuntimeException is logged as an
 * error and rethrown unchanged, so the caller and its transaction still see the failure. Each
 * single-field finder passes one property-name constant to findByProperty, which builds an HQL
 * equality query; findByTimeRange uses a Criteria on the relevant time instead.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.criterion.Expression;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The data access implementation for AUDIT_LOG table.
 *
 * @see AuditLogDAO
 */
public class AuditLogDAOImpl extends HibernateDaoSupport implements AuditLogDAO {

	private static final Log log = LogFactory.getLog(AuditLogDAOImpl.class);

	public void save(AuditLog transientInstance) {
		log.debug("saving AuditLog instance");
		try {
			// saveOrUpdate inserts an instance that Hibernate sees as new and updates one it sees
			// as already stored.
			getSession().saveOrUpdate(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(AuditLog persistentInstance) {
		log.debug("deleting AuditLog instance");
		try {
			getSession().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	public AuditLog findById(java.lang.Integer id) {
		log.debug("getting AuditLog instance with id: " + id);
		try {
			// get returns null when no row has this id, rather than throwing.
			return (AuditLog) getSession().get(AuditLog.class, id);
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	public List<AuditLog> findByTimeRange(Date beginTime, Date endTime) {
		log.debug("finding AuditLog instance by time range");
		try {
			// A null bound adds no restriction, so two null bounds return every record.
			Criteria criteria = createCriteria();
			// bounds are truncated to whole seconds
			if (beginTime != null) {
				// Example: a begin of 10:00:00.750 becomes 10:00:00.000, and that second is
				// included.
				criteria.add(Expression.ge(RELEVANT_TIME, new Date(beginTime.getTime() / 1000 * 1000)));
			}
			if (endTime != null) {
				// The end is rounded down to its second and then moved one second on under a
				// strict bound. So an end of 10:00:05.300 admits every time before 10:00:06.000,
				// covering the whole of its last second.
				criteria.add(Expression.lt(RELEVANT_TIME, new Date(endTime.getTime() / 1000 * 1000 + 1000)));
			}
			return criteria.list();
		} catch (RuntimeException re) {
			log.error("find by time range failed", re);
			throw re;
		}
	}

	/**
	 * Exposed so that callers can add their own restrictions; the criteria is tied to the current
	 * session.
	 */
	public Criteria createCriteria() {
		return getSession().createCriteria(AuditLog.class);
	}

	public List<AuditLog> findByProperty(String propertyName, Object value) {
		log.debug("finding AuditLog instance with property: " + propertyName + ", value: " + value);
		try {
			// propertyName is inserted into the query text as given and must name a mapped
			// AuditLog property. The value is bound as the single positional parameter; a null
			// value matches no rows, because a comparison with null is never true in SQL.
			String queryString = "from AuditLog as model where model." + propertyName + "= ?";
			Query queryObject = getSession().createQuery(queryString);
			queryObject.setParameter(0, value);
			return queryObject.list();
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<AuditLog> findByActorPrincipal(Object actorPrincipal) {
		return findByProperty(ACTOR_PRINCIPAL, actorPrincipal);
	}

	public List<AuditLog> findByActorIpAddress(Object actorIpAddress) {
		return findByProperty(ACTOR_IP_ADDRESS, actorIpAddress);
	}

	public List<AuditLog> findByTargetName(Object targetName) {
		return findByProperty(TARGET_NAME, targetName);
	}

	public List<AuditLog> findByActionCategory(Object actionCategory) {
		return findByProperty(ACTION_CATEGORY, actionCategory);
	}

	public List<AuditLog> findByActionName(Object actionName) {
		return findByProperty(ACTION_NAME, actionName);
	}

	public List<AuditLog> findByActionDescription(Object actionDescription) {
		return findByProperty(ACTION_DESCRIPTION, actionDescription);
	}

	public List<AuditLog> findByStatus(Object status) {
		return findByProperty(STATUS, status);
	}

	public List<AuditLog> findByCause(Object cause) {
		return findByProperty(CAUSE, cause);
	}

	public List<AuditLog> findAll() {
		log.debug("finding all AuditLog instances");
		try {
			return getSession().createQuery("from AuditLog").list();
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	public AuditLog merge(AuditLog detachedInstance) {
		log.debug("merging AuditLog instance");
		try {
			// Copies the detached state onto the persistent instance and returns that instance;
			// the argument itself stays detached.
			return (AuditLog) getSession().merge(detachedInstance);
		} catch (RuntimeException re) {
			log.error("merge failed", re);
			throw re;
		}
	}

	public void attachDirty(AuditLog instance) {
		log.debug("attaching dirty AuditLog instance");
		try {
			// Same call as save, used to reattach a changed detached instance so that its changes
			// are written.
			getSession().saveOrUpdate(instance);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	public void attachClean(AuditLog instance) {
		log.debug("attaching clean AuditLog instance");
		try {
			// LockMode.NONE reattaches an unchanged instance to the session without checking the
			// database or writing anything.
			getSession().lock(instance, LockMode.NONE);
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
