/*
 * Fetches stored timestamp data by its serial id through the DAO and returns the raw bytes in the
 * response. The DAO is supplied by the constructor or the setter. A missing id, a missing DAO, and
 * a lookup that does not give exactly one row each end in a CSSException.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.hibernate.TsaData;
import cn.com.talvevo.sirius.hibernate.TsaDataDAO;
import cn.com.talvevo.sirius.request.TSARetrieveRequestSet;
import cn.com.talvevo.sirius.response.TSARetrieveResponseSet;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TSARetrieveProcessor extends
		AbstractProcessor<TSARetrieveRequestSet, TSARetrieveResponseSet> {

	private static final Log log = LogFactory.getLog(TSARetrieveProcessor.class);

	private TsaDataDAO tsaDataDAO;

	/**
	 * Leaves the DAO null; processRequest then reports not-found until setTsaDataDAO is called.
	 */
	protected TSARetrieveProcessor() {

	}

	public TSARetrieveProcessor(TsaDataDAO tsaDataDAO) {

		this();

		this.tsaDataDAO = tsaDataDAO;
	}

	public TsaDataDAO getTsaDataDAO() {
		return tsaDataDAO;
	}

	public void setTsaDataDAO(TsaDataDAO tsaDataDAO) {
		this.tsaDataDAO = tsaDataDAO;
	}

	@Override
	protected TSARetrieveResponseSet processRequest(
			TSARetrieveRequestSet request) throws CSSException {

		String sid = request.getTsaSid();
		if(log.isDebugEnabled()) {
			log.debug("tsa retrieve service, find tsa by sid: " + sid);
		}

		// Null and empty ids both give 10801002.
		if (StringUtils.isEmpty(sid)) {
			throw new CSSException("10801002",
					"没有为时间戳查询业务提供流水号");
		} else {

			// Without a DAO, the request fails with the same not-found code as a lookup that
			// matches nothing.
			if (tsaDataDAO == null) {
				throw new CSSException("10801001",
						"流水号对应的时间戳数据不存在");
			}
			
			List<TsaData> result = tsaDataDAO.findByProperty("tsaSid", sid);

			// Exactly one matching row is required: zero rows and duplicate rows both give
			// 10801001.
			if (result == null || result.size() != 1) {
				throw new CSSException("10801001",
						"流水号对应的时间戳数据不存在");
			} else {

				try {
					TSARetrieveResponseSet resp = new TSARetrieveResponseSet(
							request.getVersion());
					// Reading the stored bytes can throw SQLException or IOException. Each maps to
					// 10700000 carrying only the message text, without the original exception as
					// cause.
					resp.setTsaSignedData(result.get(0).getTsaDataAsBytes());
					return resp;
				} catch (SQLException e) {
					throw new CSSException("10700000", e.getMessage());
				}
				catch (IOException e) {
					throw new CSSException("10700000", e.getMessage());
				}

			}

		}
	}
}
