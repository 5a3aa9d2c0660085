/*
 * Stores one database record for each completed TSA sign operation that has a response. The record
 * holds the request's plain data and digest algorithm, the signed timestamp data and its time, and
 * the hash, signature algorithm and signer certificate read from the processor's SignHandler. The
 * DAO is injected through the constructor or the setter, and recording is skipped while it is
 * unset. Every exception raised while building or saving the record is logged and swallowed, so
 * persistence never interrupts the caller.
 */
package cn.com.talvevo.sirius.tsa;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.sirius.handler.SignHandler;
import cn.com.talvevo.sirius.hibernate.TsaData;
import cn.com.talvevo.sirius.hibernate.TsaDataDAO;
import cn.com.talvevo.sirius.processor.Processor;
import cn.com.talvevo.sirius.processor.ProcessorListener;
import cn.com.talvevo.sirius.processor.TSASignProcessor;
import cn.com.talvevo.sirius.request.TSASignRequestSet;
import cn.com.talvevo.sirius.response.TSASignResponseSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;

/**
 * TSA签名事件监听器，用于实现TSA签名原文的信息入库的功能
 *
 */
public class TSASignDataTracker implements
		ProcessorListener<TSASignRequestSet, TSASignResponseSet> {
	private static Log log = LogFactory.getLog(TSASignDataTracker.class);
	private TsaDataDAO dao;

	public TSASignDataTracker() {
	}

	public TSASignDataTracker(TsaDataDAO dao) {
		setDao(dao);
	}

	public TsaDataDAO getDao() {
		return dao;
	}

	public void setDao(TsaDataDAO dao) {
		this.dao = dao;
	}

	public void fireEvent(Processor<TSASignRequestSet, TSASignResponseSet> processor, TSASignRequestSet req,
			TSASignResponseSet resp, CSSException exception) throws CSSException {
		// Nothing is stored without a DAO or without a response; the exception argument is not
		// consulted at all.
		if (dao != null && resp != null) {
			try {
				// A processor of any other type throws ClassCastException here, which the catch
				// below logs instead of propagating.
				TSASignProcessor tsaProcessor = (TSASignProcessor) processor;
				SignHandler hander = tsaProcessor.getSignHandler();
				TsaData record = new TsaData();
				record.setTsaSid(resp.getSid());
				record.setDigestAlgorithm(req.getDigestAlg());
				record.setHashData(hander.getHashData());
				record.setSignAlgorithm(hander
						.getDigestEncryptionAlgorithm());
				// Certificate subject and encoded bytes are filled only when the handler has a
				// signer certificate; otherwise those columns stay unset.
				if (hander.getSignerPublicCert() != null) {
					record.setSignCertSubject(hander.getSignerPublicCert().getSubject());
					record.setSignCertificateBytes(hander.getSignerPublicCert()
							.getEncoded());
				}
				// The private key column is explicitly left null.
				record.setSignPrivateKey(null);
				record.setSourceData(Hibernate.createBlob(req.getPlainData()));
				record.setTsaData(Hibernate
						.createBlob(resp.getTsaSignedData()));
				if (req.getPlainDataType() != null) {
					record.setTsaType(req.getPlainDataType().toString());
				}
				record.setTsaDataTimeStamp(resp.getSignedTime());
				dao.save(record);
			} catch (Exception e) {
				log.error("Failure to save tsa data into database.", e);
			}
		}
	}

}
