/*
 * Checks a CMS signed package against its content and, when the check passes, stores the content,
 * algorithm names and signing time in inherited fields. verifySign parses the package (Base64 or
 * raw DER) into SignedData and takes the content from the caller or from the package. It builds
 * two lookup maps from the embedded certificates, finds the signer's certificate through the first
 * SignerInfo and checks that certificate's validity period against the current clock. It then
 * hands the original bytes and both maps to CMSSignedData for the cryptographic check. The maps
 * chain: subject key id string to issuer-and-serial string, then issuer-and-serial string to
 * certificate.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.PKIObjectFactory;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OutputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.cms.Attribute;
import cn.com.talvevo.ida.util.pki.asn1.cms.AttributeTable;
import cn.com.talvevo.ida.util.pki.asn1.cms.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.cms.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.lib.JSoftLib;
import cn.com.talvevo.ida.util.pki.cms.CMSSignedData;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignedData;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results of a call are left in inherited fields, so an instance reflects the most recent
 * verifySign it ran.
 */
public class CMSVerifySignHandler extends AbstractVerifySignHandler {
	/**
	 * 验证CMS类型的签名包
	 * 
	 * @param session
	 * @param srcContent
	 *            原文
	 * @param signedContent
	 *            待验签的签名包
	 * @param verifyType
	 * @return 验证结果
	 */
	public boolean verifySign(Session session, byte[] srcContent, byte[] signedContent, int verifyType)
			throws CSSException {
		// Both maps stay null when the package carries no certificates; in that case dsCert stays
		// null and the call fails with 10702001.
		HashMap tsubjectKeyMap = null;
		HashMap tissuerAndSNMap = null;
		byte[] vsrcContent = null;
		CMSSignedData cmsSignedData = null;
		SignedData signedData = null;
		boolean tsucceed = false;
		// Any parsing failure, including a wrong top-level structure, is reported as 10702027
		// before any content or certificate is examined.
		try {
			signedData = getSignedObject(signedContent);
		} catch (IOException e1) {
			throw new CSSException("10702027", "验签失败！根据签名包生成签名数据对象出现异常，请确认签名包是否正确！",
					"CSSVerifySign.verifySign", e1);
		} catch (Exception e1) {
			throw new CSSException("10702027", "验签失败！根据签名包生成签名数据对象出现异常，请确认签名包是否正确！",
					"CSSVerifySign.verifySign", e1);
		}

		try {

			if (signedData == null) {
				throw new CSSException("10702030");
			}

			// 获取原文
			if (srcContent != null && srcContent.length != 0) {
				vsrcContent = srcContent;
			} else {
				vsrcContent = getOriginaltext(signedData);
				if ((vsrcContent == null) || (vsrcContent.length == 0)) {
					throw new CSSException("10702000", "未取到原文，无法验证！",
							"CSSVerifySign.verifySign", null);
				}
			}

			// 加载签名包内的证书
			List certList = this.getCertFormSingedPakage(signedData);

			X509Cert dsCert = null;
			// The signer certificate is looked up only among certificates embedded in the package,
			// so a package without certificates always ends at 10702001.
			if (certList != null && certList.size() > 0) {
				tsubjectKeyMap = (HashMap) this.getSubjectKeyMap(certList);
				tissuerAndSNMap = (HashMap) this.getIssuerAndSNMap(certList);

				// 获取签名用户的证书
				dsCert = this.getSignedCert(signedData, tsubjectKeyMap, tissuerAndSNMap);
				if (dsCert != null) {
					// signerCert is set before the validity and signature checks, so it can hold a
					// certificate even when this call then throws or returns false.
					this.includeCert = true;
					this.signerCert = dsCert;// 获取签名证书
				}

			}

			if (dsCert == null) {
				throw new CSSException("10702001",
						"验签失败！未取到签名公钥证书，请确认传入了公钥证书或签名包中包含公钥证书！", "CSSVerifySign.verifySign", null);

			}

			// Per the branches, -1 means not yet valid and 1 means expired; any other value
			// passes. The check uses the current time, not the signing time.
			int vf = X509CertUtil.isValidPeriod(new Date(), dsCert);
			if (vf == -1) {
				throw new CSSException("10702022", "CSSVerifySign.verifySign",
						"验签失败！签名证书未生效");
			} else if (vf == 1) {
				throw new CSSException("10702021", "CSSVerifySign.verifySign",
						"验签失败！签名证书已过期");
			}

			// 验证签名
			cmsSignedData = new CMSSignedData(session);
			cmsSignedData.load(signedContent);
			tsucceed = cmsSignedData.verify(vsrcContent, tsubjectKeyMap, tissuerAndSNMap, false);

			// The content, algorithm and signing-time fields are updated only on success; a false
			// result leaves them as an earlier call set them.
			if (tsucceed) {
				this.oritext = vsrcContent;
				/*
				 * 获得摘要算法和签名算法
				 */
				this.dsalg = getAlgorithm(signedData);
				// The signing time is read from the signed attributes of the first SignerInfo
				// only. If those attributes or the attribute itself are missing, tsaDate keeps its
				// previous value.
				ASN1Set signedAttribute = null;
				ASN1Set signerInfoSet = signedData.getSignerInfos();
				SignerInfo signerInfo = SignerInfo.getInstance(signerInfoSet.getObjectAt(0));
				signedAttribute = signerInfo.getAuthenticatedAttributes();
				if (signedAttribute != null) {
					// signingTime 属性
					DERObjectIdentifier signingTime = new DERObjectIdentifier("1.2.840.113549.1.9.5");
					AttributeTable attr = new AttributeTable(signedAttribute);
					if (attr != null) {
						Attribute t = attr.get(signingTime);
						if (t != null) {
							Time time = Time.getInstance(t.getAttrValues().getObjectAt(0).getDERObject());
							// The parse succeeds only if Time.getTime() yields 14 date-time digits
							// followed by a zone text that SimpleDateFormat accepts; otherwise a
							// ParseException becomes 10702027.
							SimpleDateFormat dateF = new SimpleDateFormat("yyyyMMddHHmmssz");
							tsaDate = dateF.parse(time.getTime());// 获得签名时间
						}
					}
				}
			}

			return tsucceed;
		} catch (IOException e) {
			throw new CSSException("10702027", "验签失败！从签名包中获取证书对象出现异常，请确认签名包是否正确！",
					"CSSVerifySign.verifySign", e);
		} catch (CSSException csse) {
			throw csse;
		} catch (PKIException pkie) {
			throw new CSSException("10702027", "验签失败！加载签名包出现异常，请确认签名包是否正确！",
					"CSSVerifySign.verifySign", pkie);
		} catch (ParseException e) {
			throw new CSSException("10702027", "验签失败！加载签名包出现异常，请确认签名包是否正确！",
					"CSSVerifySign.verifySign", e);
		}
	}

