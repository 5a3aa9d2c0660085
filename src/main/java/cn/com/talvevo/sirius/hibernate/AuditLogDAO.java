/*
 * Declares data-access operations for AuditLog rows: save, delete, lookups by key, time range or
 * single property, and merging or reattaching to a Hibernate session. The string constants hold
 * entity property names that callers can pass to findByProperty instead of literals.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;

public interface AuditLogDAO {
    public static final String ACTOR_PRINCIPAL = "actorPrincipal";
    public static final String ACTOR_IP_ADDRESS = "actorIpAddress";
    public static final String TARGET_NAME = "targetName";
    public static final String ACTION_CATEGORY = "actionCategory";
    public static final String ACTION_NAME = "actionName";
    public static final String ACTION_DESCRIPTION = "actionDescription";
    public static final String STATUS = "status";
    public static final String CAUSE = "cause";
    public static final String RELEVANT_TIME = "relevantTime";

    public void save(AuditLog transientInstance);

    public void delete(AuditLog persistentInstance);

    public AuditLog findById(java.lang.Integer id);

    /**
     * Takes a start and an end for the relevantTime property named by RELEVANT_TIME; the interface
     * leaves it to the implementation whether the bounds are inclusive.
     */
    public List<AuditLog> findByTimeRange(Date startRelevantTime, Date endRelevantTime);

    public List<AuditLog> findByProperty(String propertyName, Object value);

    public List<AuditLog> findByActorPrincipal(Object actorPrincipal);

    public List<AuditLog> findByActorIpAddress(Object actorIpAddress);

    public List<AuditLog> findByTargetName(Object targetName);

    public List<AuditLog> findByActionCategory(Object actionCategory);

    public List<AuditLog> findByActionName(Object actionName);

    public List<AuditLog> findByActionDescription(Object actionDescription);

    public List<AuditLog> findByStatus(Object status);

    public List<AuditLog> findByCause(Object cause);

    public List<AuditLog> findAll();

    public AuditLog merge(AuditLog detachedInstance);

    public void attachDirty(AuditLog instance);

    public void attachClean(AuditLog instance);

    /**
     * Returns a Hibernate Criteria for queries that the fixed finders do not cover.
     */
    public Criteria createCriteria();

}
