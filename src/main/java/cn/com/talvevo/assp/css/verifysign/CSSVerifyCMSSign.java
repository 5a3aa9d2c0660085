/*
 * Verifies CMS signed-data packages: input bytes, either Base64 or raw DER, are parsed into a
 * SignedData. From it the code takes the embedded original text and certificates and builds two
 * lookup maps, subject key id to issuer-and-serial string and issuer-and-serial string to
 * certificate, which CMSSignedData.verify then uses. The three shorter verifySign overloads fill
 * in missing arguments and all end in the four-argument one. That call also records the text,
 * signer certificates and algorithm names of the last package, which the getters return, and it
 * reuses one lazily opened crypto session.
 */
package cn.com.talvevo.assp.css.verifysign;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.util.PKIObjectFactory;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OutputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodable;
import cn.com.talvevo.ida.util.pki.asn1.DEROutputStream;
import cn.com.talvevo.ida.util.pki.asn1.cms.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.cms.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.cms.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cms.CMSSignedData;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 证书服务系统-验证符合CMS规范的签名数据
 * </p>
 */
public class CSSVerifyCMSSign {
	/**
	 * Holds the text used by the last verification; set only when verify returns, even with a
	 * false result, so a thrown exception leaves the previous value.
	 */
	private byte[] oritext = null;

	private Session session = null;

	/**
	 * 用于保存签名数据包中解析出的证书
	 */
	private List certslist = null;

	/**
	 * 用于标识签名数据包是否含有证书
	 */
	private boolean isIncludeCert = false;

	/**
	 * 用于保存所用算法
	 */
	private List algslist = null;

	/**
	 * True only when the last verifySign matched signers against the package's own certificates
	 * rather than the caller's maps.
	 */
	public boolean isIncludeCert() {
		return isIncludeCert;
	}

	// 验证签名
	public boolean verifySign(byte[] signedContent) throws Exception {
		// The package is parsed here and again inside the four-argument overload; if it carries no
		// embedded text, null is passed on and that overload throws 10702000.
		SignedData signedData = getSignedObject(signedContent);
		byte[] srcContent = getOriginaltext(signedData);
		// Null when the package has no usable certificates; both map builders turn null into empty
		// maps.
		List certList = getCertFormSingedPakage(signedData);
		Map subjectKeyMap = getSubjectKeyMap(certList);
		Map issuerAndSNMap = getIssuerAndSNMap(certList);
		return (verifySign(signedContent, srcContent, subjectKeyMap, issuerAndSNMap));
	}

	// 验证签名
	public boolean verifySign(byte[] signedContent, byte[] srcContent) throws Exception {
		// The caller's text is used only when the package has no embedded text, as with a detached
		// signature.
		SignedData signedData = getSignedObject(signedContent);
		List certList = getCertFormSingedPakage(signedData);
		Map subjectKeyMap = getSubjectKeyMap(certList);
		Map issuerAndSNMap = getIssuerAndSNMap(certList);
		return (verifySign(signedContent, srcContent, subjectKeyMap, issuerAndSNMap));
	}

	// 验证签名
	public boolean verifySign(byte[] signedContent, Map subjectKeyMap, Map issuerAndSNMap) throws Exception {
		// The caller's maps are used only if the package yields no signer certificate list; they
		// must be HashMap instances or the casts below throw ClassCastException.
		SignedData signedData = getSignedObject(signedContent);
		byte[] srcContent = getOriginaltext(signedData);
		return (verifySign(signedContent, srcContent, subjectKeyMap, issuerAndSNMap));
	}

	// 验证CMS符合规范签名数据合法性
	public boolean verifySign(byte[] signedContent, byte[] srcContent, Map subjectKeyMap, Map issuerAndSNMap) throws CSSException {

		HashMap tsubjectKeyMap = null;
		HashMap tissuerAndSNMap = null;
		byte[] vsrcContent = null;
		CMSSignedData cmsSignedData = null;
		SignedData signedData = null;
		boolean result = false;

		try {
			// 第一步，获取签名数据包对象
			signedData = getSignedObject(signedContent);

			// 第二步，获取签名数据包中原文
			vsrcContent = getOriginaltext(signedData);
			// Embedded text wins over srcContent; an empty embedded array counts as absent.
			if ((vsrcContent == null) || (vsrcContent.length == 0)) {
				// 包中原文不存在，则使用外来参数原文
				if (srcContent != null) {
					vsrcContent = srcContent;
				}
				else {
					throw new CSSException("10702000", "未设置原文，无法验证！", "CSSVerifySign.verifySign", null);
				}
			}

			// 第三步，获取证书集合
			certslist = null;
			isIncludeCert = false;
			List certList = getCertFormSingedPakage(signedData);
			if ((certList != null) && (certList.size() > 0)) {
				// 获取签名数据对象中的证书
				certslist = getSignedCert(signedData, (HashMap) getSubjectKeyMap(certList), (HashMap) getIssuerAndSNMap(certList));
			}

			// 选取验证证书
			if ((certslist == null) || (certslist.size() <= 0)) {
				// 签名数据对象不包含证书，使用外来证书信息
				tsubjectKeyMap = (HashMap) subjectKeyMap;
				tissuerAndSNMap = (HashMap) issuerAndSNMap;
				certslist = getSignedCert(signedData, tsubjectKeyMap, tissuerAndSNMap);
			}
			else {
				tsubjectKeyMap = (HashMap) getSubjectKeyMap(certList);
				tissuerAndSNMap = (HashMap) getIssuerAndSNMap(certList);
				isIncludeCert = true;
			}

			// 第四步，验证签名
			cmsSignedData = new CMSSignedData(getSession());
			cmsSignedData.load(signedContent);
			result = cmsSignedData.verify(vsrcContent, tsubjectKeyMap, tissuerAndSNMap, false);

			// 第五步,设置原文
			oritext = vsrcContent;
			// The algorithm names are recomputed from the same package for each call.
			algslist = getAlgorithm(signedData);
			return result;
		}
		catch (PKIException pkie) {
			// Only PKIException is wrapped here; CSSException from the earlier steps propagates
			// unchanged.
			throw new CSSException("10702027", "签名验证出现异常！", "CSSVerifySign.verifySign", pkie);
		}
	}

