/*
 * Implements TsaSignServiceLogDAO on a Hibernate Session obtained through Spring's
 * HibernateDaoSupport, so a SessionFactory or HibernateTemplate must be set on the bean before any
 * method runs. Writes go straight to Session calls, all single-property finders funnel into one
 * HQL builder, and the time-range search uses a Criteria from createCriteria. Apart from
 * createCriteria and the one-line finders, each method logs at debug and, on a RuntimeException,
 * logs at error and rethrows the same exception. Nothing here flushes or commits; that is left to
 * the caller's transaction.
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

public class TsaSignServiceLogDAOImpl extends HibernateDaoSupport implements TsaSignServiceLogDAO {
    private static final Log log = LogFactory.getLog(TsaSignServiceLogDAOImpl.class);

    /**
     * saveOrUpdate inserts when the instance looks new and updates otherwise, so this also works
     * on an entity that was already saved. The row may only be written at flush.
     */
    public void save(TsaSignServiceLog transientInstance) {
        log.debug("saving TsaSignServiceLog instance");
        try {
            getSession().saveOrUpdate(transientInstance);
            log.debug("save successful");
        } catch (RuntimeException re) {
            log.error("save failed", re);
            throw re;
        }
    }

    /**
     * The argument must be a mapped instance with an identifier; the row is removed when the
     * session flushes.
     */
    public void delete(TsaSignServiceLog persistentInstance) {
        log.debug("deleting TsaSignServiceLog instance");
        try {
            getSession().delete(persistentInstance);
            log.debug("delete successful");
        } catch (RuntimeException re) {
            log.error("delete failed", re);
            throw re;
        }
    }

    /**
     * Looks up by entity name. Session.get returns null when no row matches, and returns the
     * instance this session already holds if there is one.
     */
    public TsaSignServiceLog findById(java.lang.Integer id) {
        log.debug("getting TsaSignServiceLog instance with id: " + id);
        try {
            TsaSignServiceLog instance =
                    (TsaSignServiceLog) getSession().get(
                        "cn.com.talvevo.sirius.hibernate.TsaSignServiceLog", id);
            return instance;
        } catch (RuntimeException re) {
            log.error("get failed", re);
            throw re;
        }
    }

    /**
     * Not part of the DAO interface; each call starts a new Criteria over all TsaSignServiceLog
     * rows with no restrictions.
     */
    public Criteria createCriteria() {
        return getSession().createCriteria(TsaSignServiceLog.class);
    }

    /**
     * Bounds are rounded to whole seconds so the window covers the full seconds named. A begin of
     * 12:00:05.750 becomes >= 12:00:05.000, and an end of 12:00:09.200 becomes < 12:00:10.000, so
     * a row stamped 12:00:09.900 is kept. With both bounds null, every row is returned.
     */
    public List<TsaSignServiceLog> findByTimeRange(Date beginTime, Date endTime) {
        log.debug("finding TsaSignServiceLog instance by time range");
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
     * Example.create matches only on the probe's non-null properties and ignores its identifier,
     * so an all-null probe returns every row. The size is logged only on success.
     */
    @SuppressWarnings("unchecked")
    public List<TsaSignServiceLog> findByExample(TsaSignServiceLog instance) {
        log.debug("finding TsaSignServiceLog instance by example");
        try {
            List<TsaSignServiceLog> results =
                    getSession().createCriteria("cn.com.talvevo.sirius.hibernate.TsaSignServiceLog").add(
                        Example.create(instance)).list();
            log.debug("find by example successful, result size: " + results.size());
            return results;
        } catch (RuntimeException re) {
            log.error("find by example failed", re);
            throw re;
        }
    }

    /**
     * Only the value is bound; propertyName becomes part of the HQL string. It must be a valid
     * TsaSignServiceLog property, such as one of the interface constants, or the query fails when
     * parsed.
     */
    public List<TsaSignServiceLog> findByProperty(String propertyName, Object value) {
        log.debug("finding TsaSignServiceLog instance with property: " + propertyName + ", value: " + value);
        try {
            String queryString = "from TsaSignServiceLog as model where model." + propertyName + "= ?";
            Query queryObject = getSession().createQuery(queryString);
            queryObject.setParameter(0, value);
            return queryObject.list();
        } catch (RuntimeException re) {
            log.error("find by property name failed", re);
            throw re;
        }
    }

    /**
     * Each findByX method below passes one interface constant to findByProperty, so any error from
     * it is logged there.
     */
    public List<TsaSignServiceLog> findByResponseContentType(Object responseContentType) {
        return findByProperty(RESPONSE_CONTENT_TYPE, responseContentType);
    }

    public List<TsaSignServiceLog> findByResponseContent(Object responseContent) {
        return findByProperty(RESPONSE_CONTENT, responseContent);
    }

    public List<TsaSignServiceLog> findByClientIp(Object clientIp) {
        return findByProperty(CLIENT_IP, clientIp);
    }

    public List<TsaSignServiceLog> findByClientAuthType(Object clientAuthType) {
        return findByProperty(CLIENT_AUTH_TYPE, clientAuthType);
    }

    public List<TsaSignServiceLog> findByClientPrincipal(Object clientPrincipal) {
        return findByProperty(CLIENT_PRINCIPAL, clientPrincipal);
    }

    public List<TsaSignServiceLog> findBySourceData(Object sourceData) {
        return findByProperty(SOURCE_DATA, sourceData);
    }

    public List<TsaSignServiceLog> findByDigestAlgorithm(Object digestAlgorithm) {
        return findByProperty(DIGEST_ALGORITHM, digestAlgorithm);
    }

    public List<TsaSignServiceLog> findByHashData(Object hashData) {
        return findByProperty(HASH_DATA, hashData);
    }

    public List<TsaSignServiceLog> findBySignAlgorithm(Object signAlgorithm) {
        return findByProperty(SIGN_ALGORITHM, signAlgorithm);
    }

    public List<TsaSignServiceLog> findBySignCertificate(Object signCertificate) {
        return findByProperty(SIGN_CERTIFICATE, signCertificate);
    }

    public List<TsaSignServiceLog> findBySignPrivateKey(Object signPrivateKey) {
        return findByProperty(SIGN_PRIVATE_KEY, signPrivateKey);
    }

    public List<TsaSignServiceLog> findByTsaData(Object tsaData) {
        return findByProperty(TSA_DATA, tsaData);
    }

    public List<TsaSignServiceLog> findByTsaType(Object tsaType) {
        return findByProperty(TSA_TYPE, tsaType);
    }

    public List<TsaSignServiceLog> findByRequestContentType(Object requestContentType) {
        return findByProperty(REQUEST_CONTENT_TYPE, requestContentType);
    }

    public List<TsaSignServiceLog> findByRequestContent(Object requestContent) {
        return findByProperty(REQUEST_CONTENT, requestContent);
    }

    public List<TsaSignServiceLog> findBySessionId(Object sessionId) {
        return findByProperty(SESSION_ID, sessionId);
    }

    /**
     * Loads every row into memory at once, with no ordering or paging.
     */
    public List<TsaSignServiceLog> findAll() {
        log.debug("finding all TsaSignServiceLog instances");
        try {
            String queryString = "from TsaSignServiceLog";
            Query queryObject = getSession().createQuery(queryString);
            return queryObject.list();
        } catch (RuntimeException re) {
            log.error("find all failed", re);
            throw re;
        }
    }

    /**
     * Copies the detached object's state onto the session's persistent instance, loading or
     * creating it, and returns that instance. The argument itself stays detached, so callers
     * should keep using the returned object.
     */
    public TsaSignServiceLog merge(TsaSignServiceLog detachedInstance) {
        log.debug("merging TsaSignServiceLog instance");
        try {
            TsaSignServiceLog result =
                    (TsaSignServiceLog) getSession().merge(detachedInstance);
            log.debug("merge successful");
            return result;
        } catch (RuntimeException re) {
            log.error("merge failed", re);
            throw re;
        }
    }

    public void attachDirty(TsaSignServiceLog instance) {
        log.debug("attaching dirty TsaSignServiceLog instance");
        try {
            getSession().saveOrUpdate(instance);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }

    /**
     * LockMode.NONE reattaches the instance without a version check or database lock and treats it
     * as unmodified, so edits made while it was detached are not written.
     */
    public void attachClean(TsaSignServiceLog instance) {
        log.debug("attaching clean TsaSignServiceLog instance");
        try {
            getSession().lock(instance, LockMode.NONE);
            log.debug("attach successful");
        } catch (RuntimeException re) {
            log.error("attach failed", re);
            throw re;
        }
    }
}
