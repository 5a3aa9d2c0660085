/*
 * Produces a Base64 PKCS#7 signed-and-enveloped message. createSignedEnvelop first has sign build
 * a SignedData over the original bytes with the private key stored under applyId. It then encrypts
 * the Base64 text of that SignedData for the certificates named in aliasSet and wraps the result
 * as a Base64 EnvelopedData. DSignException, PKIException and most lookup failures are not thrown:
 * they are recorded in longErrCode and strErrMsg, and null is returned, so callers read
 * getErrorCode and getErrorMessage after a null result. The Session does the digesting, signing
 * and encryption, while CertificateRepository supplies certificates, private keys and chain and
 * revocation checks.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.dsign.DSignException;
import cn.com.talvevo.assp.dsign.DSignGlobalMethod;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.DigestInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.sirius.repository.CertificateRepository;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

/**
 * 封装签名信封的二次数字签名
 *
 */
public class SignEnvelopHandler {

    /**
     * Holds the numeric form of the latest failure's code, parsed from a code string with
     * Long.parseLong. It stays 0 until a failure occurs and is only ever assigned on failure, so a
     * later successful call leaves an earlier code in place.
     */
    private long longErrCode = 0;
    private String strErrMsg = "";
    /**
     * Holds the symmetric content-encryption algorithm. createSignedEnvelop sets it to 3DES-CBC
     * when it is null, and that value is then kept for every later call on this instance.
     */
    private DERObjectIdentifier algEnc = null;
    /**
     * Holds the signature algorithm. sign sets it to sha1WithRSAEncryption when it is null. It is
     * written into digestAlgorithms and also steers the digest choice in generateSignerInfo.
     */
    private DERObjectIdentifier algSign = null;
    private Session session;

    private CertificateRepository certificateRepository;

    /**
     * Passed to PKCS7EnvelopedData on each envelope. It stays null when the two-argument
     * constructor is used.
     */
    private SymmetricalKeyGenerator symmetricalKeyGenerator;

    public SignEnvelopHandler(Session session, CertificateRepository certificateRepository) {
        this.session = session;
        this.certificateRepository = certificateRepository;
    }

    public SignEnvelopHandler(Session session, CertificateRepository certificateRepository, SymmetricalKeyGenerator symmetricalKeyGenerator) {
        this.session = session;
        this.certificateRepository = certificateRepository;
        this.symmetricalKeyGenerator = symmetricalKeyGenerator;
    }

    /**
     * Pairs a numeric validation result with an optional certificate. Because it is an inner
     * class, each instance needs an enclosing handler.
     */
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

    /**
     * 验证数字证书的有效期、证书路径或CRL
     *
     * @param vDsCert          待验证的证书
     * @param validateDate     是否验证证书的有效期
     * @param verifyRootCertDS 是否验证此证书的证书链
     * @param verifyCRL        是否验证此证书的CRL, 判断该证书是否已被吊销
     * @param certType         加密证书还是签名证书 "1" 签名证书，"2"加密证书
     * @return String，验证通过时返回空串，验证出错如:数字证书过期，返回错误代码
     * @throws CSSException
     * @throws CinasException
     */
    private String verifyDSCert(X509Cert vDsCert,
                                boolean validateDate,
                                boolean verifyRootCertDS,
                                boolean verifyCRL,
                                String certType) throws CSSException, CinasException {
        // An empty string means the certificate has passed. Each later check runs only while this
        // is still empty, so the first failing check decides the returned code.
        String vRtnValue = "";
        if (vDsCert == null) {
            throw new CSSException("10702008", "验证服务失败，未取到待验证的证书", "DSignModel.verifyDSign()", null);
        }

        if (validateDate) {
            // Compares the certificate's validity period with the current time. A result of 0
            // leaves the code empty, and -1 or 1 choose a code whose family depends on certType:
            // "1" gives 1070202x and any other value gives 1070203x. Other return values set
            // nothing.
            switch (X509CertUtil.isValidPeriod(new Date(), vDsCert)) {
                case -1:
                    if ("1".equals(certType)) {
                        vRtnValue = "10702022";
                    } else {
                        vRtnValue = "10702032";
                    }
                    break;
                case 0:
                    break;
                case 1:
                    if ("1".equals(certType)) {
                        vRtnValue = "10702021";
                    } else {
                        vRtnValue = "10702031";
                    }
                    break;
            }
        }

        boolean tIsVerifyRootCertPath = false;//标识是否校验签名证书根证书
        if (verifyRootCertDS) {
            if (vRtnValue.trim().length() == 0) {
                try {
                    // The chain check reports failure in two ways. A null or empty chain yields
                    // 10702009, while a CSSException contributes its own code instead of
                    // propagating.
                    List<X509Cert> issuerCertChain = certificateRepository.verifyCertChain(vDsCert, tIsVerifyRootCertPath);
                    if (issuerCertChain == null || issuerCertChain.size() == 0) {
                        vRtnValue = "10702009";
                    }
                } catch (CSSException ex) {
                    vRtnValue = ex.getErrCode();
                }
            }
        }

        if (verifyCRL) {
            if (vRtnValue.trim().length() == 0) {
                boolean tbool = certificateRepository.isRevoked(vDsCert);
                if (tbool) {
                    vRtnValue = "10702023";
                }
            }
        }

        return vRtnValue;
    }

