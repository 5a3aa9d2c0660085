package cn.com.talvevo.sirius.hibernate;

import java.util.Date;
import java.util.List;

/**
 * The data access interface for TsaData table.
 *
 * @see TsaData
 */
public interface TsaDataDAO {

	/**
	 * This is the sid property, for findByProperty.
	 */
	public static final String TSA_SID = "tsaSid";

	/**
	 * Property that findByTimeRange filters on.
	 */
	public static final String TSA_DATA_TIME_STAMP = "tsaDataTimeStamp";

	/**
	 * This inserts a new record or updates one already persisted.
	 */
	public void save(TsaData transientInstance);

	/**
	 * The instance must be persistent. Failures propagate to the caller.
	 */
	public void delete(TsaData persistentInstance);

	/**
	 * Null bounds are left open.
	 */
	public List<TsaData> findByTimeRange(Date timeBegin, Date timeEnd);

	/**
	 * propertyName is placed in the query text, not bound, so it must be a mapped property name
	 * such as one of the constants above.
	 */
	public List<TsaData> findByProperty(String propertyName, Object value);
}
