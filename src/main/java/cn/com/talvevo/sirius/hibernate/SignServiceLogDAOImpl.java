/*
 * Hibernate implementation of SignServiceLogDAO on Spring's HibernateDaoSupport, taking its
 * Session from getSession() for every operation. The operation methods log at debug, run one
 * Hibernate call and, on a RuntimeException, log at error and rethrow the same exception
 * unchanged. The per-column findBy methods pass a property-name constant from SignServiceLogDAO to
 * findByProperty. findByTimeRange builds on createCriteria, and findByExample uses Hibernate's
 * query-by-example.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.Expression;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The data access implementation for SignServiceLog table.
 * 
 * @see AbstractSignServiceLog
 * @see SignServiceLogDAO
 */
public class SignServiceLogDAOImpl extends HibernateDaoSupport implements
		SignServiceLogDAO {

	private static final Log log = LogFactory
			.getLog(SignServiceLogDAOImpl.class);

	/**
	 * Uses saveOrUpdate, not save, so a transient instance is inserted and a detached one is
	 * updated; either way the instance becomes attached to the current session.
	 */
	public void save(SignServiceLog transientInstance) {
		log.debug("saving SignServiceLog instance");
		try {
			getSession().saveOrUpdate(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(SignServiceLog persistentInstance) {
		log.debug("deleting SignServiceLog instance");
		try {
			getSession().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Session.get returns null when no row has this id, so callers must check the result instead
	 * of catching an exception.
	 */
	public SignServiceLog findById(java.lang.Integer id) {
		log.debug("getting SignServiceLog instance with id: " + id);
		try {
			SignServiceLog instance = (SignServiceLog) getSession().get(
					"cn.com.talvevo.sirius.hibernate.SignServiceLog", id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * Both bounds are inclusive and optional; with both null the criteria has no restriction and
	 * every row is returned.
	 */
	public List<SignServiceLog> findByTimeRange(Date beginTime, Date endTime) {
		log.debug("finding SignServiceLog instance by time range");
		try {
			Criteria criteria = createCriteria();
			// bounds are truncated to whole seconds
			if (beginTime != null) {
				// Example: a begin of 1500 ms since the epoch becomes 1000, so records from the
				// start of that second match.
				criteria.add(Expression.ge(ACCESSED_TIME, new Date(beginTime
						.getTime()
						/ 1000 * 1000)));
			}
			if (endTime != null) {
				// Example: an end of 1500 ms becomes 1000 plus 1000, i.e. 2000, so the whole end
				// second is included, as is a record stamped exactly at 2000.
				criteria.add(Expression.le(ACCESSED_TIME, new Date(endTime
						.getTime()
						/ 1000 * 1000 + 1000)));
			}
			return criteria.list();
		} catch (RuntimeException re) {
			log.error("find by example failed", re);
			throw re;
		}
	}

	/**
	 * Returns a new Criteria rooted at SignServiceLog in the current session, for callers that add
	 * their own restrictions; findByTimeRange starts from it.
	 */
	public Criteria createCriteria() {
		return getSession().createCriteria(SignServiceLog.class);
	}

	/**
	 * Example.create compares the instance's non-null properties by equality and ignores
	 * null-valued ones, the identifier and associations. An instance with every property null
	 * therefore matches all rows.
	 */
	public List<SignServiceLog> findByExample(SignServiceLog instance) {
		log.debug("finding SignServiceLog instance by example");
		try {
			List<SignServiceLog> results = getSession()
					.createCriteria(
							"cn.com.talvevo.sirius.hibernate.SignServiceLog")
					.add(Example.create(instance)).list();
			log.debug("find by example successful, result size: "
					+ results.size());
			return results;
		} catch (RuntimeException re) {
			log.error("find by example failed", re);
			throw re;
		}
	}

	/**
	 * propertyName is spliced into the HQL text and value is bound as the only positional
	 * parameter. For example, CLIENT_IP yields "from SignServiceLog as model where model.clientIp=
	 * ?", and an unknown property name makes createQuery throw.
	 */
	public List<SignServiceLog> findByProperty(String propertyName, Object value) {
		log.debug("finding SignServiceLog instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from SignServiceLog as model where model."
					+ propertyName + "= ?";
			Query queryObject = getSession().createQuery(queryString);
			queryObject.setParameter(0, value);
			return queryObject.list();
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<SignServiceLog> findByResponseContentType(
			Object responseContentType) {
		return findByProperty(RESPONSE_CONTENT_TYPE, responseContentType);
	}

	public List<SignServiceLog> findByResponseContent(Object responseContent) {
		return findByProperty(RESPONSE_CONTENT, responseContent);
	}

	public List<SignServiceLog> findByClientIp(Object clientIp) {
		return findByProperty(CLIENT_IP, clientIp);
	}

	public List<SignServiceLog> findByClientAuthType(Object clientAuthType) {
		return findByProperty(CLIENT_AUTH_TYPE, clientAuthType);
	}

	public List<SignServiceLog> findByClientPrincipal(Object clientPrincipal) {
		return findByProperty(CLIENT_PRINCIPAL, clientPrincipal);
	}

	public List<SignServiceLog> findBySourceData(Object sourceData) {
		return findByProperty(SOURCE_DATA, sourceData);
	}

	public List<SignServiceLog> findByDigestAlgorithm(Object digestAlgorithm) {
		return findByProperty(DIGEST_ALGORITHM, digestAlgorithm);
	}

	public List<SignServiceLog> findByHashData(Object hashData) {
		return findByProperty(HASH_DATA, hashData);
	}

	public List<SignServiceLog> findBySignAlgorithm(Object signAlgorithm) {
		return findByProperty(SIGN_ALGORITHM, signAlgorithm);
	}

	public List<SignServiceLog> findBySignCertificate(Object signCertificate) {
		return findByProperty(SIGN_CERTIFICATE, signCertificate);
	}

	public List<SignServiceLog> findBySignPrivateKey(Object signPrivateKey) {
		return findByProperty(SIGN_PRIVATE_KEY, signPrivateKey);
	}

	public List<SignServiceLog> findBySignedData(Object signedData) {
		return findByProperty(SIGNED_DATA, signedData);
	}

	public List<SignServiceLog> findBySignedDataType(Object signedDataType) {
		return findByProperty(SIGNED_DATA_TYPE, signedDataType);
	}

	public List<SignServiceLog> findByRequestContentType(
			Object requestContentType) {
		return findByProperty(REQUEST_CONTENT_TYPE, requestContentType);
	}

	public List<SignServiceLog> findByRequestContent(Object requestContent) {
		return findByProperty(REQUEST_CONTENT, requestContent);
	}

	public List<SignServiceLog> findBySessionId(Object sessionId) {
		return findByProperty(SESSION_ID, sessionId);
	}

	/**
	 * Unfiltered query over the whole table; no paging is applied.
	 */
	public List<SignServiceLog> findAll() {
		log.debug("finding all SignServiceLog instances");
		try {
			String queryString = "from SignServiceLog";
			Query queryObject = getSession().createQuery(queryString);
			return queryObject.list();
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * Returns the persistent copy that receives the detached instance's state; the argument stays
	 * detached, so later changes must be made on the returned object.
	 */
	public SignServiceLog merge(SignServiceLog detachedInstance) {
		log.debug("merging SignServiceLog instance");
		try {
			SignServiceLog result = (SignServiceLog) getSession().merge(
					detachedInstance);
			log.debug("merge successful");
			return result;
		} catch (RuntimeException re) {
			log.error("merge failed", re);
			throw re;
		}
	}

	public void attachDirty(SignServiceLog instance) {
		log.debug("attaching dirty SignServiceLog instance");
		try {
			getSession().saveOrUpdate(instance);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	/**
	 * LockMode.NONE reassociates the detached instance with the session without a version check or
	 * database write; it expects the instance to be unmodified.
	 */
	public void attachClean(SignServiceLog instance) {
		log.debug("attaching clean SignServiceLog instance");
		try {
			getSession().lock(instance, LockMode.NONE);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