    /**
     * 已签名的信封
     * 在签名信封基础上对原始信息进行二次数字签名
     * 要验证签名信封，需要二次验证
     *
     * @param applyId  alaisName 签名用私钥别名
     * @param bOrgData 原始数据
     * @return String 签名信息的BASE64编码
     */
    private String attachSign(String applyId, byte[] bOrgData) {
        // Always asks sign to embed the original data in the SignedData. DSignException and
        // PKIException are turned into the error fields plus a null result; the code string must
        // be numeric for Long.parseLong.
        try {
            return sign(true, applyId, bOrgData);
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

    /**
     * 签名主体方法
     *
     * @param blnContentType 求签名数据时有时需要带原文结构，有时不需要
     * @param applyId        alias 签名用私钥别名
     * @param bData          byte[] 要签名的原始信息
     * @return String 签名值的BASE64编码
     */
    private String sign(boolean blnContentType, String applyId, byte[] bData)
            throws DSignException, PKIException {
        JKey prvKey = null;
        X509Cert cert = null;

        try {
            // A null or blank alias fails before any repository access, with code 10705010.
            if (applyId == null || applyId.trim().length() == 0) {
                this.longErrCode = Long.parseLong("10705010");
                this.strErrMsg = "未配置应用参数";
                return null;
            }

            cert = certificateRepository.getX509Cert(applyId);
            if (cert == null) {
                this.longErrCode = Long.parseLong("10705001");
                this.strErrMsg = "未配置签名证书";
                return null;
            }

            // Only the validity period is checked here, as a signing certificate ("1"); chain and
            // CRL checks are off. Whatever code comes back becomes longErrCode, paired with a
            // fixed message.
            String vRtnValue = verifyDSCert(cert, true, false, false, "1");
            if (!vRtnValue.equals("") || vRtnValue.length() != 0) {
                this.longErrCode = Long.parseLong(vRtnValue);
                this.strErrMsg = "签名证书已过期";
                return null;
            }

            // The private key is fetched only after the certificate has passed the date check.
            prvKey = certificateRepository.getPrivateKey(applyId, cert);
        } catch (CSSException e) {
            this.longErrCode = Long.parseLong(e.getErrCode());
            this.strErrMsg = e.getErrDesc();
            return null;
        } catch (CinasException e) {
            this.longErrCode = Long.parseLong("10700000");
            this.strErrMsg = e.getErrDesc();
            return null;
        }

        // The certificates set carries only the signer's own certificate.
        DERSet x509Certs = new DERSet(cert.getCertStructure());
        BigInteger sn = cert.getSerialNumber();
        X509Name issuer = new X509Name(cert.getIssuer());
        IssuerAndSerialNumber signerIssuerAndSN = new IssuerAndSerialNumber(issuer, sn);
        DERInteger version = new DERInteger(1);

        if (algSign == null)
            algSign = PKCSObjectIdentifiers.sha1WithRSAEncryption;

        DEREncodableVector derV = new DEREncodableVector();
        derV.add(new AlgorithmIdentifier(algSign));
        DERSet digestAlgorithms = new DERSet(derV);

        DEROctetString derOctetString = new DEROctetString(bData);
        // With blnContentType true, bData is embedded as data content. With false, the ContentInfo
        // has only the data type and no content.
        ContentInfo contentInfo = getContentInfo(blnContentType, derOctetString);

        // The signature covers the raw bData directly, since no signed attributes are built.
        SignerInfo signerInfo = generateSignerInfo(bData, signerIssuerAndSN, prvKey, algSign);
        derV = new DEREncodableVector();
        derV.add(signerInfo);
        DERSet signerInfos = new DERSet(derV);
        derV = null;

        // The null argument leaves the CRL field out of the SignedData.
        SignedData signedData = new SignedData(version, digestAlgorithms, contentInfo, x509Certs, null, signerInfos);
        contentInfo = new ContentInfo(PKCSObjectIdentifiers.signedData, signedData);
        signedData = null;

        // The ContentInfo is DER-encoded, Base64-encoded and then passed through processBase64Code
        // to give the returned string.
        byte[] b = Base64.encode(Parser.writeDERObj2Bytes(contentInfo));
        String str64ByteCode = DSignGlobalMethod.processBase64Code(new String(b)).toString();

        return str64ByteCode;
    }

    /**
     * 根据证书别名集合取得数字信封的所有接收者加密证书
     *
     * @param aliasSet 证书别名集合
     * @return 加密证书的数组
     * @throws DSignException 当别名集合以分号开头或结尾时
     */
    private X509Cert[] getEnvelopCerts(String aliasSet) throws DSignException, CSSException {
        // An empty or null set fails with an unchecked IllegalArgumentException rather than a
        // DSignException.
        if (aliasSet == null || aliasSet.length() == 0)
            throw new IllegalArgumentException("The aliasSet is can't null");

        // Splitting on ';' turns "a;b" into ["a","b"]. A leading separator would instead produce
        // an empty first alias, so that case and a trailing ';' are rejected up front.
        if (aliasSet.startsWith(";") || aliasSet.endsWith(";"))
            throw new DSignException("10705505", "未通过证书别名获取到加密公钥证书");

        String[] aliasInfos = aliasSet.split(";");
        X509Cert[] envelopCerts = new X509Cert[aliasInfos.length];
        X509Cert cert;
        for (int i = 0; i < aliasInfos.length; i++) {
            // Each position in the array matches its alias's position in aliasSet. Whatever the
            // repository returns is stored as is, including null.
            cert = certificateRepository.getX509Cert(aliasInfos[i]);
            envelopCerts[i] = cert;
        }

        return envelopCerts;
    }

    /**
     * 构造data类型的ContentInfo
     *
     * @param blnContentType 是否包含原文
     * @param derOctetString 原文
     * @return ContentInfo
     */
    public static ContentInfo getContentInfo(boolean blnContentType, DEROctetString derOctetString) {
        // The boolean picks between an embedded-content data ContentInfo and one with no content,
        // which sign uses for its inner content.
        ContentInfo contentInfo = null;
        if (blnContentType) {
            contentInfo = new ContentInfo(PKCSObjectIdentifiers.data, derOctetString);
        } else {
            contentInfo = new ContentInfo(PKCSObjectIdentifiers.data);
        }
        return contentInfo;
    }

    /**
     * Builds one PKCS#7 SignerInfo. An RSA key signs a DER-encoded DigestInfo by encrypting it
     * with the private key under PKCS#1 padding. An ECDSA key lets the session hash and sign the
     * raw data in one step. Any other key type throws DSignException.
     */
    private SignerInfo generateSignerInfo(byte[] data,
                                          IssuerAndSerialNumber issuerAndSerialNumber,
                                          JKey jPriKey,
                                          DERObjectIdentifier algID)
            throws DSignException, PKIException {
        Mechanism digestM = null;
        Mechanism cryptoM = null;
        AlgorithmIdentifier digestAlg = null;
        AlgorithmIdentifier digestEncryptionAlg = null;
        byte[] bSignInfo = null;
        byte[] signature = null;

        if (jPriKey.getKeyType().equals("RSA_Private")) {
            cryptoM = new Mechanism("RSA/ECB/PKCS1PADDING");

            digestEncryptionAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
            // Maps algID to a digest: md2WithRSA gives MD2, md5WithRSA gives MD5, and anything
            // else gives SHA1. The default sha1WithRSAEncryption therefore takes the SHA1 branch.
            if (algID.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
                digestM = new Mechanism("MD2");
                digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.md2);
            } else if (algID.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
                digestM = new Mechanism("MD5");
                digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5);
            } else {
                digestM = new Mechanism("SHA1");
                digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);
            }

            // For SHA1 this encodes the 20-byte hash together with the sha1 identifier, and that
            // DER encoding is what gets encrypted.
            DigestInfo di = generateDigestInfo(digestM, data);
            bSignInfo = Parser.writeDERObj2Bytes(di.getDERObject());
            signature = session.encrypt(cryptoM, jPriKey, bSignInfo);
        } else if (jPriKey.getKeyType() == "ECDSA_Private") {
            // In this branch no DigestInfo is built and algID is ignored: SHA1 and ecEncryption
            // are always recorded.
            cryptoM = new Mechanism("SHA1withECDSA");

            digestEncryptionAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.ecEncryption);
            digestM = new Mechanism("SHA1");
            digestAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);

            signature = session.sign(cryptoM, jPriKey, data);
        } else {
            throw new DSignException("-10001017", "DSign V20只支持RSA或ECC类型私钥");
        }
        DEROctetString derO = new DEROctetString(signature);
        DERInteger version = new DERInteger(1);

        // Following the PKCS#7 field order, the two nulls leave out the authenticated and
        // unauthenticated attributes.
        SignerInfo signerInfo = new SignerInfo(version, issuerAndSerialNumber, digestAlg, null, digestEncryptionAlg, derO, null);
        return signerInfo;
    }

    /**
     * Builds the DigestInfo used by the RSA path. The mechanism type selects the matching digest
     * OID with null parameters, and the session computes the hash of data.
     */
    private DigestInfo generateDigestInfo(Mechanism digestM, byte[] data)
            throws DSignException, PKIException {
        //取消息摘要算法标识
        String mType = digestM.getMechanismType();
        AlgorithmIdentifier algId = null;
        if (mType == "MD2") {
            algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.md2, null);
        } else if (mType == "MD5") {
            algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.md5, null);
        } else if (mType == "SHA1") {
            algId = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1, null);
        } else {
            throw new DSignException("-10001018", "DSign V20文摘算法只支持MD5,MD2,MD5和SHA1" + mType);
        }

        // The hash is computed only after the mechanism type has been accepted, because any other
        // type throws before this point.
        byte[] hashcode = session.digest(digestM, data);

        DigestInfo di = new DigestInfo(algId, hashcode);
        return di;
    }

    /**
     * 已签名的信封
     * 在签名信封基础上对原始信息进行二次数字签名
     * 要验证签名信封，需要二次验证
     *
     * @param aliasSet 公钥证书在证书库中别名，多别名间以分号';'分隔
     * @param bOrgData 原始信息
     * @return 数字信封的BASE64编码
     */
    public String createSignedEnvelop(String applyId, String aliasSet, byte[] bOrgData) throws CSSException {
        EnvelopedData envelopedData = null;
        String str64ByteCode = null;
        try {
            // Signing runs first. If it fails, null is returned with the error fields already set
            // by attachSign or sign.
            String strAttachSign = attachSign(applyId, bOrgData);
            if (strAttachSign == null) {
                return null;
            }
            // The envelope content is the Base64 text of the SignedData, turned into bytes with
            // the platform default charset, not the DER bytes.
            byte[] bAttachSign = strAttachSign.getBytes();
            // Recipients are resolved after signing. A CSSException from this lookup and an
            // IllegalArgumentException for an empty aliasSet propagate to the caller instead of
            // being recorded.
            X509Cert[] envPubCerts = getEnvelopCerts(aliasSet);
            DERObjectIdentifier contentAlg = PKCSObjectIdentifiers.sha1;

            if (algEnc == null)
                algEnc = PKCSObjectIdentifiers.des3CBCEncryption;

            // A new PKCS7EnvelopedData is built on each call from the shared session and key
            // generator.
            PKCS7EnvelopedData p7 = new PKCS7EnvelopedData(session, symmetricalKeyGenerator);
            envelopedData = p7.generateEnvelopedData(contentAlg, bAttachSign, algEnc, envPubCerts);

            ContentInfo contentInfo = new ContentInfo(PKCSObjectIdentifiers.envelopedData, envelopedData);
            // Uses the same encoding chain as sign: DER, then Base64, then processBase64Code.
            str64ByteCode = DSignGlobalMethod.processBase64Code(new String(Base64.encode(Parser.writeDERObj2Bytes(contentInfo)))).toString();
        } catch (DSignException dse) {
            this.longErrCode = Long.parseLong(dse.getErrCode());
            this.strErrMsg = dse.getErrDesc();
            return null;
        } catch (PKIException pkie) {
            this.longErrCode = Long.parseLong(pkie.getErrCode());
            this.strErrMsg = pkie.getErrDesc();
            return null;
        }

        return str64ByteCode;
    }

    /**
     * This value is meaningful only after a method has returned null, because success never resets
     * it.
     */
    public long getErrorCode() {
        return longErrCode;
    }

    public String getErrorMessage() {
        return strErrMsg;
    }
}
