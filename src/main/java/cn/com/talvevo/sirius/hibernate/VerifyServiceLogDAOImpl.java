/*
 * Hibernate-backed implementation of VerifyServiceLogDAO; the Session comes from Spring's
 * HibernateDaoSupport, which needs a SessionFactory or HibernateTemplate injected before use.
 * Saving, deleting, merging and reattaching call the Session directly, all single-property lookups
 * share one HQL builder, and the time window is built on a Criteria from createCriteria. Apart
 * from createCriteria and the one-line finders, each method logs its start at debug and, on a
 * RuntimeException, logs at error and rethrows the very same exception. No method here flushes or
 * commits, so persistence timing is left to the surrounding transaction.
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

public class VerifyServiceLogDAOImpl extends HibernateDaoSupport implements VerifyServiceLogDAO {
    private static final Log log = LogFactory.getLog(VerifyServiceLogDAOImpl.class);

    /**
     * Delegates to saveOrUpdate, so a new instance is inserted and one with an existing identifier
     * is updated; attachDirty makes the identical call.
     */
    public void save(VerifyServiceLog transientInstance) {
        log.debug("saving VerifyServiceLog instance");
        try {
            getSession().saveOrUpdate(transientInstance);
            log.debug("save successful");
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    /**
     * Deletion is scheduled on the session and reaches the table at flush.
     */
    public void delete(VerifyServiceLog persistentInstance) {
        log.debug("deleting VerifyServiceLog instance");
        try {
            getSession().delete(persistentInstance);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    /**
     * Returns null for an unknown id, because Session.get does not throw on a miss.
     */
    public VerifyServiceLog findById(java.lang.Integer id) {
        log.debug("getting VerifyServiceLog instance with id: " + id);
        try {
            VerifyServiceLog instance =
                    (VerifyServiceLog) getSession().get(
                        "cn.com.talvevo.sirius.hibernate.VerifyServiceLog", id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

    /**
     * Public helper outside the interface that returns an unrestricted Criteria for
     * VerifyServiceLog, so it lists every row until restrictions are added.
     */
    public Criteria createCriteria() {
        return getSession().createCriteria(VerifyServiceLog.class);
    }

    /**
     * The window includes the whole first second and the whole last second. For a begin of
     * 08:30:00.400 and an end of 08:30:02.999, the query becomes accessedTime >= 08:30:00.000 and
     * < 08:30:03.000. A null bound adds no restriction for that side.
     */
    public List<VerifyServiceLog> findByTimeRange(Date beginTime, Date endTime) {
        log.debug("finding VerifyServiceLog instance by time range");
        try {
            Criteria criteria = createCriteria();
            if (beginTime != null)
                criteria.add(Expression.ge(ACCESSED_TIME, new Date(beginTime.getTime() / 1000 * 1000)));
            if (endTime != null)
                criteria.add(Expression.lt(ACCESSED_TIME, new Date(endTime.getTime() / 1000 * 1000 + 1000)));
            return criteria.list();
        } catch (RuntimeException re) {
            log.error("find by example failed", re);
            throw re;
        }
    }

    /**
     * Non-null properties of the probe form the match and its identifier is ignored; the unchecked
     * annotation covers the raw list from Criteria.list.
     */
    @SuppressWarnings("unchecked")
    public List<VerifyServiceLog> findByExample(VerifyServiceLog instance) {
        log.debug("finding VerifyServiceLog instance by example");
        try {
            List<VerifyServiceLog> results =
                    getSession().createCriteria("cn.com.talvevo.sirius.hibernate.VerifyServiceLog").add(
                        Example.create(instance)).list();
            log.debug("find by example successful, result size: " + results.size());
            return results;
        } catch (RuntimeException re) {
            log.error("find by example failed", re);
            throw re;
        }
    }

    /**
     * propertyName is concatenated into the HQL, while value is a bound parameter. A name that is
     * not a VerifyServiceLog property makes createQuery fail, which is logged and rethrown.
     */
    public List<VerifyServiceLog> findByProperty(String propertyName, Object value) {
        log.debug("finding VerifyServiceLog instance with property: " + propertyName + ", value: " + value);
        try {
            String queryString = "from VerifyServiceLog as model where model." + propertyName + "= ?";
            Query queryObject = getSession().createQuery(queryString);
            queryObject.setParameter(0, value);
            return queryObject.list();
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }

    /**
     * Each one-line finder from here down forwards a constant from VerifyServiceLogDAO to
     * findByProperty and adds no logging of its own.
     */
    public List<VerifyServiceLog> findByResponseContentType(Object responseContentType) {
        return findByProperty(RESPONSE_CONTENT_TYPE, responseContentType);
    }

    public List<VerifyServiceLog> findByResponseContent(Object responseContent) {
        return findByProperty(RESPONSE_CONTENT, responseContent);
    }

    public List<VerifyServiceLog> findByClientIp(Object clientIp) {
        return findByProperty(CLIENT_IP, clientIp);
    }

    public List<VerifyServiceLog> findByClientAuthType(Object clientAuthType) {
        return findByProperty(CLIENT_AUTH_TYPE, clientAuthType);
    }

    public List<VerifyServiceLog> findByClientPrincipal(Object clientPrincipal) {
        return findByProperty(CLIENT_PRINCIPAL, clientPrincipal);
    }

    public List<VerifyServiceLog> findBySignedData(Object signedData) {
        return findByProperty(SIGNED_DATA, signedData);
    }

    public List<VerifyServiceLog> findBySignedDataType(Object signedDataType) {
        return findByProperty(SIGNED_DATA_TYPE, signedDataType);
    }

    public List<VerifyServiceLog> findBySourceData(Object sourceData) {
        return findByProperty(SOURCE_DATA, sourceData);
    }

    public List<VerifyServiceLog> findByDigestAlgorithm(Object digestAlgorithm) {
        return findByProperty(DIGEST_ALGORITHM, digestAlgorithm);
    }

    public List<VerifyServiceLog> findByHashData(Object hashData) {
        return findByProperty(HASH_DATA, hashData);
    }

    public List<VerifyServiceLog> findBySignAlgorithm(Object signAlgorithm) {
        return findByProperty(SIGN_ALGORITHM, signAlgorithm);
    }

    public List<VerifyServiceLog> findBySignCertificate(Object signCertificate) {
        return findByProperty(SIGN_CERTIFICATE, signCertificate);
    }

    public List<VerifyServiceLog> findByVerifyStatus(Object verifyStatus) {
        return findByProperty(VERIFY_STATUS, verifyStatus);
    }

    public List<VerifyServiceLog> findByRequestContentType(Object requestContentType) {
        return findByProperty(REQUEST_CONTENT_TYPE, requestContentType);
    }

    public List<VerifyServiceLog> findByRequestContent(Object requestContent) {
        return findByProperty(REQUEST_CONTENT, requestContent);
    }

    public List<VerifyServiceLog> findBySessionId(Object sessionId) {
        return findByProperty(SESSION_ID, sessionId);
    }

    /**
     * Returns all rows in a single list, with no order or limit.
     */
    public List<VerifyServiceLog> findAll() {
        log.debug("finding all VerifyServiceLog instances");
        try {
            String queryString = "from VerifyServiceLog";
            Query queryObject = getSession().createQuery(queryString);
            return queryObject.list();
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }

    /**
     * Session.merge loads or creates the managed copy, copies the argument's state into it and
     * returns it. Keep working with the result, since the passed object remains detached.
     */
    public VerifyServiceLog merge(VerifyServiceLog detachedInstance) {
        log.debug("merging VerifyServiceLog instance");
        try {
            VerifyServiceLog result =
                    (VerifyServiceLog) getSession().merge(detachedInstance);
            log.debug("merge successful");
            return result;
        } catch (RuntimeException re) {
            log.error("merge failed", re);
            throw re;
        }
    }

    public void attachDirty(VerifyServiceLog instance) {
        log.debug("attaching dirty VerifyServiceLog instance");
        try {
            getSession().saveOrUpdate(instance);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }

    /**
     * LockMode.NONE reassociates without a lock or version check and takes the current state as
     * clean, so changes made while detached are not flushed.
     */
    public void attachClean(VerifyServiceLog instance) {
        log.debug("attaching clean VerifyServiceLog instance");
        try {
            getSession().lock(instance, LockMode.NONE);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }
}
