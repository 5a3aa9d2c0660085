/*
 * Hibernate data access for LicenseVerifyCertTrail records on Spring's HibernateDaoSupport, taking
 * the Session from getSession() for each operation. The operation methods log at debug, make one
 * Hibernate call and, on a RuntimeException, log at error and rethrow the same exception, so the
 * caller's transaction handling still sees it. The findBySignerCert* methods only supply a
 * property name to findByProperty, which builds an HQL equality query.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.Expression;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class LicenseVerifyCertTrailDAOImpl extends HibernateDaoSupport
		implements LicenseVerifyCertTrailDAO {

	private static final Log log = LogFactory
			.getLog(LicenseVerifyCertTrailDAOImpl.class);

	/**
	 * Session.save assigns the identifier and makes the transient instance persistent in the
	 * current session.
	 */
	public void save(LicenseVerifyCertTrail transientInstance) {
		log.debug("saving LicenseVerifyCertTrail instance");
		try {
			getSession().save(transientInstance);
			log.debug("save successful");
		} catch (RuntimeException re) {
			log.error("save failed", re);
			throw re;
		}
	}

	public void delete(LicenseVerifyCertTrail persistentInstance) {
		log.debug("deleting LicenseVerifyCertTrail instance");
		try {
			getSession().delete(persistentInstance);
			log.debug("delete successful");
		} catch (RuntimeException re) {
			log.error("delete failed", re);
			throw re;
		}
	}

	/**
	 * Uses Session.get, so an id with no row yields null rather than an exception.
	 */
	public LicenseVerifyCertTrail findById(java.lang.Integer id) {
		log.debug("getting LicenseVerifyCertTrail instance with id: " + id);
		try {
			LicenseVerifyCertTrail instance = (LicenseVerifyCertTrail) getSession()
					.get(
							"cn.com.talvevo.sirius.hibernate.LicenseVerifyCertTrail",
							id);
			return instance;
		} catch (RuntimeException re) {
			log.error("get failed", re);
			throw re;
		}
	}

	/**
	 * Matches only on signer certificate issuer, serial number and subject, combined with AND, so
	 * a row must equal all three values. Other properties of the example are ignored, and the
	 * instance must be non-null because its getters are called.
	 */
	public List<LicenseVerifyCertTrail> findByExample(
			LicenseVerifyCertTrail instance) {
		log.debug("finding LicenseVerifyCertTrail instance by example");
		try {
			Criteria criteria = getSession().createCriteria(
					LicenseVerifyCertTrail.class.getName());
			Conjunction junction = Expression.conjunction();
			junction.add(Expression.eq("signerCertIssuer", instance
					.getSignerCertIssuer()));
			junction.add(Expression.eq("signerCertSerialNumber", instance
					.getSignerCertSerialNumber()));
			junction.add(Expression.eq("signerCertSubject", instance
					.getSignerCertSubject()));
			List<LicenseVerifyCertTrail> results = criteria.add(junction).list();

			log.debug("find by example successful, result size: "
					+ results.size());
			return results;
		} catch (RuntimeException re) {
			log.error("find by example failed", re);
			throw re;
		}
	}

	/**
	 * propertyName is spliced into the HQL text and value is bound as the single positional
	 * parameter. For example, "signerCertIssuer" yields "from LicenseVerifyCertTrail as model
	 * where model.signerCertIssuer= ?", and a name that is not a mapped property makes createQuery
	 * throw.
	 */
	public List findByProperty(String propertyName, Object value) {
		log.debug("finding LicenseVerifyCertTrail instance with property: "
				+ propertyName + ", value: " + value);
		try {
			String queryString = "from LicenseVerifyCertTrail as model where model."
					+ propertyName + "= ?";
			Query queryObject = getSession().createQuery(queryString);
			queryObject.setParameter(0, value);
			return queryObject.list();
		} catch (RuntimeException re) {
			log.error("find by property name failed", re);
			throw re;
		}
	}

	public List<LicenseVerifyCertTrail> findBySignerCertSubject(
			Object signerCertSubject) {
		return findByProperty("signerCertSubject", signerCertSubject);
	}

	public List<LicenseVerifyCertTrail> findBySignerCertIssuer(
			Object signerCertIssuer) {
		return findByProperty("signerCertIssuer", signerCertIssuer);
	}

	public List<LicenseVerifyCertTrail> findBySignerCertSerialNumber(
			Object signerCertSerialNumber) {
		return findByProperty("signerCertSerialNumber", signerCertSerialNumber);
	}

	public List<LicenseVerifyCertTrail> findAll() {
		log.debug("finding all LicenseVerifyCertTrail instances");
		try {
			String queryString = "from LicenseVerifyCertTrail";
			Query queryObject = getSession().createQuery(queryString);
			return queryObject.list();
		} catch (RuntimeException re) {
			log.error("find all failed", re);
			throw re;
		}
	}

	/**
	 * Returns the persistent copy that receives the detached instance's state; the argument stays
	 * detached, so later changes belong on the returned object.
	 */
	public LicenseVerifyCertTrail merge(LicenseVerifyCertTrail detachedInstance) {
		log.debug("merging LicenseVerifyCertTrail instance");
		try {
			LicenseVerifyCertTrail result = (LicenseVerifyCertTrail) getSession()
					.merge(detachedInstance);
			log.debug("merge successful");
			return result;
		} catch (RuntimeException re) {
			log.error("merge failed", re);
			throw re;
		}
	}

	/**
	 * saveOrUpdate inserts a transient instance or schedules an update for a detached one, leaving
	 * it attached to the session.
	 */
	public void attachDirty(LicenseVerifyCertTrail instance) {
		log.debug("attaching dirty LicenseVerifyCertTrail instance");
		try {
			getSession().saveOrUpdate(instance);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}

	/**
	 * LockMode.NONE reassociates the detached instance without a version check or database write;
	 * it expects the instance to be unmodified.
	 */
	public void attachClean(LicenseVerifyCertTrail instance) {
		log.debug("attaching clean LicenseVerifyCertTrail instance");
		try {
			getSession().lock(instance, LockMode.NONE);
			log.debug("attach successful");
		} catch (RuntimeException re) {
			log.error("attach failed", re);
			throw re;
		}
	}
}