	// 获得签名数据对象
	private SignedData getSignedObject(byte[] signedContent) throws CSSException {
		SignedData signedData = null;
		// Base64 input is normalised and decoded; anything else is read directly as DER.
		boolean isB64 = Parser.isBase64Encode(signedContent);
		if (isB64) {
			signedContent = Parser.convertBase64(signedContent);
			signedContent = Base64.decode(signedContent);
		}

		ByteArrayInputStream bis = new ByteArrayInputStream(signedContent);
		ASN1InputStream ais = new ASN1InputStream(bis);
		try {
			// The first ASN.1 object must be a ContentInfo whose content is a SignedData.
			ContentInfo contentInfo = ContentInfo.getInstance(ais.readObject());
			signedData = SignedData.getInstance(contentInfo.getContent());
			bis.close();
			ais.close();
		}
		catch (IOException e) {
			throw new CSSException("10702027", "签名验证出现异常！", "CSSVerifySign.verifySign", e);
		}
		return signedData;
	}

	// 从签名数据对象中获得证书
	private List getSignedCert(SignedData signedData, Map subjectKeyMap, Map issuerAndSNMap) {
		// Entries follow the SignerInfo order, one per signer, null where no certificate matches.
		List signedCertList = new ArrayList(5);
		ASN1Set signerInfoSet = signedData.getSignerInfos(); // 签名数据集合
		for (int i = 0; i < signerInfoSet.size(); i++) {
			X509Cert cert = null;
			SignerInfo signerInfo = SignerInfo.getInstance(signerInfoSet.getObjectAt(i));
			SignerIdentifier signerid = signerInfo.getSID();
			// A tagged SID carries a subject key identifier. Its bytes are Base64-encoded to form
			// the subjectKeyMap key, and the issuer-and-serial string found there selects the
			// certificate from the second map.
			if (signerid.isTagged()) {
				SubjectKeyIdentifier subjectKeyIdentifier = SubjectKeyIdentifier.getInstance(signerid.getId());
				byte temp[] = subjectKeyIdentifier.getKeyIdentifier();
				byte tempBase64[] = Base64.encode(temp);
				String tmepSubjectKey = new String(tempBase64);
				cert = (X509Cert) issuerAndSNMap.get((String) subjectKeyMap.get(tmepSubjectKey));
				signedCertList.add(cert);
			}
			else {
				IssuerAndSerialNumber iAnds = IssuerAndSerialNumber.getInstance(signerid.getId());
				// Key is the issuer name string followed by the decimal serial; the lookup
				// succeeds only if this equals the key that getIssuerAndSn2String built for the
				// certificate.
				String tmepIssuerAndSN = iAnds.getName().toString() + iAnds.getSerialNumber().getValue().toString();
				cert = (X509Cert) issuerAndSNMap.get(tmepIssuerAndSN);
				signedCertList.add(cert);
			}
		}
		return signedCertList;
	}

	// 从签名数据对象中获得算法
	private List getAlgorithm(SignedData signedData) {
		// One name per signer, digest then "with" then encryption, for example "SHA1withRSA";
		// unrecognised identifiers give "X", as in "XwithRSA".
		List algorithmList = new ArrayList();

		ASN1Set signerInfoSet = signedData.getSignerInfos(); // 签名数据集合
		for (int i = 0; i < signerInfoSet.size(); i++) {
			SignerInfo signerInfo = SignerInfo.getInstance(signerInfoSet.getObjectAt(i));
			AlgorithmIdentifier digestAlg = signerInfo.getDigestAlgorithm();
			AlgorithmIdentifier encryptionAlg = signerInfo.getDigestEncryptionAlgorithm();
			StringBuffer tempAlgorithm = new StringBuffer();
			tempAlgorithm.append(getDigAlgName(digestAlg.getObjectId().getId()));
			tempAlgorithm.append("with");
			tempAlgorithm.append(getEncAlgName(encryptionAlg.getObjectId().getId()));
			algorithmList.add(tempAlgorithm.toString());
		}
		return algorithmList;
	}

