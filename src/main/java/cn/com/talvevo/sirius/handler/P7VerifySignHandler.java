/*
 * Checks PKCS#7 signed-data packages in one of three modes, chosen by an integer type. verifySign
 * decodes the bytes into a ContentInfo and its SignedData, settles the original content, and
 * indexes the embedded certificates by issuer and serial number. It then hands off to the routine
 * for the mode. Mode 0 verifies the signature over the content through the library. Mode 1
 * verifies an RSA PKCS#1 signature against a DigestInfo built from a hash the caller supplies.
 * Mode 2 decrypts the signature with the signer's public key to recover the digest. Each routine
 * writes its results into inherited fields (oritext, allOfCertsInSignedData, digestalg, dsalg,
 * signerCert, includeCert, digestdata), so every call overwrites what the last call left there.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERNull;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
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
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7SignedData;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.util.IssuerAndSerialNumberHashSafty;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Most results are stored in fields inherited from the base handler, not in return values, so
 * callers read those fields after verifySign returns.
 */
public class P7VerifySignHandler extends AbstractVerifySignHandler {
	/**
	 * Used only in extractCerts, to log certificate entries that cannot be parsed.
	 */
	private static Log log = LogFactory.getLog(P7VerifySignHandler.class);
	/**
	 * This repository is the fallback source of the signer certificate when the package carries no
	 * matching one, so it must be set before such a call.
	 */
	private CertificateRepository certificateRepository = null;
    
    public P7VerifySignHandler(CertificateRepository certificateRepository) {
        this.certificateRepository = certificateRepository;
    }

    public CertificateRepository getCertificateRepository() {
		return certificateRepository;
	}

	public void setCertificateRepository(CertificateRepository certificateRepository) {
		this.certificateRepository = certificateRepository;
	}

    /**
     * iType 0 means srcContent is the signed content or is embedded in the package. iType 1 means
     * srcContent is the precomputed hash. iType 2 means no content is needed and the digest is
     * recovered from the signature. Any other value parses the package and returns false.
     */
    public boolean verifySign(Session session, byte[] srcContent, byte[] signedContent, int iType) throws CSSException {
        ByteArrayInputStream byteInput = null;
        ASN1InputStream asn1Input = null;
        SignedData signedData = null;
        ContentInfo contentInfo = null;
        ContentInfo srcContentInfo = null;
        boolean tIsValid=false;
        ASN1Sequence sequence = null;
        try {
            // 通过字节流构造（签名）对象
            byteInput = new ByteArrayInputStream(signedContent);
            asn1Input = new ASN1InputStream(byteInput);
            // A top-level object that is not a SEQUENCE throws ClassCastException here, which the
            // generic Exception branch reports as 10702027.
            sequence = (ASN1Sequence) asn1Input.readObject();
            contentInfo = ContentInfo.getInstance(sequence);
            // 获取signedData
            signedData = SignedData.getInstance(contentInfo.getContent());
            // Only in mode 0 does embedded content of type data replace the caller's srcContent.
            // For a detached signature, the caller's bytes are kept.
            if (iType == 0) {
                srcContentInfo = signedData.getContentInfo();
                if (PKCSObjectIdentifiers.data.equals(srcContentInfo.getContentType())
                    && srcContentInfo.getContent() != null)
                    srcContent = ((ASN1OctetString) srcContentInfo.getContent()).getOctets();
            }
            // Mode 2 recovers the digest from the signature itself, so it alone may run with empty
            // or null content.
            if (iType == 0 || iType == 1) {
                if (srcContent == null || srcContent.length == 0)
                    throw new CSSException("10702000", "未设置原文，无法验证！", "CSSVerifySign.verifySign", null);
            }
            // Recorded after the mode 0 replacement, so oritext holds the bytes that were actually
            // verified.
            oritext = srcContent;
            // The session is checked after the content, so when both are missing the caller gets
            // 10702000, not 10700000.
            if (session == null)
                throw new CSSException("10700000", "安全会话为空，无法验证！", "CSSVerifySign.verifySign", null);

            // Built once and shared by every mode, so each signer lookup checks the embedded
            // certificates before the repository.
            Map<IssuerAndSerialNumberHashSafty, X509Cert> certMap = extractCerts(signedData);
            allOfCertsInSignedData = new ArrayList<X509Cert>(certMap.values());
            // The switch has no default branch, so an unknown iType drops through to return false.
            switch (iType) {
            case 0:// 标准PKCS7格式验证
                return doStdVerify(session, signedData, srcContent, certMap);
            case 1:// 验证有原文Hash签名包
                return doVerifyWithHashData(session, signedData, srcContent, certMap);
            case 2:// 解析出签名原文Hash值
                return doParseAndDeCrpt(session, signedData, certMap);
            }
            return tIsValid;
        } catch (CSSException csse) {
            throw csse;
        } catch (IOException ex) {
            throw new CSSException("10702030", "构造签名对象异常！", "CSSVerifySign.verifySign", ex);
        } catch (Exception e) {
            throw new CSSException("10702027", "签名验证出现异常！", "CSSVerifySign.verifySign", e);
        } catch (Throwable tr) {
            // Catches Errors as well. Their text is appended to the message but the cause is not
            // attached.
            throw new CSSException("10702027", "签名验证出现异常！" + tr.toString(), "CSSVerifySign.verifySign");
        } finally {
            // Runs on every exit path. A close failure is swallowed so it cannot hide the result
            // or the original exception.
            try {
                if (byteInput != null)
                    byteInput.close();
                if (asn1Input != null)
                    asn1Input.close();
            } catch (IOException ioe) {
                ;
            }
        }
    }

