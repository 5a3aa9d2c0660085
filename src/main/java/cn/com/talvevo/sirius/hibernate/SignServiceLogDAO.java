/*
 * Data access contract for SignServiceLog rows: persistence (save, delete, merge, attach), lookups
 * by id, time range or example, and one findBy method per column, each of which reduces to
 * findByProperty in the implementation. The String constants are entity property names that the
 * implementation inserts into HQL and criteria, so each must match a mapped property of
 * SignServiceLog.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.Date;
import java.util.List;

/**
 * The data access interface for SignServiceLog table.
 * 
 * @see SignServiceLog
 * @see SignServiceLogDAOImpl
 */
public interface SignServiceLogDAO {
	/**
	 * Passed as propertyName to findByProperty by the matching findBy method; renaming an entity
	 * property means changing its constant too.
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

	public static final String SIGNED_DATA = "signedData";
	public static final String SIGNED_DATA_TYPE = "signedDataType";

	public static final String REQUEST_CONTENT_TYPE = "requestContentType";
	public static final String REQUEST_CONTENT = "requestContent";
	public static final String SESSION_ID = "sessionId";

	/**
	 * The property findByTimeRange compares against both bounds.
	 */
	public static final String ACCESSED_TIME = "accessedTime";

	/**
	 * The implementation uses saveOrUpdate, so a detached instance is updated rather than
	 * inserted.
	 */
	public void save(SignServiceLog transientInstance);

	public void delete(SignServiceLog persistentInstance);

	public SignServiceLog findById(java.lang.Integer id);

	/**
	 * Either bound may be null to leave that side open. In the implementation both bounds are
	 * truncated to whole seconds and the end bound is extended by one second.
	 */
	public List<SignServiceLog> findByTimeRange(Date timeBegin, Date timeEnd);

	public List<SignServiceLog> findByExample(SignServiceLog instance);

	/**
	 * Matches by equality on one property, with value bound as a query parameter.
	 */
	public List<SignServiceLog> findByProperty(String propertyName, Object value);

	public List<SignServiceLog> findByResponseContentType(
			Object responseContentType);

	public List<SignServiceLog> findByResponseContent(Object responseContent);

	public List<SignServiceLog> findByClientIp(Object clientIp);

	public List<SignServiceLog> findByClientAuthType(Object clientAuthType);

	public List<SignServiceLog> findByClientPrincipal(Object clientPrincipal);

	public List<SignServiceLog> findBySourceData(Object sourceData);

	public List<SignServiceLog> findByDigestAlgorithm(Object digestAlgorithm);

	public List<SignServiceLog> findByHashData(Object hashData);

	public List<SignServiceLog> findBySignAlgorithm(Object signAlgorithm);

	public List<SignServiceLog> findBySignCertificate(Object signCertificate);

	public List<SignServiceLog> findBySignPrivateKey(Object signPrivateKey);

	public List<SignServiceLog> findBySignedData(Object signedData);

	public List<SignServiceLog> findBySignedDataType(Object signedDataType);

	public List<SignServiceLog> findByRequestContentType(
			Object requestContentType);

	public List<SignServiceLog> findByRequestContent(Object requestContent);

	public List<SignServiceLog> findBySessionId(Object sessionId);

	public List<SignServiceLog> findAll();

	public SignServiceLog merge(SignServiceLog detachedInstance);

	public void attachDirty(SignServiceLog instance);

	public void attachClean(SignServiceLog instance);

}