	/**
	 * Builds "<encryption>With<digest>" from the OIDs of the first SignerInfo. If the two name
	 * lookups return X and Y, the result is "XWithY". As a side effect it also sets digestalg to
	 * the digest name.
	 */
	private String getAlgorithm(SignedData signedData) {
		ASN1Set signerInfoSet = signedData.getSignerInfos();
		SignerInfo signerInfo = SignerInfo.getInstance(signerInfoSet.getObjectAt(0));
		AlgorithmIdentifier digestAlg = signerInfo.getDigestAlgorithm();
		AlgorithmIdentifier encryptionAlg = signerInfo.getDigestEncryptionAlgorithm();
		StringBuffer tempAlgorithm = new StringBuffer();
		tempAlgorithm.append(this.getEncAlgName(encryptionAlg.getObjectId().getId()));
		tempAlgorithm.append("With");
		tempAlgorithm.append(this.getDigAlgName(digestAlg.getObjectId().getId()));
		this.digestalg = this.getDigAlgName(digestAlg.getObjectId().getId());
		return tempAlgorithm.toString();
	}

	/*
	 * 获取签名数据对象
	 * 
	 * @param signedContent 签名包
	 * 
	 * @return SignedData
	 */
	private SignedData getSignedObject(byte[] signedContent) throws IOException {
		SignedData signedData = null;
		// Base64 input is converted and decoded first, so callers may pass either text or binary
		// DER.
		boolean isB64 = Parser.isBase64Encode(signedContent);
		if (isB64) {
			signedContent = Parser.convertBase64(signedContent);
			signedContent = Base64.decode(signedContent);
		}

		ByteArrayInputStream bis = new ByteArrayInputStream(signedContent);
		ASN1InputStream ais = new ASN1InputStream(bis);
		try {
			// Only the first ASN.1 object is read, so any bytes after it are ignored. The streams
			// are closed only when parsing succeeds.
			ContentInfo contentInfo = ContentInfo.getInstance(ais.readObject());
			signedData = SignedData.getInstance(contentInfo.getContent());
			bis.close();
			ais.close();
			return signedData;
		} catch (IOException e) {
			throw e;
		}
	}