    /**
     * 标准PKCS7格式验证
     * 
     * @param session 会话
     * @param signedData 签名包
     * @param srcContent 签名原文
     * @param certMap 证书map
     * @return 验证是否通过
     * @throws CSSException
     */
    private boolean doStdVerify(Session session, SignedData signedData, byte[] srcContent, Map<IssuerAndSerialNumberHashSafty, X509Cert> certMap)
        throws CSSException {
        // Verifies only the first signer info. If the signer set is null or empty, the method
        // returns false without an exception.
        PKCS7SignedData pkcs7 = null;
        SignerInfo signerinfo = null;
        ASN1Set signerSet = null;
        boolean tIsValid = false;
        String tDigAlgID = "";
        String tDigEncAlgId = "";
        String tDsAlgName = "";
        String tDigestAlgName = "";

        pkcs7 = new PKCS7SignedData(session);
        try {
            // The parsed structure is loaded into PKCS7SignedData, whose verifySignerInfo does the
            // cryptographic check against srcContent.
            pkcs7.load(signedData);
            signerSet = signedData.getSignerInfos();
            if (signerSet != null && signerSet.size() > 0) {
                signerinfo = SignerInfo.getInstance(signerSet.getObjectAt(0));
                tDigAlgID = signerinfo.getDigestAlgorithm().getObjectId().getId();
                tDigestAlgName = getDigAlgName(tDigAlgID);
                digestalg = tDigestAlgName;
                tDigEncAlgId = signerinfo.getDigestEncryptionAlgorithm().getObjectId().getId();
                // The name is the encryption name, the literal "With", then the digest name. An
                // encryption name E and a digest name D give "EWithD".
                tDsAlgName = getEncAlgName(tDigEncAlgId) + "With" + tDigestAlgName;
                dsalg = tDsAlgName;
                X509Cert cert = extractSignerCert(certMap, signedData, signerinfo);
                if (null != cert) {
                    signerCert = cert;
                    // The result of this call is the method's result. signerCert is set before
                    // verification, so it stays set even if verification returns false.
                    tIsValid = pkcs7.verifySignerInfo(srcContent, signerinfo, cert);
                } else {
                    throw new CSSException("10702001", "未取到签名证书！", "CSSVerifySign.verifySign", null);
                }
            }
            return tIsValid;
        } catch (CSSException csse) {
            throw csse;
        } catch (PKIException ex) {
            // PKIException from loading or verifying becomes 10702027 with the cause attached.
            throw new CSSException("10702027", "签名验证出现异常！", "CSSVerifySign.verifySign", ex);
        } catch (Throwable tr) {
            throw new CSSException("10702027", "签名验证出现异常！" + tr.toString(), "CSSVerifySign.verifySign");
        }

    }

