/*
 * Produces DER-encoded PKCS#7 SignedData packages, either from the source content or from an
 * already computed digest. Both entry points share one pipeline: a version, a digest-algorithm
 * set, a certificate set, a data ContentInfo and one SignerInfo are assembled into SignedData.
 * That SignedData is wrapped in a ContentInfo tagged signedData, serialized with Parser, stored
 * through setSignedData and returned. Keys, certificates, algorithms, signed attributes and the
 * content and certificate flags all come from getters not defined in this class, so whatever they
 * return at call time shapes the output. Any PKIException surfaces as a CSSException with code
 * 10701003.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1EncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.DigestInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.math.BigInteger;

public class P7SignHandler extends AbstractSignHandler {
	
	private static final long serialVersionUID = 8630945574427002815L;
	
	//默认P7签名的版本号
	private static final int SIGN_VERSION = 3;
	
	//P7Data的CMS版本
	private int cmsVersion = SIGN_VERSION;
	
	//SignerInfo的CMS版本
	private int cmsVersion4SignerInfo = SIGN_VERSION;
		
	public P7SignHandler() {	
		
	}
	
	/**
	 * Both values go straight into encoded INTEGER fields without range checks. cmsVersion is the
	 * SignedData version on both paths, while cmsVersion4SignerInfo is used only on the
	 * source-content path; the digest path always writes 3.
	 */
	public P7SignHandler(int cmsVersion, int cmsVersion4SignerInfo) {
		this.cmsVersion = cmsVersion;
		this.cmsVersion4SignerInfo = cmsVersion4SignerInfo;
	}
	
	@Override
	public byte[] excuteSourceDataSign(Session session, byte[] byteContext)
			throws CSSException {
		try {
			
			//构建P7Data的CMS版本号
			DERInteger version = new DERInteger(cmsVersion);
			
			//构建P7Data的摘要算法名称
			DERObjectIdentifier digestAlgorithm = getDigestAlgorithm();
			// The source path wraps the digest OID alone in a SEQUENCE with no parameters element,
			// while the digest path builds an AlgorithmIdentifier object for the same set.
			DERSequence digestAlgSequence = generateEquence(digestAlgorithm);
			DERSet digestAlgorithms = new DERSet(digestAlgSequence);
			
			//构建P7Data的输入原文
			DEROctetString derOctetString = new DEROctetString(byteContext);				
			
			//构建P7Data的证书链
		    DERSet certificates = generateCertificatesStructure();
			
			//构建P7Data的主结构
			ContentInfo contentInfo = generateContentInfo(isContainContent(), derOctetString);
									
			//构建P7Data的SIGNED-INFO对象
			JKey signPrivateKey = getSignerPrivateKey();
			DERObjectIdentifier encryptionAlgorithm = getEncrypAlgorithm(signPrivateKey);
			X509Cert signPublicCert = getSignerPublicCert();
			// The argument order, with byte[] first, selects the source-content overload of
			// generateSignerInfo, which lets session.sign do the hashing; the other overload takes
			// Session first and expects a finished digest.
			SignerInfo signerInfo = generateSignerInfo(byteContext, signPrivateKey, signPublicCert, session, digestAlgorithm, encryptionAlgorithm);
			DERSet signerInfos = new DERSet(signerInfo);
			
			//构建P7包
			SignedData signedData = new SignedData(version, digestAlgorithms, 
					contentInfo, certificates, null, signerInfos);
			ContentInfo signContentInfo = new ContentInfo(
					PKCSObjectIdentifiers.signedData, signedData);
			
			//生成P7包
			byte[] result = Parser.writeDERObj2Bytes(signContentInfo);
			// Only the encoded package is recorded on this path; no hash is stored, unlike
			// excuteDigestDataSign.
			setSignedData(result);
			return result;
			
		} catch (PKIException e) {
			// Only PKIException from encoding or signing is rewrapped with the error code;
			// unchecked exceptions pass through unchanged.
			throw new CSSException("10701003",
					"P7SignHandler.excuteSign()", "签名出现异常！", e);
		} 
	}
	
	private DERSequence generateEquence(DERObjectIdentifier digestAlgorithm) {
		ASN1EncodableVector digestAlgorithmVector = new ASN1EncodableVector();
		digestAlgorithmVector.add(digestAlgorithm);
		DERSequence digestAlgSequence = new DERSequence(digestAlgorithmVector);
		return digestAlgSequence;
	}
	
	/**
	 * Collects the signer certificate when isContainSignerCert is true, then each issuer
	 * certificate in chain order, and a null or empty chain adds nothing. Example: with the flag
	 * on and a two-element chain, three structures are added, signer first.
	 */
	private DERSet generateCertificatesStructure() {
		DEREncodableVector certificates = new DEREncodableVector();
		//加入签名证书
		if (isContainSignerCert()) {
			X509Cert signPublicCert = getSignerPublicCert();
			certificates.add(signPublicCert.getCertStructure());
		}
			
		//加入其他证书
		if (getIssuerPublicCertChain() != null && getIssuerPublicCertChain().size() > 0) {
			for (X509Cert issuerPublicCert : getIssuerPublicCertChain()) {
			    certificates.add(issuerPublicCert.getCertStructure());
			}
		} 
		
		if (certificates.size() == 0) {
			// When nothing was collected, the cast picks the DERSet constructor that takes one
			// certificate structure and passes null to it, instead of building from the empty
			// vector.
			return new DERSet((X509CertificateStructure) null);
		} else {
			return new DERSet(certificates);
		}
	}
	
	@Override
	public byte[] excuteDigestDataSign(Session session, byte[] digestData)
			throws CSSException {
		try {				
			//构建P7Data的CMS版本号
			DERInteger version = new DERInteger(cmsVersion);
			
			//构建P7Data的摘要算法名称			
			DERSet digestAlgorithms = new DERSet(
					new AlgorithmIdentifier(getDigestAlgorithm()));

			//构建P7Data的证书链
			DERSet certificates = generateCertificatesStructure();
			
			//构建P7Data的主结构
			ContentInfo contentInfo = generateContentInfo(false, null);
									
			//构建P7Data的SIGNED-INFO对象
			DERObjectIdentifier encryptionAlgorithm = getEncrypAlgorithm(getSignerPrivateKey());
			// Because generateContentInfo was called with false and null, the content is never
			// embedded on this path. The Session-first overload signs the supplied digest
			// directly, so digestData must already be a hash made with the algorithm from
			// getDigestAlgorithm.
			SignerInfo signerInfo = generateSignerInfo(session, getSignerPrivateKey(), digestData, getSignerPublicCert(), getDigestAlgorithm(), encryptionAlgorithm);
			DERSet signerInfos = new DERSet(signerInfo);
			
			//构建P7包
			SignedData signedData = new SignedData(version, digestAlgorithms, 
					contentInfo, certificates, null, signerInfos);
			ContentInfo signContentInfo = new ContentInfo(
					PKCSObjectIdentifiers.signedData, signedData);
			
			//生成P7包
			byte[] result = Parser.writeDERObj2Bytes(signContentInfo);
			// The caller's digest is stored as the hash data and then the package is stored, both
			// only after encoding has succeeded.
			setHashData(digestData);
			setSignedData(result);
			return result;
			
		} catch (PKIException e) {
			throw new CSSException("10701003",
					"P7SignHandler.excuteEncptAndEncap()", "签名出现异常！", e);
		}
	}
	
	/**
	 * 构建签名主包
	 * 
	 * @param containContent
	 *            是否含有原文
	 * @param derOctetString
	 *            原文的DER对象
	 * @return ContentInfo 签名主包信息
	 */
	private static ContentInfo generateContentInfo(boolean containContent,
			DEROctetString derOctetString) {
		ContentInfo contentInfo = null;

		// When containContent is false, the data ContentInfo carries only the OID, which gives a
		// detached signature. derOctetString is then ignored, which is why the digest path can
		// pass null.
		if (containContent) {
			contentInfo = new ContentInfo(PKCSObjectIdentifiers.data,
					derOctetString);
		} else {
			contentInfo = new ContentInfo(PKCSObjectIdentifiers.data);
		}
		return contentInfo;
	}
	
	/**
	 * 构建签名者信息
	 * 
	 * @param session
	 *            CSP会话
	 * @param privateKey
	 *            用户签名私钥
	 * @param digestData
	 *            已经摘要过的数据
	 * @param cert
	 *            用户签名证书
	 * @param digestAlgorithm
	 *            摘要算法
	 * @param encryptionAlgorithm
	 *            加密算法
	 * @return SignerInfo 签名者信息
	 * @throws PKIException
	 *             PKI异常
	 */
	private SignerInfo generateSignerInfo(Session session,
			JKey privateKey, byte[] digestData, X509Cert cert,
			DERObjectIdentifier digestAlgorithm,
			DERObjectIdentifier encryptionAlgorithm) throws PKIException {

		AlgorithmIdentifier digestAlg = null;
		AlgorithmIdentifier digestEncryptionAlg = null;

		// This overload always writes SignerInfo version 3 and no signed attributes, whatever
		// cmsVersion4SignerInfo holds.
		DERInteger version = new DERInteger(SIGN_VERSION);
		
		//生成摘要算法对象
		digestAlg = new AlgorithmIdentifier(digestAlgorithm);
		
		//生成签名算法对象
		digestEncryptionAlg = new AlgorithmIdentifier(encryptionAlgorithm);

		//生成签名结果
		Mechanism cryptoM = new Mechanism("RSA/ECB/PKCS1PADDING");
		// The mechanism is fixed to RSA with PKCS#1 padding, whatever encryptionAlgorithm names.
		// The digest is wrapped in a DigestInfo whose algorithm is the digest OID, rebuilt from
		// its dotted string, with NULL parameters. RSA PKCS#1 v1.5 padding over that DER encoding
		// then gives a standard RSA signature without hashing again.
		DigestInfo digestinfo = new DigestInfo(new AlgorithmIdentifier(
				new DERObjectIdentifier(digestAlg.getObjectId().getId()),
				new DERNull()), digestData);
		byte[] signature = session.sign(cryptoM, privateKey, Parser
				.writeDERObj2Bytes(digestinfo));
		DEROctetString derSignature = new DEROctetString(signature);		
		
		//生成签名者信息对象
		return new SignerInfo(version,
				generateIssuerAndSerialNumber(cert), digestAlg, null,
				digestEncryptionAlg, derSignature, null);
	}
	
	private SignerInfo generateSignerInfo(byte[] srcContent, JKey privateKey,
			X509Cert cert, Session session, DERObjectIdentifier digestAlgorithm,
			DERObjectIdentifier encryptionAlgorithm) throws PKIException {

		AlgorithmIdentifier digestAlg = null;
		AlgorithmIdentifier digestEncryptionAlg = null;

		// SignerInfo的CMS版本
		DERInteger version = new DERInteger(cmsVersion4SignerInfo);
		
		digestAlg = new AlgorithmIdentifier(digestAlgorithm);
		digestEncryptionAlg = new AlgorithmIdentifier(encryptionAlgorithm);		
		
		//生成签名结果
		String tempMechanism = getMechanism(digestAlgorithm,
				encryptionAlgorithm);
		Mechanism cryptoM = new Mechanism(tempMechanism);
		// Here the mechanism from getMechanism is applied to the full source content, or to the DER
		// of the signed attributes when there are any, so hashing happens inside session.sign.
		byte[] signature = session.sign(cryptoM, privateKey, getSignedAttributes() == null ? srcContent
				: Parser.writeDERObj2Bytes(getSignedAttributes()));
		// getSignedAttributes is read a second time below for the SignerInfo. It must return the
		// same set both times, or the encoded attributes will not match what was signed.
		DEROctetString derSignature = new DEROctetString(signature);
		
		//设置已签名属性
		ASN1Set signedAttr = getSignedAttributes();		
		
		//生成签名者信息对象
		return new SignerInfo(version,
				generateIssuerAndSerialNumber(cert), digestAlg, signedAttr,
				digestEncryptionAlg, derSignature, null);
	}
	
	/**
	 * 构建包含证书信息
	 * 
	 * @param cert
	 *            用户证书
	 * @return IssuerAndSerialNumber 证书信息
	 */
	private static IssuerAndSerialNumber generateIssuerAndSerialNumber(
			X509Cert cert) {

		// The signer is identified by the issuer name and serial number taken from its
		// certificate. The issuer is rebuilt as an X509Name from the value returned by getIssuer.
		BigInteger sn = cert.getSerialNumber();
		X509Name issuer = new X509Name(cert.getIssuer());

		return new IssuerAndSerialNumber(issuer, sn);
	}
}