	/*
	 * 获取原文
	 * 
	 * @param signedData 签名数据对象
	 * 
	 * @return 原文byte[]
	 */
	private byte[] getOriginaltext(SignedData signedData) {
		// Returns null when the package has no encapsulated content (a detached signature). The
		// cast assumes that any content present is an OCTET STRING.
		ContentInfo contentInfo = signedData.getEncapContentInfo();
		byte[] origianlText = null;
		if (contentInfo.getContent() != null) {
			origianlText = ((ASN1OctetString) contentInfo.getContent()).getOctets();
		}
		return origianlText;

	}

	/**
	 * DERObject写入Byte[]
	 * 
	 * @param obj
	 *            DERObject的子类对象
	 * @return Byte[] DER Byte格式
	 * @throws PKIException
	 *             DER编码异常
	 */
	private byte[] writeDERObj2Bytes(DEREncodable obj) throws PKIException {
		// Any failure while encoding is wrapped as PKIException with code 8136.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DEROutputStream dos = new DEROutputStream(bos);
		try {
			dos.writeObject(obj);
			byte[] byteData = bos.toByteArray();
			dos.flush();
			dos.close();
			bos.flush();
			bos.close();
			return byteData;
		} catch (Exception ex) {
			throw new PKIException("8136", "获取DER对象byte编码失败", ex);
		}
	}

	/*
	 * 获取签名包中的证书
	 * 
	 * @param signedData 签名包内的数据对象
	 * 
	 * @return 证书list
	 */

	private List getCertFormSingedPakage(SignedData signedData) throws IOException, PKIException {
		// One output stream is reused for all certificates, and it is reset before each write so
		// that each certificate's bytes stand alone. A single element that fails to parse aborts
		// the whole list with the exception.
		List certList = new ArrayList();
		ASN1OutputStream aOut = null;
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		aOut = new ASN1OutputStream(bOut);
		ASN1Set certSet = signedData.getCertificates();
		if (certSet != null) {
			Enumeration en = certSet.getObjects();
			while (en.hasMoreElements()) {
				try {
					bOut.reset();
					aOut.writeObject(en.nextElement());
					X509Cert tempCert = new X509Cert(bOut.toByteArray());
					certList.add(tempCert);
				} catch (IOException e) {
					System.out.println("从CMS签名数据包中取得证书的字节描述,构建证书对象时出错");
					throw e;
				} catch (PKIException e) {
					System.out.println("从CMS签名数据包中取得证书的字节描述,构建证书对象时出错");
					throw e;
				}
			}
		}
		return certList;
	}

	/*
	 * 获取签名数据对象所对应的证书对象
	 * 
	 * @param signedData 签名数据对象
	 * 
	 * @param subjectKeyMap subjectKeyMap
	 * 
	 * @param issuerAndSNMap issuerAndSNMap
	 */
	private X509Cert getSignedCert(SignedData signedData, Map subjectKeyMap, Map issuerAndSNMap) {
		// Uses only the first SignerInfo. A tagged identifier carries a subject key id: its bytes
		// are Base64-encoded and looked up in subjectKeyMap to get the issuer-and-serial string,
		// which is then looked up in issuerAndSNMap. An untagged identifier is turned into issuer
		// name text plus decimal serial. That lookup is retried with the name rendered through
		// X509Name.DefaultSymbols, so either rendering of the same name can match. Returns null
		// when nothing matches.
		X509Cert tcert = null;
		ASN1Set signerInfoSet = signedData.getSignerInfos();
		SignerInfo signerInfo = SignerInfo.getInstance(signerInfoSet.getObjectAt(0));

		SignerIdentifier signerid = signerInfo.getSID();
		if (signerid.isTagged()) {

			SubjectKeyIdentifier subjectKeyIdentifier = SubjectKeyIdentifier.getInstance(signerid.getId());
			byte[] temp = subjectKeyIdentifier.getKeyIdentifier();
			byte[] tempBase64 = Base64.encode(temp);
			String tmepSubjectKey = new String(tempBase64);
			tcert = (X509Cert) issuerAndSNMap.get((String) subjectKeyMap.get(tmepSubjectKey));
		} else {

			IssuerAndSerialNumber iAnds = IssuerAndSerialNumber.getInstance(signerid.getId());
			String tmepIssuerAndSN = iAnds.getName().toString() + iAnds.getSerialNumber().getValue().toString();

			tcert = (X509Cert) issuerAndSNMap.get(tmepIssuerAndSN);
			if (tcert == null) {

				tmepIssuerAndSN = iAnds.getName().toString(false, X509Name.DefaultSymbols)
						+ iAnds.getSerialNumber().getValue().toString();
				tcert = (X509Cert) issuerAndSNMap.get(tmepIssuerAndSN);

			}

		}

		return tcert;
	}

