/*
 * Builds a DER-encoded PKCS#7 enveloped-data package for one or more recipients named by
 * certificate alias. encryptEnvelop splits the alias list and fetches each certificate from the
 * repository. It rejects any certificate outside its validity period via verifyDSCert, then lets
 * PKCS7EnvelopedData encrypt the content and wraps the result in a ContentInfo. DSignException and
 * PKIException are not thrown to the caller: they leave a null result and set the error fields
 * read by getErrorCode and getErrorMessage. Those fields are never reset, so they can describe an
 * earlier failed call.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.dsign.DSignException;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.util.Date;
import java.util.List;

public class DoEnvelopHandler {
	private Session session;
	private CertificateRepository certificateRepository;
	/**
	 * Left null by the two-argument constructor and passed as-is to PKCS7EnvelopedData.
	 */
	private SymmetricalKeyGenerator symmetricalKeyGenerator;
	public DoEnvelopHandler(Session session,
			CertificateRepository certificateRepository) {
		this.session = session;
		this.certificateRepository = certificateRepository;
	}

	public DoEnvelopHandler(Session session,
			CertificateRepository certificateRepository,
			SymmetricalKeyGenerator symmetricalKeyGenerator) {
		this.session = session;
		this.certificateRepository = certificateRepository;
		this.symmetricalKeyGenerator = symmetricalKeyGenerator;
	}

	/**
	 * 错误代码
	 */
	private long longErrCode = 0;

	/**
	 * 错误信息
	 */
	private String strErrMsg = "";
	
	/**
	 * When still null at the first encryptEnvelop, it is set to triple-DES CBC and kept for later
	 * calls on this instance.
	 */
	private DERObjectIdentifier encryptAlgorithm = null;
	private LogManager logger = LogManager.getHandle();

	/**
	 * Returns "" when every enabled check passes, otherwise the first error code found; each later
	 * check runs only while no code is set. certType "1" selects codes 10702022/10702021, and any
	 * other value selects 10702032/10702031. A CSSException from the chain check becomes its code
	 * instead of propagating.
	 */
	private String verifyDSCert(X509Cert vDsCert, boolean validateDate,
			boolean verifyRootCertDS, boolean verifyCRL,String certType)
			throws CSSException, CinasException {
		String vRtnValue = "";
		if (vDsCert == null)
			throw new CSSException(
					"10702008",
					"验证服务失败，未取到待验证的证书", "DSignModel.verifyDSign()", null);
		if (validateDate) { // 验证签名证书的有效性
			switch (X509CertUtil.isValidPeriod(new Date(), vDsCert)) {
			case -1: // 证书未生效异常
				if ("1".equals(certType)) {
					vRtnValue = "10702022";
				} else {
					vRtnValue = "10702032";
				}
				break;
			case 1: // 证书过期
				if ("1".equals(certType)) {
					vRtnValue = "10702021";
				} else {
					vRtnValue = "10702031";
				}
			}
		}
		boolean tIsVerifyRootCertPath = false;
		if (verifyRootCertDS && (vRtnValue.trim().length() == 0)) {
			try {
				List<X509Cert> issuerCertChain = certificateRepository.verifyCertChain(vDsCert,tIsVerifyRootCertPath);
				if ((issuerCertChain == null) || (issuerCertChain.size() == 0)) {
					vRtnValue = "10702009";
				}
			} catch (CSSException ex) {
				vRtnValue = ex.getErrCode();
			}
		}
		if (verifyCRL && (vRtnValue.trim().length() == 0)) { // 验证证书的吊销状态
			boolean tbool = certificateRepository.isRevoked(vDsCert);
			if (tbool) { // 证书已吊销
				vRtnValue = "10702023";
			}
		}

		return vRtnValue;
	}

	/**
	 * 获得用来加密的证书
	 * 
	 * @param aliasSet
	 *            多个证书别名用";"分割
	 * @return 加密公钥数组
	 * @throws DSignException
	 * @throws CSSException
	 */
	private X509Cert[] getEnvelopCerts( String aliasSet )
			throws DSignException, CSSException {
		// A leading or trailing ';' is rejected with 10705505. "a;b" yields two certificates in
		// that order, while "a;;b" yields an empty alias, whose IllegalArgumentException passes
		// through encryptEnvelop uncaught.
		if (aliasSet ==null || aliasSet.length() == 0) {
			throw new IllegalArgumentException("The aliasSet is can't null");
		}
		if (aliasSet.startsWith(";") || aliasSet.endsWith(";")) {
			throw new DSignException("10705505",
					"未通过证书别名获取到加密公钥证书");
		}

		String[] aliasInfos = aliasSet.split(";");

		X509Cert[] envelopCerts = new X509Cert[aliasInfos.length];
		X509Cert cert = null;
		for (int i = 0; i < aliasInfos.length; i++) {
			cert = getEnvelopCert(aliasInfos[i]);
			envelopCerts[i] = cert;

		}

		return envelopCerts;
	}

	/**
	 * 通过证书别名获取对应的证书
	 * 
	 * @param alias
	 *            证书别名
	 * @return 证书对象
	 * @throws DSignException
	 * @throws CSSException
	 */
	private X509Cert getEnvelopCert(String alias )
			throws DSignException, CSSException {
		if (alias == null || alias.length() == 0) {
			throw new IllegalArgumentException("The alias is null or empty");
		}
		X509Cert pubcert = certificateRepository.getX509Cert(alias);

		if (pubcert == null) {
			throw new DSignException("10705505", "未通过证书别名获取到加密公钥证书");
		}

		try {
			// Recipient certificates are checked only for their validity period (chain and
			// revocation checks are off), with type "2" so the codes are 10702032 or 10702031. Any
			// non-empty code fails the alias.
			String vRtnValue = this.verifyDSCert(pubcert, true, false,false ,"2");
			if (!vRtnValue.equals("")||vRtnValue.length()!=0) {
				throw new DSignException(vRtnValue, "未通过公钥证书有效性验证");
			}
		} catch (CSSException e) {
			// Both exception types are converted into DSignException so that encryptEnvelop
			// reports them through its error fields.
			throw new DSignException(e.getErrCode(), e.getErrDesc());
		} catch (CinasException e) {
			throw new DSignException(e.getErrCode(), e.getErrDesc());
		}
		logger.debugLog(getClass().getName()+".getEnvelopCert", "打数字信封:成功通过信封公钥证书有效性验证");
		return pubcert;
	}

	/**
	 * 给数据进行信封
	 * 
	 * @param aliasSet
	 *            证书别名集合,多个别名用;分隔
	 * @param bOrgData
	 *            原文
	 * @return 信封数据
	 * @throws CSSException
	 */
	public byte[] encryptEnvelop( String aliasSet,
			byte[] bOrgData) throws CSSException {
		byte[] result = null;
		try {
			DERObjectIdentifier contentType = PKCSObjectIdentifiers.data;
			if(encryptAlgorithm == null){
				encryptAlgorithm = PKCSObjectIdentifiers.des3CBCEncryption;
			}
			X509Cert[] envPubCerts = getEnvelopCerts(aliasSet);
			ContentInfo contentInfo = null;
			EnvelopedData envelopedData = null;
			PKCS7EnvelopedData p7 = null;
			p7 = new PKCS7EnvelopedData(session,symmetricalKeyGenerator);
			envelopedData = p7.generateEnvelopedData(contentType, bOrgData,
					encryptAlgorithm, envPubCerts);
			contentInfo = new ContentInfo(PKCSObjectIdentifiers.envelopedData,
					envelopedData);
			result = Parser.writeDERObj2Bytes(contentInfo);
		} catch (DSignException dse) {
			longErrCode = Long.parseLong(dse.getErrCode());
			strErrMsg = dse.getErrDesc();
		} catch (PKIException pkie) {
			longErrCode = Long.parseLong(pkie.getErrCode());
			strErrMsg = pkie.getErrDesc();
		}
		return result;
	}

	/**
	 * 返回错误码
	 * 
	 * @return 错误码
	 */
	public long getErrorCode() {
		return longErrCode;
	}

	/**
	 * 返回错误描述
	 * 
	 * @return 错误描述
	 * 
	 */
	public String getErrorMessage() {
		return strErrMsg;
	}
}
