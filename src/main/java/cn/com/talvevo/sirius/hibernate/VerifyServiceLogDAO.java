/*
 * Contract for storing, removing, reattaching and querying VerifyServiceLog records: by id, by an
 * accessed-time window, by a populated example, or by equality on a single property. Each constant
 * names an entity property, and the per-property finders pass their constant to findByProperty in
 * the implementation.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.Date;
import java.util.List;

public interface VerifyServiceLogDAO {
    /**
     * Property names of the entity, not table columns. The implementation concatenates them into
     * HQL, so renaming an entity property requires changing the matching constant.
     */
    public static final String RESPONSE_CONTENT_TYPE = "responseContentType";
    public static final String RESPONSE_CONTENT = "responseContent";
    public static final String CLIENT_IP = "clientIp";
    public static final String CLIENT_AUTH_TYPE = "clientAuthType";
    public static final String CLIENT_PRINCIPAL = "clientPrincipal";
    public static final String SIGNED_DATA = "signedData";
    public static final String SIGNED_DATA_TYPE = "signedDataType";
    public static final String SOURCE_DATA = "sourceData";
    public static final String DIGEST_ALGORITHM = "digestAlgorithm";
    public static final String HASH_DATA = "hashData";
    public static final String SIGN_ALGORITHM = "signAlgorithm";
    public static final String SIGN_CERTIFICATE = "signCertificate";
    public static final String VERIFY_STATUS = "verifyStatus";
    public static final String REQUEST_CONTENT_TYPE = "requestContentType";
    public static final String REQUEST_CONTENT = "requestContent";
    public static final String SESSION_ID = "sessionId";
    /**
     * Only findByTimeRange uses this one; no equality finder exists for it.
     */
    public static final String ACCESSED_TIME = "accessedTime";

    public void save(VerifyServiceLog transientInstance);

    public void delete(VerifyServiceLog persistentInstance);

    /**
     * Yields null when no record carries the id.
     */
    public VerifyServiceLog findById(java.lang.Integer id);

    /**
     * A null bound leaves that side unrestricted; the bounds are widened to whole seconds.
     */
    public List<VerifyServiceLog> findByTimeRange(Date beginTime, Date endTime);

    /**
     * Only non-null properties of the probe take part in the match.
     */
    public List<VerifyServiceLog> findByExample(VerifyServiceLog instance);

    /**
     * The value is bound as a parameter, but propertyName is inserted into the query text.
     */
    public List<VerifyServiceLog> findByProperty(String propertyName, Object value);

    public List<VerifyServiceLog> findByResponseContentType(Object responseContentType);

    public List<VerifyServiceLog> findByResponseContent(Object responseContent);

    public List<VerifyServiceLog> findByClientIp(Object clientIp);

    public List<VerifyServiceLog> findByClientAuthType(Object clientAuthType);

    public List<VerifyServiceLog> findByClientPrincipal(Object clientPrincipal);

    public List<VerifyServiceLog> findBySignedData(Object signedData);

    public List<VerifyServiceLog> findBySignedDataType(Object signedDataType);

    public List<VerifyServiceLog> findBySourceData(Object sourceData);

    public List<VerifyServiceLog> findByDigestAlgorithm(Object digestAlgorithm);

    public List<VerifyServiceLog> findByHashData(Object hashData);

    public List<VerifyServiceLog> findBySignAlgorithm(Object signAlgorithm);

    public List<VerifyServiceLog> findBySignCertificate(Object signCertificate);

    public List<VerifyServiceLog> findByVerifyStatus(Object verifyStatus);

    public List<VerifyServiceLog> findByRequestContentType(Object requestContentType);

    public List<VerifyServiceLog> findByRequestContent(Object requestContent);

    public List<VerifyServiceLog> findBySessionId(Object sessionId);

    public List<VerifyServiceLog> findAll();

    /**
     * The returned instance is the managed one; the argument stays detached.
     */
    public VerifyServiceLog merge(VerifyServiceLog detachedInstance);

    public void attachDirty(VerifyServiceLog instance);

    /**
     * Reattaches without writing; attachDirty instead schedules an update.
     */
    public void attachClean(VerifyServiceLog instance);
}