    /**
     * 验证有原文Hash签名包
     * 
     * @param session 会话
     * @param signedData 签名包
     * @param digestContent 签名原文Hash值
     * @param certMap 证书map
     * @return 验证是否通过
     * @throws CSSException
     */
    private boolean doVerifyWithHashData(Session session, SignedData signedData,
                         byte[] digestContent, Map<IssuerAndSerialNumberHashSafty, X509Cert> certMap) throws CSSException {
        // Like doStdVerify, this checks only the first signer and returns false for an empty set.
        // Here digestContent must already be the hash, not the content.
        SignerInfo signerinfo = null;
        ASN1Set signerSet = null;
        boolean tIsValid = false;
        String tDigAlgID = "";
        String tDigEncAlgId = "";
        String tDsAlgName = "";
        String tDigestAlgName = "";
        try {
            signerSet = signedData.getSignerInfos();
            DigestInfo digestinfo = null;// 获取签名Hash值
            if (signerSet != null && signerSet.size() > 0) {
                signerinfo = SignerInfo.getInstance(signerSet.getObjectAt(0));
                // Wraps the caller's hash in a DigestInfo with the signer's digest OID and NULL
                // parameters. Its DER encoding is the value an RSA PKCS#1 signature covers.
                digestinfo = new DigestInfo(new AlgorithmIdentifier(new DERObjectIdentifier(
                                            signerinfo.getDigestAlgorithm().getObjectId().getId()),
                                            new DERNull()), digestContent);
                tDigAlgID = signerinfo.getDigestAlgorithm().getObjectId().getId();
                tDigestAlgName = getDigAlgName(tDigAlgID);
                digestalg = tDigestAlgName;
                tDigEncAlgId = signerinfo.getDigestEncryptionAlgorithm().getObjectId().getId();
                tDsAlgName = getEncAlgName(tDigEncAlgId) + "With" + tDigestAlgName;
                dsalg = tDsAlgName;
                X509Cert cert = extractSignerCert(certMap, signedData, signerinfo);
                if (null != cert) {
                    signerCert = cert;
                    // Uses the local verifySignerInfo, not the library one, because the input is
                    // an encoded DigestInfo rather than raw content.
                    tIsValid = verifySignerInfo(session, Parser.writeDERObj2Bytes(digestinfo), signerinfo, cert);
                } else {
                    throw new CSSException("10702001", "未取到签名证书！", "CSSVerifySign.verifySign", null);
                }
            }
            return tIsValid;
        } catch (Throwable tr) {
            throw new CSSException("10702027", "签名验证出现异常！" + tr.toString(), "CSSVerifySign.verifySign");
        }
    }

    /**
     * 解析出签名原文Hash值
     * 
     * @param session 会话
     * @param signedData 签名包
     * @param certMap 证书map
     * @return 解析是否成功
     * @throws CSSException
     */
    private boolean doParseAndDeCrpt(Session session, SignedData signedData, Map<IssuerAndSerialNumberHashSafty, X509Cert> certMap)
        throws CSSException {
        // Unlike the other modes, this walks every signer. digestdata ends up holding the digest
        // of the last signer, and the algorithm fields end up describing that signer too.
        SignerInfo signerinfo = null;
        ASN1Set signerSet = null;
        String tDigAlgID = "";
        String tDigEncAlgId = "";
        String tDsAlgName = "";
        String tDigestAlgName = "";
        byte[] tdata = null;

        try {
            signerSet = signedData.getSignerInfos();
            // A null signer set throws NullPointerException, reported as 10702027. An empty set
            // skips the loop and returns true with digestdata unchanged.
            for (int i = 0; i < signerSet.size(); i++) {
                signerinfo = SignerInfo.getInstance(signerSet.getObjectAt(i));
                tDigAlgID = signerinfo.getDigestAlgorithm().getObjectId().getId();
                tDigestAlgName = getDigAlgName(tDigAlgID);
                digestalg = tDigestAlgName;
                tDigEncAlgId = signerinfo.getDigestEncryptionAlgorithm().getObjectId().getId();
                tDsAlgName = getEncAlgName(tDigEncAlgId) + "With" + tDigestAlgName;
                dsalg = tDsAlgName;
                X509Cert cert = extractSignerCert(certMap, signedData, signerinfo);
                if (null != cert) {
                    signerCert = cert;
                    tdata = parseSignerInfo(session, signerinfo, cert);
                    // An issuer or serial mismatch in parseSignerInfo also yields null. Either
                    // case stops the loop at that signer and returns false.
                    if (tdata == null || tdata.length == 0)
                        return false;
                    digestdata = tdata;
                } else {
                    throw new CSSException("10702001", "未取到签名证书！", "CSSVerifySign.verifySign", null);
                }
            }
            return true;
        } catch (CSSException csse) {
            throw csse;
        } catch (Throwable tr) {
            throw new CSSException("10702027", "签名验证出现异常！" + tr.toString(), "CSSVerifySign.verifySign");
        }
    }
    
