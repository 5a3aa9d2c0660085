/*
 * Declares the persistence operations for TsaSignServiceLog records: storing, deleting and
 * reattaching entities, loading by id, and listing records by an accessed-time window, by a
 * filled-in example object, or by equality on one property. The string constants name entity
 * properties, and each single-property finder pairs with one of them through findByProperty in the
 * implementation.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.Date;
import java.util.List;

public interface TsaSignServiceLogDAO {
    /**
     * These are entity property names, not column names. The implementation splices them into HQL
     * text, so each must match a property of TsaSignServiceLog exactly or the query fails when
     * parsed.
     */
    public static final String RESPONSE_CONTENT_TYPE = "responseContentType";
    public static final String RESPONSE_CONTENT = "responseContent";
    public static final String CLIENT_IP = "clientIp";
    public static final String CLIENT_AUTH_TYPE = "clientAuthType";
    public static final String CLIENT_PRINCIPAL = "clientPrincipal";
    public static final String SOURCE_DATA = "sourceData";
    public static final String DIGEST_ALGORITHM = "digestAlgorithm";
    public static final String HASH_DATA = "hashData";
    public static final String SIGN_ALGORITHM = "signAlgorithm";
    public static final String SIGN_CERTIFICATE = "signCertificate";
    public static final String SIGN_PRIVATE_KEY = "signPrivateKey";
    public static final String TSA_DATA = "tsaData";
    public static final String TSA_TYPE = "tsaType";
    public static final String REQUEST_CONTENT_TYPE = "requestContentType";
    public static final String REQUEST_CONTENT = "requestContent";
    public static final String SESSION_ID = "sessionId";
    /**
     * Used only by the time-range query, which has no single-property finder.
     */
    public static final String ACCESSED_TIME = "accessedTime";

    public void save(TsaSignServiceLog transientInstance);

    public void delete(TsaSignServiceLog persistentInstance);

    /**
     * Returns null rather than throwing when no row has the id, since the implementation uses
     * Session.get.
     */
    public TsaSignServiceLog findById(java.lang.Integer id);

    /**
     * Either bound may be null to leave that side open; both are widened to whole seconds.
     */
    public List<TsaSignServiceLog> findByTimeRange(Date beginTime, Date endTime);

    public List<TsaSignServiceLog> findByExample(TsaSignServiceLog instance);

    /**
     * The property name is put into the query text, while the value is bound as a parameter.
     */
    public List<TsaSignServiceLog> findByProperty(String propertyName, Object value);

    public List<TsaSignServiceLog> findByResponseContentType(Object responseContentType);

    public List<TsaSignServiceLog> findByResponseContent(Object responseContent);

    public List<TsaSignServiceLog> findByClientIp(Object clientIp);

    public List<TsaSignServiceLog> findByClientAuthType(Object clientAuthType);

    public List<TsaSignServiceLog> findByClientPrincipal(Object clientPrincipal);

    public List<TsaSignServiceLog> findBySourceData(Object sourceData);

    public List<TsaSignServiceLog> findByDigestAlgorithm(Object digestAlgorithm);

    public List<TsaSignServiceLog> findByHashData(Object hashData);

    public List<TsaSignServiceLog> findBySignAlgorithm(Object signAlgorithm);

    public List<TsaSignServiceLog> findBySignCertificate(Object signCertificate);

    public List<TsaSignServiceLog> findBySignPrivateKey(Object signPrivateKey);

    public List<TsaSignServiceLog> findByTsaData(Object tsaData);

    public List<TsaSignServiceLog> findByTsaType(Object tsaType);

    public List<TsaSignServiceLog> findByRequestContentType(Object requestContentType);

    public List<TsaSignServiceLog> findByRequestContent(Object requestContent);

    public List<TsaSignServiceLog> findBySessionId(Object sessionId);

    public List<TsaSignServiceLog> findAll();

    public TsaSignServiceLog merge(TsaSignServiceLog detachedInstance);

    /**
     * Unlike attachClean, this schedules the instance's current state to be written; the
     * implementation uses the same saveOrUpdate call as save.
     */
    public void attachDirty(TsaSignServiceLog instance);

    public void attachClean(TsaSignServiceLog instance);
}
