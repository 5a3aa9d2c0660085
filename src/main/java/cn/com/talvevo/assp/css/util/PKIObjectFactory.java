/*
 * Builds the PKCS #7 parts a signer needs: a ContentInfo with or without the data, the optional
 * signer certificate structure, and a SignerInfo whose signature comes from a Session. It also
 * produces issuer-and-serial and subject key identifiers for naming a signer as strings.
 * generateSignerInfo relies on getMechanism to turn the digest and encryption OIDs into a
 * mechanism name, and on generateIssuerAndSerialNumber to identify the certificate. Each string
 * form is built in two steps, ASN.1 object then converter, which getIssuerAndSn2String and
 * getSubjectKeyId2String chain. getPfx separately decodes a PKCS #12 stream.
 */
package cn.com.talvevo.assp.css.util;

import cn.com.talvevo.assp.css.exception.SignException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectKeyIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * 
 * CSSSign中生成P7类、验证类需要的PKI对象；
 * 
 */
public final class PKIObjectFactory {

    /**
     * 将证书数据流转换为Pfx
     * 
     * @param ins
     *            证书数据输入流
     */
    public static Pfx getPfx(InputStream ins) throws SignException {

        Pfx pfx = null;
        try {
            // Reads exactly one ASN.1 object and then closes both the wrapper and the caller's
            // stream, so the stream cannot be reused; an IOException while reading or closing is
            // rethrown as SignException with the cause attached.
            ASN1InputStream ais = new ASN1InputStream(ins);
            pfx = Pfx.getInstance(ais.readObject());
            ais.close();
            ins.close();
        } catch (IOException ioe) {
            throw new SignException("SignUtil.getPfx() IOException", ioe);
        }

        return pfx;
    }


    /**
     * 生成ContentInfo
     * 
     * @param blnContentType
     *            是否存在原文
     * @param derOctetString
     *            原文（DEROctetString）
     * @return ContentInfo
     */
    public static ContentInfo generateContentInfo(boolean blnContentType,
            DEROctetString derOctetString) {
        ContentInfo contentInfo = null;

        // When the flag is false the ContentInfo carries only the data type and no content, so the
        // signed data is not embedded.
        if (blnContentType) {
            contentInfo = new ContentInfo(PKCSObjectIdentifiers.data,
                    derOctetString);
        } else {
            contentInfo = new ContentInfo(PKCSObjectIdentifiers.data);
        }

        return contentInfo;
    }

    /**
     * 生成X509CertificateStructure
     * 
     * @param isContainCert
     *            是否包含签名证书
     * @param signPublicCert
     *            签名公钥证书
     * @return X509CertificateStructure
     */
    public static X509CertificateStructure generateX509CertStructure(
            boolean isContainCert, X509Cert signPublicCert) {
        X509CertificateStructure x509CertStructure = null;

        // signPublicCert is read only when the flag is true, so it may be null otherwise; a null
        // result means no certificate is embedded.
        if (isContainCert) {
            x509CertStructure = signPublicCert.getCertStructure();
        }

        return x509CertStructure;
    }


    /**
     * 生成SignerInfo
     */
    public static SignerInfo generateSignerInfo(byte[] srcContent, JKey PrivateKey, X509Cert cert,
    		Session session, DERObjectIdentifier digestAlgorithm, DERObjectIdentifier encryptionAlgoithm) throws PKIException {
        AlgorithmIdentifier digestAlg = null;
        AlgorithmIdentifier digestEncryptionAlg = null;
        DERInteger version = new DERInteger(3);

        digestAlg = new AlgorithmIdentifier(digestAlgorithm);
        digestEncryptionAlg = new AlgorithmIdentifier(encryptionAlgoithm);
        
        // The Session signs srcContent itself with the combined mechanism; for example sha1 and
        // rsaEncryption give SHA1withRSAEncryption.
        String tempMechanism = getMechanism(digestAlgorithm, encryptionAlgoithm);
        Mechanism cryptoM = new Mechanism(tempMechanism);
        byte[] signature = session.sign(cryptoM, PrivateKey, srcContent);
        DEROctetString derSignature = new DEROctetString(signature);

        // Arguments follow PKCS #7 SignerInfo field order, so the two nulls fill the authenticated
        // and unauthenticated attribute slots.
        return (new SignerInfo(version, 
        		generateIssuerAndSerialNumber(cert),
                digestAlg, 
                null, 
                digestEncryptionAlg, 
                derSignature, 
                null));
    }

    /**
     * 生成SubjectKeyIdentifier（SubjectPublicKeyInfo）
     */
    public static SubjectKeyIdentifier generateSubjectKeyIdentifier(X509Cert cert) throws PKIException {       
        // The identifier is derived from the certificate's public key re-encoded as
        // SubjectPublicKeyInfo, not read from any extension in the certificate.
        JKey publicKey = cert.getPublicKey();
        SubjectPublicKeyInfo subjectPublicKeyInfo = Parser.key2SPKI(publicKey);
    	
        return new SubjectKeyIdentifier(subjectPublicKeyInfo);
    }