    /**
     * Returns an empty map when the package has no certificates, so lookups fall back to the
     * repository. The initial capacity of 1 is only a sizing hint.
     */
    private Map<IssuerAndSerialNumberHashSafty, X509Cert> extractCerts(SignedData signedData) {
    	Map<IssuerAndSerialNumberHashSafty, X509Cert> map = new HashMap<IssuerAndSerialNumberHashSafty, X509Cert>(1);
        ASN1Set certSet = signedData.getCertificates();
        // 签名包中可以不带证书，此时由证书库查找签名证书
        if (certSet == null) {
            return map;
        }
        Enumeration<Object> enumeration = certSet.getObjects();
        while (enumeration.hasMoreElements()) {
            Object tobject = enumeration.nextElement();
            if(tobject != null) {
                try {
                    // An entry that is not a valid certificate structure is logged at debug level
                    // and skipped, so one bad entry does not abort verification.
                    X509CertificateStructure certStruc = X509CertificateStructure.getInstance(tobject);
                    X509Cert cert = new X509Cert(certStruc);
                    // Keyed by issuer and serial number. A later certificate with the same key
                    // replaces an earlier one.
                    map.put(new IssuerAndSerialNumberHashSafty(cert), cert);
                } catch (Exception e) {
                    log.debug("failure to extract signer cert from signed data, cause: ", e);
                }
            }
        }
        return map;
    }
    
    /**
     * Looks up the certificate for the signer's issuer and serial number in the package first,
     * then in the repository. A null return means neither source had it, and callers turn that
     * into 10702001.
     */
    private X509Cert extractSignerCert(Map<IssuerAndSerialNumberHashSafty, X509Cert> certMap, SignedData signedData, SignerInfo signerinfo) throws CinasException, CSSException {
    	X509Cert cert = null;
    	if (certMap != null && certMap.size() > 0) {
    		// Finding the certificate depends on a key built from the SignerInfo's
    		// IssuerAndSerialNumber being equal to one built from an X509Cert with the same issuer
    		// and serial.
    		cert = certMap.get(new IssuerAndSerialNumberHashSafty(signerinfo.getIssuerAndSerialNumber()));
    		// includeCert is only ever set to true here, never reset, so it reflects whether any
    		// lookup in this instance's lifetime found an embedded certificate.
    		if(cert != null)
    			includeCert = true;
    	}
    	if(cert == null) {
    		// Queried by issuer name and serial number value when the package has no matching
    		// certificate, or no certificates at all.
    		cert = certificateRepository.getX509Cert(signerinfo.getIssuerAndSerialNumber().getName(), signerinfo.getIssuerAndSerialNumber().getCertificateSerialNumber().getValue());
    	}
    	return cert;
    }
    
