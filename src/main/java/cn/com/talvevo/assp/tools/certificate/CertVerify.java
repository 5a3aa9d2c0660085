/*
 * Wraps one parsed X.509 certificate structure and exposes its fields, its signature check and
 * lookups against root-certificate and revocation maps. Raw input from bytes or a stream goes
 * through parseCertData, which accepts plain Base64, a PEM block with header and footer, or raw
 * DER, and then initCert reads the DER as an ASN.1 sequence into the structure. Chain verification
 * looks up the issuer DN, rendered in reversed order, in a map of maps keyed by subject DN, uses
 * the stored public key and walks upward through stored issuer structures until a self-issued
 * certificate is reached. Revocation uses a similar issuer-keyed map of uppercase hex serial
 * numbers.
 */
package cn.com.talvevo.assp.tools.certificate;

import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.SubjectPublicKeyInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CertVerify {
    /**
     * PEM markers: parseCertData compares the first head.length() bytes (27) against head and
     * drops end.length() + 2 bytes (27) from the tail.
     */
    private final String head = "-----BEGIN CERTIFICATE-----";
    private final String end = "-----END CERTIFICATE-----";

    /**
     * Set by initCert to a second wrapper around the same parsed structure.
     */
    private CertVerify certVerify = null;

    /**
     * The parsed certificate every getter reads; each constructor sets it before any getter can
     * run.
     */
    private X509CertificateStructure cert = null;

    /**
     * Accepts any of the three encodings parseCertData handles; any decoding or ASN.1 failure
     * surfaces as PKIException 8161.
     */
    public CertVerify(byte[] certData) throws PKIException {
        byte[] derData = parseCertData(certData);
        initCert(derData);
    }

    /**
     * Buffers the stream into an array sized by available(), then parses it like the byte-array
     * constructor; the stream is closed only when reading succeeds.
     */
    public CertVerify(InputStream is) throws PKIException {
        byte[] certIS = null;
        int i = 0;
        int length = 0;
        int readLen = 0;
        try {
            length = is.available();
            certIS = new byte[length];
            readLen = is.read(certIS);

            // A read may return fewer bytes than asked, so each pass requests only the remaining
            // count and appends it at offset readLen; e.g. length 1200 and a first read of 1024
            // leaves 176 bytes for the next pass.
            while (readLen < length) {
                byte[] temp = new byte[length - readLen];
                i = is.read(temp);

                System.arraycopy(temp, 0, certIS, readLen, i);
                readLen += i;
            }

            is.close();
        } catch (IOException ex) {
            throw new PKIException("8161", "解析证书时初始化证书失败", ex);
        }

        byte[] derData = parseCertData(certIS);

        initCert(derData);
    }

    /**
     * Chooses the decoding: Base64 text is normalized and decoded, PEM-headed data is stripped of
     * its markers and decoded, and anything else is returned unchanged as DER. Every exception or
     * error becomes PKIException 8161.
     */
    private byte[] parseCertData(byte[] certData) throws PKIException {
        try {
            byte[] tempHead = new byte[head.length()];
            // The header bytes are copied before either test, so input shorter than 27 bytes
            // throws here and is reported as 8161.
            System.arraycopy(certData, 0, tempHead, 0, tempHead.length);

            // The Base64 test runs first, so the PEM branch is reached only for data
            // Parser.isBase64Encode rejects.
            if (Parser.isBase64Encode(certData)) {
                // 如果是经过base64编码的DER证书数据
                certData = Parser.convertBase64(certData);

                return Base64.decode(certData);
            } else {
                if (Arrays.equals(tempHead, head.getBytes()) == true) {
                    // 如果证书格式是以"-----BEGIN CERTIFICATE-----"开头的
                    // 则复制出开头标记之后的所有数据
                    int length = certData.length;
                    // Example: for a 1000-byte PEM block, withoutHead holds the 973 bytes after
                    // the header and withoutEnd keeps the first 946 of them, removing the 25-byte
                    // footer plus two more bytes.
                    byte[] withoutHead = new byte[length - head.length()];
                    System.arraycopy(certData, head.length(), withoutHead, 0,
                            withoutHead.length);

                    // 再截取出前（length-(end.length+2)）个字节，去掉结尾标记
                    byte[] withoutEnd = new byte[withoutHead.length
                            - (end.length() + 2)];
                    System.arraycopy(withoutHead, 0, withoutEnd, 0,
                            withoutEnd.length);

                    // 将截取到的数据转换成标准的BASE64编码
                    byte[] withoutEnter = Parser.convertBase64(withoutEnd);

                    return Base64.decode(withoutEnter);
                } else {
                    return certData;
                }
            }
        } catch (Exception ex) {
            throw new PKIException("8161", "解析证书时初始化证书失败", ex);
        } catch (Throwable th) {
            throw new PKIException("8161", "解析证书时初始化证书失败");
        }
    }

    /**
     * Reads only the first ASN.1 object from the DER bytes; if it is not a sequence the cast fails
     * and the error is reported as 8161.
     */
    private void initCert(byte[] certData) throws PKIException {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(certData);

            ASN1InputStream dis = new ASN1InputStream(bis);
            ASN1Sequence seq = (ASN1Sequence) dis.readObject();
            cert = new X509CertificateStructure(seq);
            certVerify = new CertVerify(cert);
        } catch (Exception ex) {
            throw new PKIException("8161", "解析证书时初始化证书失败", ex);
        } catch (Throwable th) {
            throw new PKIException("8161", "解析证书时初始化证书失败");
        }
    }

    /**
     * Wraps an already parsed structure without decoding anything.
     */
    public CertVerify(X509CertificateStructure _cert) {
        cert = _cert;
    }

    /**
     * Shares the structure held by the given X509Cert.
     */
    public CertVerify(X509Cert _cert) {
        cert = _cert.getCertStructure();
    }

    public X509CertificateStructure getCertStructure() {
        return cert;
    }

    /**
     * Re-serializes the held structure to DER bytes; failures become PKIException 8162.
     */
    public byte[] getEncoded() throws PKIException {
        byte[] encoded = null;
        try {
            encoded = Parser.writeDERObj2Bytes(cert);
        } catch (Exception ex) {
            throw new PKIException("8162", "获得证书编码失败", ex);
        }
        return encoded;
    }

    public int getVersion() {
        return cert.getVersion();
    }

    public String getIssuer() {
        return getIssuer(false);
    }

    /**
     * Renders the issuer DN with the default attribute symbols, in reversed order when reverse is
     * true, then splits on commas, trims each part and rejoins with ", ". Example:
     * "C=CN,O=Org,CN=Root" builds "C=CN, O=Org, CN=Root, ", which is trimmed and loses its last
     * comma. The reversed form must match the subject keys InitCert stores, because verify and
     * isExtinction look up maps by it.
     */
    public String getIssuer(boolean reverse) {
        X509Name x509IssuerName = cert.getIssuer();
        String strIssuer = x509IssuerName.toString(reverse,
                X509Name.DefaultSymbols);
        List<String> alDNs = GlobalMethod.splitString(strIssuer, ",");
        strIssuer = "";
        for (int m = 0; m < alDNs.size(); m++) {
            strIssuer += alDNs.get(m).toString().trim() + ", ";
        }
        // 去掉最后的","
        strIssuer = strIssuer.trim().substring(0,
                strIssuer.trim().length() - 1);
        return strIssuer;
    }

    public String getSubject() {
        return getSubject(false);
    }

    /**
     * Normalizes the subject DN the same way as getIssuer; the reversed form is the key under
     * which InitCert stores each root.
     */
    public String getSubject(boolean reverse) {
        X509Name x509SubjectName = cert.getSubject();
        String strDN = x509SubjectName.toString(reverse,
                X509Name.DefaultSymbols);
        List<String> alDNs = GlobalMethod.splitString(strDN, ",");
        strDN = "";
        for (int m = 0; m < alDNs.size(); m++) {
            strDN += alDNs.get(m).toString().trim() + ", ";
        }
        strDN = strDN.trim().substring(0, strDN.trim().length() - 1);
        return strDN;
    }

    public Date getNotBefore() {
        Time startTime = cert.getStartDate();
        return startTime.getDate();
    }

    public Date getNotAfter() {
        Time endTime = cert.getEndDate();
        return endTime.getDate();
    }

    public BigInteger getSerialNumber() {
        DERInteger derSN = cert.getSerialNumber();
        return derSN.getValue();
    }

    /**
     * Hex digits in uppercase without leading zeros, e.g. serial 255 gives "FF"; isExtinction
     * looks up revocation entries by this string.
     */
    public String getStringSerialNumber() {
        DERInteger derSN = cert.getSerialNumber();
        return derSN.getValue().toString(16).toUpperCase();
    }

    /**
     * Looks the OID up in PKIConstant.oid2SigAlgName and falls back to the dotted OID string when
     * no name is known.
     */
    public String getSignatureAlgName() {
        AlgorithmIdentifier algID = cert.getSignatureAlgorithm();
        DERObjectIdentifier oid = algID.getObjectId();
        boolean isContain = PKIConstant.oid2SigAlgName.containsKey(oid);
        if (isContain == false) {
            return getSignatureAlgOID();
        } else {
            String sigAlgName = (String) PKIConstant.oid2SigAlgName.get(oid);
            return sigAlgName;
        }
    }

    public String getSignatureAlgOID() {
        AlgorithmIdentifier algID = cert.getSignatureAlgorithm();
        DERObjectIdentifier oid = algID.getObjectId();
        return oid.getId();
    }

    /**
     * Converts the subject public key info into a key through Parser; failures become PKIException
     * code 5.
     */
    public JKey getPublicKey() throws PKIException {
        SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
        JKey pubKey = null;
        try {
            pubKey = Parser.SPKI2Key(spki);
        } catch (Exception ex) {
            throw new PKIException("5", "主题公钥信息转换为公钥失败", ex);
        }
        return pubKey;
    }

    /**
     * Returns the DER encoding of the to-be-signed part, the exact bytes the issuer's signature
     * covers and that verify checks.
     */
    public byte[] getTBSCertificate() throws PKIException {
        TBSCertificateStructure tbsCert = cert.getTBSCertificate();
        byte[] tbsCertData = null;
        try {
            tbsCertData = Parser.writeDERObj2Bytes(tbsCert.getDERObject());
        } catch (Exception ex) {
            throw new PKIException("8159", "TBS证书转byte[]数组失败", ex);
        }
        return tbsCertData;
    }

    /**
     * Raw bytes of the signature bit string, passed with the TBS bytes to signature verification.
     */
    public byte[] getSignature() {
        DERBitString signature = cert.getSignature();
        return signature.getBytes();
    }

    /**
     * Returns null when the certificate carries no subject unique ID.
     */
    public byte[] getSubjectUniqueId() {
        DERBitString subjectUniqueId = cert.getSubjectUniqueId();
        if (subjectUniqueId != null) {
            return subjectUniqueId.getBytes();
        }
        return null;
    }

    public byte[] getIssuerUniqueId() {
        DERBitString issuerUniqueId = cert.getSubjectUniqueId();
        if (issuerUniqueId != null) {
            return issuerUniqueId.getBytes();
        }
        return null;
    }

    /**
     * Maps the certificate's signature OID to one of five mechanisms (MD2, MD5 or SHA1 with RSA,
     * SHA1 with ECDSA, SHA1 with DSA) and rejects any other OID with 8150. It then asks the shared
     * Constants.session to check the signature over the TBS bytes with the given key; any
     * exception there becomes PKIException 6.
     */
    private boolean verify(JKey pubKey) throws PKIException {
        DERObjectIdentifier oid = cert.getSignatureAlgorithm().getObjectId();
        Mechanism mechanism = null;
        if (oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption) ) {
            mechanism = new Mechanism("MD2withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.md5WithRSAEncryption)) {
            mechanism = new Mechanism("MD5withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.sha1WithRSAEncryption)) {
            mechanism = new Mechanism("SHA1withRSAEncryption");
        } else if (oid.equals(PKCSObjectIdentifiers.sha1WithECEncryption)) {
            mechanism = new Mechanism("SHA1withECDSA");
        } else if (oid.equals(PKCSObjectIdentifiers.sha1WithDSA)) {
            mechanism = new Mechanism("SHA1withDSA");
        } else {
            throw new PKIException("8150", "不支持的签名算法:" + oid.getId());
        }

        byte[] tbsData = getTBSCertificate();
        boolean verify = false;
        try {
            verify = Constants.session.verifySign(mechanism, pubKey, tbsData, this
                    .getSignature());
        } catch (Exception ex) {
            throw new PKIException("6", "验证签名操作失败", ex);
        }
        return verify;
    }

    /**
     * Level 0 runs the full chain walk; any other level checks only this certificate's signature
     * against the key stored for its direct issuer. A missing issuer entry returns false rather
     * than throwing.
     */
    public boolean verify(HashMap _hmRootCert, int _intLevel)
            throws PKIException {
        if (_intLevel == 0) {
            return verify(this, _hmRootCert, _intLevel);
        } else {
            HashMap tHmRootCert = new HashMap();
            tHmRootCert = (HashMap) _hmRootCert.get(this.getIssuer(true));
            if (tHmRootCert != null) {
                JKey tJKey = (JKey) tHmRootCert.get(cn.com.talvevo.assp.tools.Constants.CERT_PUBKEY);
                return verify(tJKey);
            } else {
                return false;
            }
        }
    }

    /**
     * Recursive chain walk: finds the issuer entry by reversed issuer DN, checks the signature
     * with its key, and succeeds once the current certificate is self-issued; otherwise it
     * rebuilds the issuer from its stored structure and repeats. Example: a user certificate
     * issued by "CA" verifies with map["CA"]'s key, "CA" differs from the subject, so the walk
     * continues with CA, which verifies with map["Root"] and stops because Root is self-issued.
     * Missing entry, key or structure, or a failed signature, returns false; _intLevel is passed
     * along unchanged.
     */
    private boolean verify(CertVerify _cert, HashMap _hmRootCert, int _intLevel)
            throws PKIException {
        HashMap tHmRootCert = (HashMap) _hmRootCert.get(_cert.getIssuer(true)
                .toString());
        if (tHmRootCert == null) {
            return false;
        }
        JKey tJKey = (JKey) tHmRootCert.get(Constants.CERT_PUBKEY);
        if (tJKey == null || !_cert.verify(tJKey)) {
            return false;
        }
        // Issuer equal to subject marks a self-issued root, the only successful end of the walk.
        if (_cert.getIssuer(true).equals(_cert.getSubject(true))) {
            return true;
        }
        X509CertificateStructure tIssuerStructure = (X509CertificateStructure) tHmRootCert
                .get(Constants.CERT_STRUCTURE);
        if (tIssuerStructure == null) {
            return false;
        }
        CertVerify tCertVerify = new CertVerify(tIssuerStructure);
        // If the stored issuer has the same subject as the current certificate, recursing would
        // repeat the same step, so the walk stops with false.
        if (tCertVerify.getSubject(true).equals(_cert.getSubject(true))) {
            return false;
        }
        return verify(tCertVerify, _hmRootCert, _intLevel);
    }

    /**
     * Returns -2 before notBefore, -1 after notAfter and 0 otherwise; before and after are strict,
     * so both boundary instants count as valid.
     */
    public int isValidity(Date _date) {
        if (_date.before(getNotBefore())) {
            return -2;
        } else if (_date.after(getNotAfter())) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Revoked only when the CRL map for this certificate's reversed issuer DN holds its hex serial
     * with a value whose text equals "TRUE" ignoring case; a missing issuer map, serial or other
     * value gives false. Example: serial 255 is looked up as "FF".
     */
    public boolean isExtinction(HashMap _hmCrl) {
        HashMap tHmCrlList = new HashMap();
        tHmCrlList = (HashMap) _hmCrl.get(this.getIssuer(true));
        if (tHmCrlList != null) {
            String tStrSN = this.getStringSerialNumber();
            if (tStrSN != null && tStrSN.trim().length() > 0) {
                if (tHmCrlList.get(tStrSN) != null
                        && tHmCrlList.get(tStrSN.toUpperCase())
                                .toString().equalsIgnoreCase("TRUE")) {
                    return true;
                }
            }
        }
        return false;
    }
}