	// 从签名数据对象中获得原文
	private byte[] getOriginaltext(SignedData signedData) {
		ContentInfo contentInfo = signedData.getEncapContentInfo();
		byte[] origianlText = null;

		// Only content of type data with a value is returned; any other type yields null, so
		// verifySign falls back to the caller's text.
		if ((contentInfo.getContentType().equals(PKCSObjectIdentifiers.data)) && (contentInfo.getContent() != null)) {
			try {
				origianlText = writeDERObj2Bytes(contentInfo.getContent());
				// The content is cast to an OCTET STRING, and its octets, not a DER encoding, are
				// returned; a non-octet-string value throws ClassCastException, which is not
				// caught here.
				origianlText = ((ASN1OctetString) contentInfo.getContent()).getOctets();
			}
			catch (PKIException e) {
				// An encoding failure is reported as missing text.
				e.printStackTrace();
				return null;
			}
		}

		return origianlText;
	}

	/**
	 * DER-encodes one ASN.1 object to a byte array; any failure is rethrown as PKIException code
	 * 8136.
	 */
	private byte[] writeDERObj2Bytes(DEREncodable obj) throws PKIException {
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
		}
		catch (Exception ex) {
			throw new PKIException("8136", "获取DER对象byte编码失败", ex);
		}
	}

	// 从签名数据包中获得证书
	private List getCertFormSingedPakage(SignedData signedData) {
		List certList = new ArrayList();
		// One buffer is shared for all certificates and reset before each, so every X509Cert gets
		// only its own bytes.
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		ASN1OutputStream aOut = new ASN1OutputStream(bOut);

		ASN1Set certSet = signedData.getCertificates();
		// 签名包中可以不含证书
		if (certSet == null) return null;
		Enumeration certs = certSet.getObjects();

		while (certs.hasMoreElements()) {
			try {
				// 每张证书单独编码
				bOut.reset();
				aOut.writeObject(certs.nextElement());
				X509Cert tempCert = new X509Cert(bOut.toByteArray());
				certList.add(tempCert);
			}
			catch (IOException e) {
				// A certificate that fails to parse is skipped with a console message and the loop
				// continues with the rest.
				System.out.println("从CMS签名数据包中取得证书的字节描述,构建证书对象时出错");
			}
			catch (PKIException e) {
				System.out.println("从CMS签名数据包中取得证书的字节描述,构建证书对象时出错");
			}
		}
		return (certList.size() == 0) ? null : certList;
	}

	/**
	 * Maps issuer-and-serial string to certificate; entries that are not X509Cert are ignored, and
	 * a duplicate key keeps the later certificate.
	 */
	private Map getIssuerAndSNMap(List certList) {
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
	 * Maps subject key id string to issuer-and-serial string; a certificate whose values cannot be
	 * read is skipped after a stack trace.
	 */
	private Map getSubjectKeyMap(List certList) {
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
					}
					catch (PKIException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return tempMap;
	}

	// 获取摘要算法名称
	private String getDigAlgName(String vDigAlgID) {
		String DigAlgName = "";
		if ((vDigAlgID == null) || (vDigAlgID.trim().length() == 0))
		{
			return DigAlgName;
		}
		else if (vDigAlgID.trim().equals("1.2.840.113549.2.2")) {
			DigAlgName = "MD2";
		}
		else if (vDigAlgID.trim().equals("1.2.840.113549.2.5")) {
			DigAlgName = "MD5";
		}
		else if (vDigAlgID.trim().equals("1.3.14.3.2.26")) {
			DigAlgName = "SHA1";
		}
		else {
			DigAlgName = "X";
		}

		return DigAlgName;
	}

	// 获取加密算法名称
	private String getEncAlgName(String vEncAlgID) {
		String EncAlgName = "";
		if ((vEncAlgID == null) || (vEncAlgID.trim().length() == 0))
		{
			return EncAlgName;
		}
		else if (vEncAlgID.trim().equals("1.2.840.113549.1.1.1")) {
			EncAlgName = "RSA";
		}
		else if (vEncAlgID.trim().equals("1.2.840.10045.2.1")) {
			EncAlgName = "ECC";
		}
		else {
			EncAlgName = "X";
		}
		return EncAlgName;
	}

	/**
	 * Null until a verifySign call completes.
	 */
	public List getAlgslist() {
		return algslist;
	}

	public List getCertslist() {
		return certslist;
	}

	public byte[] getOritext() {
		return oritext;
	}

	/**
	 * The first call initialises JCrypto with the "JSOFT_LIB" library and opens a session on it;
	 * later calls return the cached session.
	 */
	public Session getSession() throws PKIException {
		if (session == null) {
			JCrypto jCrypto = JCrypto.getInstance();
			jCrypto.initialize("JSOFT_LIB", null);
			session = jCrypto.openSession("JSOFT_LIB");
		}
		return session;
	}

	public static void main(String[] args) throws Exception {

	}
}