    /**
     * 解析签名包
     * 
     * @param session 会话
     * @param signerInfo 签名信息
     * @param cert 签名证书
     * @return 解析出来的摘要数据
     * @throws CSSException
     */
    private byte[] parseSignerInfo(Session session, SignerInfo signerInfo, X509Cert cert)
        throws CSSException {

        // The issuer string is converted back to an X509Name before comparing, so a match requires
        // it to round-trip to the same name the signer info carries.
        String issuer = cert.getIssuer();
        BigInteger sn = cert.getSerialNumber();
        IssuerAndSerialNumber userIssuerAndSN = new IssuerAndSerialNumber(new X509Name(
                                                                          issuer), sn);
        IssuerAndSerialNumber actualIssuerAndSN = signerInfo.getIssuerAndSerialNumber();
        //判断签名包与指定的证书是否匹配，即是否使用同一个证书的公私钥对进行签名
        if (!userIssuerAndSN.equals(actualIssuerAndSN)) {
            // A mismatch means the certificate did not make this signature. It returns null rather
            // than throwing, and doParseAndDeCrpt reads that as failure.
            return null;
        }

        // The encrypted digest holds the raw RSA signature block that encptSignedData recovers the
        // DigestInfo from.
        byte[] signature = signerInfo.getEncryptedDigest().getOctets();
        JKey pubKey = null;
        try {
            pubKey = cert.getPublicKey();
        } catch (PKIException ex) {
            throw new CSSException("10702027", "CSSVerifySign.parseSignerInfo()", "解析签名包异常！", ex);
        }
        return encptSignedData(session, signature, pubKey);
    }

    /**
     * 验证签名信息
     * 
     * @param session 会话
     * @param digestContent DER编码的摘要Info数据
     * @param signerInfo 签名信息
     * @param cert 签名证书
     * @return 验证是否通过
     * @throws CSSException
     */
    private boolean verifySignerInfo(Session session, byte[] digestContent, SignerInfo signerInfo,
                         X509Cert cert) throws CSSException {
        // The same issuer and serial check as parseSignerInfo, applied before any cryptographic
        // work.
        String issuer = cert.getIssuer();
        BigInteger sn = cert.getSerialNumber();
        IssuerAndSerialNumber userIssuerAndSN = new IssuerAndSerialNumber(new X509Name(
                                                                          issuer), sn);
        IssuerAndSerialNumber actualIssuerAndSN = signerInfo.getIssuerAndSerialNumber();
        //判断签名包与指定的证书是否匹配，即是否使用同一个证书的公私钥对进行签名
        if (!userIssuerAndSN.equals(actualIssuerAndSN)) {
            // A certificate that does not belong to the signer gives a plain false, not an
            // exception.
            return false;
        }

        byte[] signature = signerInfo.getEncryptedDigest().getOctets();
        JKey pubKey = null;
        try {
            pubKey = cert.getPublicKey();
            Mechanism cryptoM = new Mechanism("RSA/ECB/PKCS1PADDING");
            // With PKCS#1 padding, the session checks that the public-key operation on the
            // signature reproduces the DER DigestInfo passed in.
            return session.verifySign(cryptoM, pubKey, digestContent, signature);
        } catch (PKIException ex) {
            throw new CSSException("10702027", "CSSVerifySign.verifySignerInfo()", "验证签名失败！", ex);
        }
    }

    /**
     * 用公钥解密签名值，取出摘要值
     * 
     * @param vsession 会话
     * @param signature 签名值
     * @param pubKey 签名证书公钥
     * @return 摘要值
     * @throws CSSException
     */
    private byte[] encptSignedData(Session vsession, byte[] signature, JKey pubKey) throws CSSException {
        // This local variable shadows the inherited digestdata field. Only doParseAndDeCrpt copies
        // the returned digest into the field.
        byte[] digestdata = null;
        try {
            Mechanism cryptoM = new Mechanism("RSA/ECB/PKCS1PADDING");
            // The public-key RSA operation with PKCS#1 padding reverses the signing step, yielding
            // the DER-encoded DigestInfo the signer encrypted.
            digestdata = vsession.decrypt(cryptoM, pubKey, signature);
            // If the recovered bytes are not a DER SEQUENCE, the ClassCastException falls to the
            // Throwable branch, which keeps only the message.
            ASN1Sequence seq = (ASN1Sequence) Parser.writeBytes2DERObj(digestdata);
            DigestInfo digestInfo = new DigestInfo(seq);
            // Only the hash bytes are returned. The algorithm identifier inside the DigestInfo is
            // not compared with the signer's digest algorithm.
            return digestInfo.getDigest();
        } catch (PKIException ex1) {
            throw new CSSException("10702027", "CSSVerifySign.encptSignedData()", "解析签名摘要数据失败",
                                   ex1);
        } catch (Throwable tr) {
            throw new CSSException("10702027", "CSSVerifySign.encptSignedData()", "解析签名摘要数据失败!" + tr.getMessage());
        }
    }
}