	/* 证书的公钥标识 */
	private Map getSubjectKeyMap(List certList) throws PKIException {
		// Maps each certificate's subject key id string to its issuer-and-serial string. Entries
		// that are not X509Cert are skipped, and when ids repeat the later certificate overwrites
		// the earlier one.
		Map tempMap = new HashMap(5);
		if (certList != null) {

			for (int i = 0; i < certList.size(); i++) {
				Object obj = certList.get(i);
				if (obj instanceof X509Cert) {
					X509Cert cert = (X509Cert) obj;
					String issuerAndSn = null;
					String subjectKeyId = null;
					try {
						issuerAndSn = PKIObjectFactory.getIssuerAndSn2String(cert);
						subjectKeyId = PKIObjectFactory.getSubjectKeyId2String(cert);
						tempMap.put(subjectKeyId, issuerAndSn);
					} catch (PKIException e) {
						throw e;

					}
				}
			}
		}
		return tempMap;
	}

	/* 证书的issuerAndSN */
	private Map getIssuerAndSNMap(List certList) {
		// Maps issuer-and-serial string to certificate. When keys repeat, the last certificate in
		// the list wins.
		Map tempMap = new HashMap(5);
		if (certList != null) {

			for (int i = 0; i < certList.size(); i++) {
				Object obj = certList.get(i);
				if (obj instanceof X509Cert) {
					X509Cert cert = (X509Cert) obj;

					String issuerAndSn = null;
					issuerAndSn = PKIObjectFactory.getIssuerAndSn2String(cert);

					tempMap.put(issuerAndSn, cert);

				}
			}
		}
		return tempMap;
	}

	/**
	 * 使用证书对签名值进行解密,得到摘要值
	 * 
	 * @param _cert
	 *            签名证书
	 * @return decryptData 摘要值
	 */
	private byte[] decryptSignedData(Session session, SignedData _signdeData, X509Cert _cert) {

		// Recovers the data inside the first SignerInfo's signature value by decrypting it with
		// the certificate's public key. Returns null if the key cannot be read.
		ASN1Set signerInfoSet = _signdeData.getSignerInfos();

		SignerInfo signerInfo = SignerInfo.getInstance(signerInfoSet.getObjectAt(0));

		byte[] tbaseSignedData = signerInfo.getEncryptedDigest().getOctets();

		JKey pubKey = null;

		try {
			pubKey = _cert.getPublicKey();
		} catch (PKIException ex) {
			ex.printStackTrace();
			return null;
		}

		return encptSignedData(session, tbaseSignedData, pubKey);
	}

	/*
	 * return 摘要值
	 */
	private byte[] encptSignedData(Session vsession, byte[] signature, JKey pubKey) {
		byte[] digestdata = null;

		try {
			Mechanism cryptoM = null;

			// A JSoftLib session uses PKCS#1 padding, so the padding is removed from the output.
			// Other sessions use raw RSA, which returns the full block with its padding. Any
			// failure yields null instead of an exception.
			if (vsession instanceof JSoftLib) {
				cryptoM = new Mechanism("RSA/ECB/PKCS1PADDING");
			} else {
				cryptoM = new Mechanism("CKM_RSA_RAW");
			}

			digestdata = vsession.decrypt(cryptoM, pubKey, signature);

			return digestdata;
		} catch (PKIException ex1) {

			return null;
		} catch (Throwable tr) {

			return null;
		}

	}

}
