/*
 * Opens a signed-and-enveloped PKCS#7 message. It decodes Base64 when detected, parses the
 * EnvelopedData, and finds the recipient's certificate and private key in the
 * CertificateRepository by issuer and serial number. It checks that certificate, decrypts the
 * content, and then verifies the attached SignedData inside and its signer certificate. Results
 * live in mutable instance fields rather than return values: the error code and message, the
 * signer certificate and the recovered original data, which the getters read after
 * verifySignedEnvelop. These fields are overwritten without synchronization, so each handler
 * reflects only its own most recent calls.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.dsign.DSignConstant;
import cn.com.talvevo.assp.dsign.DSignException;
import cn.com.talvevo.assp.dsign.DSignGlobalMethod;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7SignedData;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class VerifySignEnvelopHandler {
	/**
	 * Zero after a successful verification. The catch blocks set it by applying Long.parseLong to
	 * the exception's error-code string.
	 */
	private long longErrCode = 0;
	private String strErrMsg = "";
	private Pfx typeSC = null;// 签名证书
	private String pwdSC = null;// 签名证书密码
	/**
	 * verifySign sets this to the first certificate carried in the SignedData, and getCertInfo
	 * with type "VS" reads it.
	 */
	private X509Cert typeVC = null;// 验证证书
	private X509Cert typeEC = null;// 加密证书
	private Pfx typeDC = null;// 解密证书
	private String pwdDC = null;// 解密证书密码
	/**
	 * verifySign fills this with the embedded or supplied original data and nulls it when an
	 * attached signature fails to verify.
	 */
	private byte[] bOriginalData = null;// 记录原文数据
	private CertificateRepository certificateRepository;
	private Session session;

	/**
	 * The session builds every PKCS7 object, and the repository serves chain, CRL, certificate and
	 * private-key lookups.
	 */
	public VerifySignEnvelopHandler(Session session, CertificateRepository certificateRepository){
		this.session = session;
		this.certificateRepository = certificateRepository;
	}

	/**
	 * Returns an empty string when every requested check passes, or else the code of the first
	 * failure. Each later check runs only while the code is still blank. certType "1" picks the
	 * verification-certificate codes and any other value picks the encryption-certificate codes;
	 * for example, isValidPeriod returning 1 with certType "2" gives "10702031", and the chain and
	 * CRL checks are skipped.
	 */
	private String verifyDSCert(X509Cert vDsCert, boolean validateDate, boolean verifyRootCertDS, boolean verifyCRL, String certType)
			throws CSSException, CinasException {
		String vRtnValue = "";
		if (vDsCert == null)
			throw new CSSException("10702008", "验证服务失败，未取到待验证的证书",
					"DSignModel.verifyDSign()", null);
		if (validateDate) {
			// Any result other than -1 or 1 leaves the code blank, so the validity period counts
			// as passed.
			switch (X509CertUtil.isValidPeriod(new Date(), vDsCert)) {// 进行有效期验证
			case -1:
				if("1".equals(certType)){ //验证证书
					vRtnValue = "10702022";
				}else{  //加密证书
					vRtnValue = "10702032";
				}
				break;
			case 1:
				if("1".equals(certType)){
					vRtnValue = "10702021";
				}else{
					vRtnValue = "10702031";
				}
				break;
			}
		}
		boolean tIsVerifyRootCertPath = false;
		if (verifyRootCertDS && vRtnValue.trim().length() == 0) {// 判断证书是否为根证签发证书
			try {
				// A null or empty chain becomes "10702009". A CSSException from the repository is
				// not rethrown; its own error code becomes the result.
				List<X509Cert> issuerCertChain = certificateRepository.verifyCertChain(vDsCert, tIsVerifyRootCertPath);
				if( issuerCertChain == null || issuerCertChain.size() == 0 ) {
					vRtnValue = "10702009";
				}
			} catch (CSSException ex) {
				vRtnValue = ex.getErrCode();
			}
		}
		if (verifyCRL && vRtnValue.trim().length() == 0) {
			boolean tbool = certificateRepository.isRevoked(vDsCert);
			if (tbool)
				vRtnValue = "10702023";
		}
		return vRtnValue;
	}

	// 从原文中获取一条条数据
	private void getVerifyOrgData() throws DSignException {
		String strOrgString = new String(bOriginalData);
		if (strOrgString.indexOf("</Data>") >= 0) {
			strOrgString = strOrgString.substring(strOrgString
					.indexOf("<Data>"));
			List<String> alOrgDataS = DSignGlobalMethod.splitString(strOrgString, "</Data>");
			for (int i = 0; i < alOrgDataS.size() - 1; i++) {
				String strOrg = alOrgDataS.get(i).toString().substring(alOrgDataS.get(i).toString().indexOf("<Data>")
						+ "<Data>".length(), alOrgDataS.get(i).toString().length());
				byte[] data = strOrg.getBytes();
				boolean isB64 = Parser.isBase64Encode(data);
				if (isB64) {
					data = Parser.convertBase64(data);
					data = Base64.decode(data);
				}
			}
		}

	}

	// 从原文中获取文件列表
	private void getVerifyOrgFile() {
		if (bOriginalData == null) {
			return;
		}
		String strOrgFile = new String(bOriginalData);
		boolean bln = true;
		while (bln == true) {
			// 获取文件名称
			String strA = "<File>\r\n\t\t<name>";
			int intA = strOrgFile.indexOf(strA);
			if (intA >= 0) {
				String strB = "</name>\r\n\t\t<content>";
				int intB = strOrgFile.indexOf(strB);
				String strFileName = strOrgFile.substring(intA
						+ strA.length(), intB);

				// 获取文件内容
				String strC = "</content>\r\n\t</File>\r\n";
				int intC = strOrgFile.indexOf(strC);
				String strFileCont = strOrgFile.substring(intB
						+ strB.length(), intC);
				byte[] b = DSignGlobalMethod.convertBase64ToByte(strFileCont
						.getBytes());

				Map<String, Object> hmTemp = new HashMap<String, Object>();
				hmTemp.put("name", strFileName);
				hmTemp.put("content", strFileCont);
				hmTemp.put("content_byte", b);
				
				strOrgFile = strOrgFile.substring(intC + strC.length(),
						strOrgFile.length());
			} else {
				bln = false;
			}
		}
	}

	// 判断是获取数据还是文件
	private void getVerifyResult() throws DSignException {
		String strOrgString = new String(bOriginalData);
		if (strOrgString.indexOf("</name>") > 0
				&& strOrgString.indexOf("</content>") > 0) {
			getVerifyOrgFile();
		} else {
			getVerifyOrgData();
		}
	}

	// 获取证书信息
	private String getCertInfo2(String strCertType, int intInfoType, String strOID)
			throws DSignException, PKIException {
		if (strCertType != null && strCertType.equals("SC")) {
			if (typeSC == null) {
				throw new DSignException("-10002051", "未设置签名证书");
			}
			PKCS12 p12 = new PKCS12();
			p12.load(typeSC);
			p12.decrypt(pwdSC.toCharArray());
			X509Cert cert = p12.getCertificate();
			return getCertInfo(cert, intInfoType, strOID);
		} else if (strCertType != null && strCertType.equals("DC")) {
			if (typeDC == null) {
				throw new DSignException("-10002054", "未设置解密签名证书");
			}
			PKCS12 p12 = new PKCS12();
			p12.load(typeDC);
			p12.decrypt(pwdDC.toCharArray());
			X509Cert cert = p12.getCertificate();
			return getCertInfo(cert, intInfoType, strOID);
		} else if (strCertType != null && strCertType.equals("VS")) {
			if (typeVC == null) {
				throw new DSignException("-10002052", "未设置验签名证书");
			}
			return getCertInfo(typeVC, intInfoType, strOID);
		} else if (strCertType != null && strCertType.equals("EC")) {
			if (typeEC == null) {
				throw new DSignException("-10002053", "未设置加密签名证书");
			}
			return getCertInfo(typeEC, intInfoType, strOID);
		} else {
			throw new DSignException("-10002039", "获取证书信息类型不合法，只支持：SC，VS，EC，DC");
		}
	}

	/**
	 * intInfoType selects the field returned: 0 subject, 1 issuer, 2 serial number in hex, 3
	 * version, 4 mail address from the subject DN, 5 and 6 start and end of validity, 7 an
	 * extension by OID, and 8 the Base64 encoding. Any other value returns null; for example, type
	 * 2 with serial 255 returns "ff".
	 */
	@SuppressWarnings("deprecation")
	private static String getCertInfo(X509Cert cert, int intInfoType,
			String strOID) throws DSignException, PKIException {
		if (intInfoType == 3) {
			return Integer.toString(cert.getVersion());			
		} else if (intInfoType == 2) {
			return cert.getSerialNumber().toString(16);
		} else if (intInfoType == 0) {
			return DSignGlobalMethod.getSubject(cert, DSignConstant.blnCertDesc);
		} else if (intInfoType == 5) {
			Date beforeData = cert.getNotBefore();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm:ss");
			return dateFormat.format(beforeData);
		} else if (intInfoType == 6) {
			Date afterData = cert.getNotAfter();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy年MM月dd日 HH:mm:ss");
			return dateFormat.format(afterData);
		} else if (intInfoType == 8) {
			byte[] b = cert.getEncoded();
			b = Base64.encode(b);
			String strCertBase64 = new String(b);
			return DSignGlobalMethod.processBase64Code(strCertBase64).toString();
		} else if (intInfoType == 1) {
			return DSignGlobalMethod.getInssuer(cert, DSignConstant.blnCertDesc);
		} else if (intInfoType == 4) {
			return DSignGlobalMethod.getMailFormDN(DSignGlobalMethod
					.getSubject(cert, DSignConstant.blnCertDesc));
		} else if (intInfoType == 7) {
			try {
				// The certificate is re-parsed through JCA to use getExtensionValue. That method
				// returns the DER OCTET STRING wrapping the extension, so the string still
				// contains those encoding bytes, decoded with the default charset. A missing
				// extension returns null.
				CertificateFactory cf = CertificateFactory
						.getInstance("X.509");
				X509Certificate certIfiCate = (X509Certificate) cf
						.generateCertificate(new ByteArrayInputStream(
								cert.getEncoded()));
				byte[] bExtInfo = certIfiCate
						.getExtensionValue(strOID);
				if (bExtInfo == null || bExtInfo.length == 0) {
					return null;
				}
				try {
					String strExtInfo = new String(bExtInfo);
					return strExtInfo;
				} catch (Exception e) {
					throw new DSignException("-10002040",
							"获取证书扩展域信息错误", e);
				}
			} catch (CertificateException ce) {
				throw new DSignException("-10002040", "获取证书扩展域信息错误",
						ce);
			}
		} else {
			return null;
		}
	}

	// 验签名
	private long verifySign(byte[] bSignedData, byte[] bOrgData,
			String strEncType) throws DSignException, PKIException {
		// Keeps the untouched input so the fallback path can repair it with checkBase64 if the
		// first decode-and-parse attempt throws.
		byte[] bSignedData2 = bSignedData;
		if (bSignedData.length == 0) {
			throw new DSignException("-10002009", "验签名，参数不足");
		}
		PKCS7SignedData p7 = new PKCS7SignedData(session);
		SignedData signedData = null;
		boolean isB64 = Parser.isBase64Encode(bSignedData);
		try {
			if (isB64) {
				bSignedData = Parser.convertBase64(bSignedData);
				bSignedData = Base64.decode(bSignedData);
			}

			p7.load(bSignedData);
			ByteArrayInputStream bis = new ByteArrayInputStream(bSignedData);
			ASN1InputStream ais = new ASN1InputStream(bis);
			ASN1Sequence seq = (ASN1Sequence) ais.readObject();
			ContentInfo contentInfo = ContentInfo.getInstance(seq);
			signedData = SignedData
					.getInstance(contentInfo.getContent());
			bis.close();
			ais.close();
		} catch (Exception e) {
			// Fallback path: any exception from the first attempt lands here. The original bytes
			// are normalised, decoded again and reparsed, and a second failure is reported as
			// -10002010.
			bSignedData2 = DSignGlobalMethod.checkBase64(bSignedData2);
			isB64 = Parser.isBase64Encode(bSignedData2);
			if (isB64) {
				bSignedData2 = Parser.convertBase64(bSignedData2);
				bSignedData2 = Base64.decode(bSignedData2);
			}

			signedData = null;
			try {
				ByteArrayInputStream bis = new ByteArrayInputStream(
						bSignedData2);
				ASN1InputStream ais = new ASN1InputStream(bis);
				ASN1Sequence seq = (ASN1Sequence) ais.readObject();
				ContentInfo contentInfo = ContentInfo.getInstance(seq);
				signedData = SignedData.getInstance(contentInfo
						.getContent());
				bis.close();
				ais.close();
			} catch (Exception ie) {
				throw new DSignException("-10002010", "验签名，读取签名数据流异常",
						ie);
			}
			p7.load(bSignedData2);
		}
		int i = 0;
		// Without embedded certificates nothing can be verified, so this yields -10002011. All
		// certificates are collected, but only index 0 is used as the signer.
		ASN1Set certSet = signedData.getCertificates();
		if (certSet == null || certSet.size() == 0) {
			throw new DSignException("-10002011", "验数字签名失败");
		}
		Enumeration<?> enumeration = certSet.getObjects();
		Vector<X509Cert> v = new Vector<X509Cert>();
		X509Cert cert = null;
		while (enumeration.hasMoreElements()) {
			X509CertificateStructure certStruc = X509CertificateStructure
					.getInstance(enumeration.nextElement());
			cert = new X509Cert(certStruc);
			v.add(cert);

		}

		cert = v.get(i);
		typeVC = cert;
		
		// A null bOrgData means attached mode. The content is extracted from the SignedData, the
		// signature is checked, and then verifyDSCert runs the date, chain and CRL checks as
		// certificate type "1". A non-blank code is thrown with that code, a CSSException becomes
		// 10705502 and a CinasException becomes 10700000.
		if (bOrgData == null) {// 签名中带原文
			bOriginalData = p7.getContent(cert);
			if (bOriginalData != null) {
				if (!p7.verifyP7SignedData(bOriginalData, cert)) {
					bOriginalData = null;
					throw new DSignException("-10002011", "验数字签名失败");
				}
				try {
					String vRtnValue = verifyDSCert(cert, true, true, true, "1");// 有效性验证
					if (!vRtnValue.equals("") || vRtnValue.length() != 0) {
						throw new DSignException(vRtnValue,
								"找不到验证该证书的根证");
					}
				} catch (CSSException e1) {
					throw new DSignException("10705502",
							"验证带签名的数字信封中签名证书的有效性时发生错误");
				} catch (CinasException ce) {
					throw new DSignException("10700000", "10700000");
				}
				longErrCode = 0;
				return longErrCode;
			} else {
				throw new DSignException("-10002011", "验数字签名失败");
			}
		}

		try {
			p7.verifyP7SignedData(bOrgData, cert);
		} catch (PKIException pki) {
			pki.printStackTrace();
		}
		// Detached mode: after a good signature, DSignGlobalMethod.checkCert is consulted for
		// root, then date, then CRL. The first failure maps to its own code, and the date results
		// -1 and -2 map to separate codes.
		if (p7.verifyP7SignedData(bOrgData, cert)) {// 验签名通过，验证证书(检测证书)
			if (DSignGlobalMethod.checkCert(cert,
					"CERT_CHECK_ROOT") != 0) {
				throw new DSignException("-10001005",
						"验签名通过，证书非信任根证签发");
			} else if (DSignGlobalMethod.checkCert(cert,
					"CERT_CHECK_DATE") == -1) {
				throw new DSignException("-10001021", "验签名通过，证书未生效");
			} else if (DSignGlobalMethod.checkCert(cert,
					"CERT_CHECK_DATE") == -2) {
				throw new DSignException("-10001006", "验签名通过，证书已过期");
			} else if (DSignGlobalMethod.checkCert(cert,
					"CERT_CHECK_CRL") != 0) {
				throw new DSignException("-10001007", "验签名通过，证书已废弃");
			}
		} else {
			throw new DSignException("-10002011", "验数字签名失败");
		}
		// The supplied original is recorded only after the signature and all certificate checks
		// pass.
		bOriginalData = bOrgData;
		longErrCode = 0;
		return longErrCode;

	}

	/** 验证解密信封 **/
	public class EnvelopValidateStatus {
		private long validResult = 0;
		private X509Cert certOfEncryptEnvelop = null;
		
		public EnvelopValidateStatus(long validResult) {
			this.validResult = validResult;
		}
		
		public EnvelopValidateStatus(long validResult, X509Cert certOfEncryptEnvelop) {
			this.validResult = validResult;
			this.certOfEncryptEnvelop = certOfEncryptEnvelop;
		}

		public X509Cert getCertOfEncryptEnvelop() {
			return certOfEncryptEnvelop;
		}

		public long getValidResult() {
			return validResult;
		}
		
	}

	/** 验证解密信封 **/
	private long verifySignedEnvelop2(byte[] bEnvelop) throws DSignException,
			PKIException, CSSException, CinasException {

		// 解信封,获取原文及验签名的证书
		bEnvelop = DSignGlobalMethod.checkBase64(bEnvelop);

		// checkBase64 runs before detection so that Base64 text it normalises can still be
		// recognised and decoded.
		boolean isB64 = Parser.isBase64Encode(bEnvelop);
		if (isB64) {
			bEnvelop = Parser.convertBase64(bEnvelop);
			bEnvelop = Base64.decode(bEnvelop);
		}

		ASN1Sequence seq = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(bEnvelop);
			ASN1InputStream ais = new ASN1InputStream(bis);
			seq = (ASN1Sequence) ais.readObject();
		} catch (Exception e) {
			throw new DSignException("-10002041", "Base64编码密文格式错误", e);
		}

		// Rejects any ContentInfo whose type is not envelopedData with -10002030, before any key
		// lookup happens.
		ContentInfo contentInfo = ContentInfo.getInstance(seq);
		if (!contentInfo.getContentType().equals(PKCSObjectIdentifiers.envelopedData)) {
			throw new DSignException("-10002030", "解带签名的数字信封，ContentInfo错误");
		}
		EnvelopedData envelopedData = EnvelopedData
				.getInstance(contentInfo.getContent());
		ASN1Set recipientInfos = envelopedData.getRecipientInfos();
		RecipientInfo[] recipientInfo = new RecipientInfo[recipientInfos.size()];

		// Only the first RecipientInfo is read, and its issuer and serial number select both the
		// certificate and the private key from the repository.
		recipientInfo[0] = new RecipientInfo((ASN1Sequence) recipientInfos.getObjectAt(0));
		IssuerAndSerialNumber recipienter = recipientInfo[0]
				.getIssuerAndSerialNumber();
		// 查找接收者证书和对应私钥
		X509Cert vSignPublicCert = certificateRepository.getX509Cert(
				recipienter.getName(), recipienter.getCertificateSerialNumber()
						.getValue());
		JKey vSignPrivateKey = certificateRepository.getPrivateKey(recipienter
				.getName().toString(), recipienter.getCertificateSerialNumber()
				.getValue());

		try {
			// 添加接收者端的公钥有效性验证
			String vRtnValue = verifyDSCert(vSignPublicCert, true, false, true, "2");// 有效性验证
			if (!vRtnValue.equals("") || vRtnValue.length() != 0) {
				throw new DSignException(vRtnValue, "未通过公钥证书有效性验证");
			}
		} catch (CSSException e1) {
			throw new DSignException(e1.getErrCode(), e1.getErrDesc());
		}
		PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(session);
		// The decrypted bytes must be a PKCS#7 SignedData with attached content, since verifySign
		// is given a null original. Failures from that inner step are turned into returned codes
		// rather than thrown.
		byte[] bOrgData = p7.verifyEnvelop(envelopedData, vSignPrivateKey);

		long longReturn = 0;
		try {
			longReturn = verifySign(bOrgData, null, "ATTACHED_SIGN_ENVELOP");
			if (longReturn == 0) {
				getVerifyResult();
			}
			return longReturn;
		} catch (DSignException dse) {
			longErrCode = Long.parseLong(dse.getErrCode());
			strErrMsg = dse.getErrDesc();
			return longErrCode;
		} catch (PKIException pkie) {
			longErrCode = Long.parseLong(pkie.getErrCode());
			strErrMsg = pkie.getErrDesc();
			return longErrCode;
		}
	}

	/** 验证解密信封 **/
	public long verifySignedEnvelop(byte[] bEnvelop) {
		try {
			long longReturn = verifySignedEnvelop2(bEnvelop);
			if (longReturn == 0) {
				getVerifyResult();
			}
			return longReturn;
		} catch (DSignException dse) {
			longErrCode = Long.parseLong(dse.getErrCode());
			strErrMsg = dse.getErrDesc();
			return longErrCode;
		} catch (PKIException pkie) {
			longErrCode = Long.parseLong(pkie.getErrCode());
			strErrMsg = pkie.getErrDesc();
			return longErrCode;
		} catch (CSSException csse) {
			longErrCode = Long.parseLong(csse.getErrCode());
			strErrMsg = csse.getErrDesc();
			return longErrCode;
		} catch (CinasException e) {
			longErrCode = Long.parseLong("10700000");
			strErrMsg = e.getErrDesc();
			return longErrCode;
		}
	}

	/**
	 * 返回证书信息
	 */
	public String getCertInfo(String strCertType, int intInfoType, String strOID) {
		try {
			return getCertInfo2(strCertType, intInfoType, strOID);
		} catch (DSignException dse) {
			longErrCode = Long.parseLong(dse.getErrCode());
			strErrMsg = dse.getErrDesc();
			return null;
		} catch (PKIException pkie) {
			longErrCode = Long.parseLong(pkie.getErrCode());
			strErrMsg = pkie.getErrDesc();
			return null;
		}
	}

	public long getErrorCode() {
		return longErrCode;
	}

	public String getErrorMessage() {
		return strErrMsg;
	}

	/**
	 * Returns the field's array itself. It is null before a successful verification and after an
	 * attached signature fails.
	 */
	public byte[] getBOriginalData() {
		return bOriginalData;
	}

}