    /**
     * 把SubjectKeyIdentifier（SubjectPublicKeyInfo） 转换为Base64编码的字符串
     */
    public static String convertSubjectKeyIdToBase64(
            SubjectKeyIdentifier subjectKeyId) {
        byte[] temp = subjectKeyId.getKeyIdentifier();
        byte[] tempBase64 = Base64.encode(temp);

        // Produces one unbroken Base64 line; processBase64Code can wrap it.
        return (new String(tempBase64));
    }

    /**
     * 根据签名证书取得签名者KeyIdentifier（SubjectPublicKeyInfo）
     */
    public static String getSubjectKeyId2String(X509Cert cert)throws PKIException {       
        SubjectKeyIdentifier subjectKeyId = generateSubjectKeyIdentifier(cert);       
        return convertSubjectKeyIdToBase64(subjectKeyId);
    }


    public static IssuerAndSerialNumber generateIssuerAndSerialNumber(X509Cert cert) {       
        BigInteger sn = cert.getSerialNumber();
        // Pairs the issuer name, rebuilt as an X509Name from the certificate's issuer string, with
        // the serial number; this is the identifier placed in each SignerInfo.
        X509Name issuer = new X509Name(cert.getIssuer());

        return new IssuerAndSerialNumber(issuer, sn);
    }

    /**
     * 用来把IssuerAndSerialNumber转换为字符串 格式：证书颁发者后直接拼接证书序列号
     */
    public static String convertIssuerAndSNToString(
            IssuerAndSerialNumber issuerAndSN) {
        String issuerName = issuerAndSN.getName().toString();
        String SN = issuerAndSN.getCertificateSerialNumber().getValue()
                .toString();

        // Joined with no separator: issuer CN=Test CA and a serial that prints as 1001 give
        // CN=Test CA1001.
        return issuerName + SN;
    }

    /**
     * 根据签名证书取得签名者IssuerAndSerialNumber
     */
    public static String getIssuerAndSn2String(X509Cert cert) {
        IssuerAndSerialNumber issuerAndSn = generateIssuerAndSerialNumber(cert);

        return convertIssuerAndSNToString(issuerAndSn);
    }

    /**
     * 将Base64编码的字符串，按64个字符换行（针对打印）
     */
    public static String processBase64Code(String strBase64Data) {
        StringBuffer sb = new StringBuffer();
        String strSub = "";

        // Takes full 64-character lines while more than 64 remain, so a final 64 gets no trailing
        // CRLF: 130 characters give 64, CRLF, 64, CRLF, 2, and 128 give 64, CRLF, 64. Empty input
        // returns empty.
        while (strBase64Data.length() > 64) {
            strSub = strBase64Data.substring(0, 64);
            strBase64Data = strBase64Data.substring(64, strBase64Data.length());

            sb.append(strSub).append("\r\n");
        }

        if (strBase64Data.length() > 0) {
            sb.append(strBase64Data);
        }

        return sb.toString();
    }

    /**
     * 根据algoid生成对应字符串
     */
    public static String getMechanism(DERObjectIdentifier digestAlgorithm, DERObjectIdentifier encryptionAlgoithm) {
        String digestName = null;
        String encryptionName = null;

        // Only MD2, MD5 and SHA-1 digests and RSA and EC encryption are recognised; any other OID
        // leaves its name null, which concatenates as the text null, e.g. nullwithRSAEncryption.
        // MD5 with ecEncryption gives MD5withECDSA.
        if (digestAlgorithm.equals(PKCSObjectIdentifiers.md2)) {
            digestName = "MD2";
        } else if (digestAlgorithm.equals(PKCSObjectIdentifiers.md5)) {
            digestName = "MD5";
        } else if (digestAlgorithm.equals(PKCSObjectIdentifiers.sha1)) {
            digestName = "SHA1";
        }

        if (encryptionAlgoithm.equals(PKCSObjectIdentifiers.rsaEncryption)) {
            encryptionName = "RSAEncryption";
        } else if (encryptionAlgoithm.equals(PKCSObjectIdentifiers.ecEncryption)) {
            encryptionName = "ECDSA";
        }

        return digestName + "with" + encryptionName;
    }

    /**
     * 测试main方法
     * 
     * @exception Exception
     */
    public static void main(String[] args) throws Exception {
    	// Manual check: loads a certificate from a fixed path and prints its issuer-and-serial
    	// string, key identifier length and Base64 form.
    	X509Cert nomalCert = new X509Cert(new FileInputStream("C:/cert/normal.cer"));
    	IssuerAndSerialNumber issuerAndSN = generateIssuerAndSerialNumber(nomalCert);
        System.out.println(convertIssuerAndSNToString(issuerAndSN));
        SubjectKeyIdentifier subjectKey = generateSubjectKeyIdentifier(nomalCert);
        System.out.println(subjectKey.getKeyIdentifier().length);
        byte[] base64 = Base64.encode(subjectKey.getKeyIdentifier());
        System.out.println(new String(base64));
    }
}
