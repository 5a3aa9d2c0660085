/*
 * Parses one DER-encoded X.509 CRL into a CertificateList and reads its issuer, update times,
 * signature algorithm and signature. The array of revoked entries is taken once at construction
 * and kept for the rest of the object's life. The three isRevoke overloads walk that array and
 * compare serial numbers. verify maps the signature OID to a Mechanism and asks the Session to
 * check the stored signature over the DER encoding of the TBS part. A constructor must succeed
 * before any other method is useful, since every method reads certList or crlEntries.
 */
package cn.com.talvevo.assp.tools.certificate;

import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.ida.util.pki.PKIConstant;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.ASN1InputStream;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.DERBitString;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.asn1.x509.Time;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;

public class CertCrlVerify {
    /**
     * Parsed CRL that every getter reads from; set only by the constructors.
     */
    private CertificateList certList = null;

    /**
     * Revoked-certificate entries read once from the TBS list; each isRevoke overload walks this
     * array in order.
     */
    private TBSCertList.CRLEntry[] crlEntries = null;

    public CertCrlVerify(byte[] derCRL) throws PKIException {
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(derCRL);
            ASN1InputStream dis = new ASN1InputStream(bis);
            // Only the first ASN.1 object is read. If the top level is not a SEQUENCE, the cast
            // throws ClassCastException, which the catch below rethrows as code 8167.
            ASN1Sequence seq = (ASN1Sequence) dis.readObject();
            this.certList = new CertificateList(seq);
            this.crlEntries = this.certList.getTBSCertList().getRevokedCertificates();
        } catch (Exception ex) {
            throw new PKIException("8167",
            		"解析CRL时初始化CRL失败",
                    ex);
        } catch (Throwable th) {
            // Reached only for non-Exception throwables such as Errors; these get the same 8167
            // code but no cause attached.
            throw new PKIException("8167",
            		"解析CRL时初始化CRL失败");
        }
    }

    /**
     * Does no parsing and no exception wrapping, so a null argument fails here with a
     * NullPointerException.
     */
    public CertCrlVerify(CertificateList certList) {
        this.certList = certList;
        this.crlEntries = certList.getTBSCertList().getRevokedCertificates();
    }

    /**
     * The stream is not closed here, so the caller still owns it.
     */
    public CertCrlVerify(InputStream is) throws PKIException {
        try {
            ASN1InputStream dis = new ASN1InputStream(is);
            ASN1Sequence seq = (ASN1Sequence) dis.readObject();
            this.certList = new CertificateList(seq);
            this.crlEntries = this.certList.getTBSCertList().getRevokedCertificates();
        } catch (Exception ex) {
            throw new PKIException("8167",
            		"解析CRL时初始化CRL失败",
                    ex);
        } catch (Throwable th) {
            throw new PKIException("8167",
            		"解析CRL时初始化CRL失败");
        }
    }

    public CertificateList getCertificateList() {
        return this.certList;
    }

    public byte[] getEncoded() throws PKIException {
        byte[] encoded = null;

        try {
            // Any encoding failure is rethrown as code 8168.
            encoded = Parser.writeDERObj2Bytes(this.certList);
        } catch (Exception ex) {
            throw new PKIException("8168",
            		"获得CRL编码失败",
                    ex);
        }

        return encoded;
    }

    public int getVersion() {
        return this.certList.getVersion();
    }

    public String getIssuer() {
        X509Name x509Issuer = certList.getIssuer();

        return x509Issuer.toString();
    }

    public String getIssuer(boolean reverse) {
        X509Name x509Issuer = certList.getIssuer();

        // The string is split on commas, each part is trimmed and rejoined with ", ", and the
        // trailing separator is then removed. For example, "CN=a ,O=b" becomes "CN=a, O=b, ", then
        // "CN=a, O=b," after trimming, then "CN=a, O=b".
        String strIssuer = x509Issuer.toString(reverse,
                X509Name.DefaultSymbols);
        List<String> alDNs = GlobalMethod.splitString(strIssuer, ",");
        strIssuer = "";
        for (int m = 0; m < alDNs.size(); m++) {
            strIssuer += alDNs.get(m).toString().trim() + ", ";
        }
        strIssuer = strIssuer.trim();
        // Drops the final comma that the loop leaves after trimming the last space.
        strIssuer = strIssuer.trim().substring(0, strIssuer.trim().length() - 1);
        return strIssuer;
    }

    public String getSignatureAlgName() {
        AlgorithmIdentifier algID = this.certList.getSignatureAlgorithm();

        DERObjectIdentifier oid = algID.getObjectId();

        boolean isContain = PKIConstant.oid2SigAlgName.containsKey(oid);

        // An OID missing from the name table falls back to its dotted string form.
        if (!isContain) {
            return this.getSignatureAlgOID();
        }

        String sigAlgName = (String) PKIConstant.oid2SigAlgName.get(oid);

        return sigAlgName;
    }

    public String getSignatureAlgOID() {
        AlgorithmIdentifier algID = this.certList.getSignatureAlgorithm();

        DERObjectIdentifier oid = algID.getObjectId();

        return oid.getId();
    }

    public java.util.Date getThisUpdate() {
        Time thisUpdate = this.certList.getThisUpdate();

        return thisUpdate.getDate();
    }

    public java.util.Date getNextUpdate() {
        Time nextUpdate = this.certList.getNextUpdate();

        // nextUpdate is optional in a CRL; when it is absent this returns null instead of failing.
        if(nextUpdate == null){
            return null;
        }
        
        return nextUpdate.getDate();
    }

    public byte[] getSignature() {
        DERBitString derBit = this.certList.getSignature();

        return derBit.getBytes();
    }

    public byte[] getTBSCertList() throws PKIException {
        byte[] bTBSCertList = null;

        try {
            // These re-encoded TBS bytes are what verify passes to the session as the signed data.
            bTBSCertList = Parser.writeDERObj2Bytes(this.certList.getTBSCertList()
                                                                 .getDERObject());
        } catch (Exception e) {
            throw new PKIException("8165",
            		"TBS CRL转byte[]数组失败",
                    e);
        }

        return bTBSCertList;
    }

    /**
     * @param certSerialNumber 十六进制证书序列号
     * @return 是否已被吊销
     */
    public boolean isRevoke(String certSerialNumber) {
        // Parsed as base 16, so "1A" matches serial 26. A non-hex string throws an unwrapped
        // NumberFormatException.
        BigInteger sn = new BigInteger(certSerialNumber, 16);

        for (int i = 0; i < this.crlEntries.length; i++) {
            BigInteger tmpSN = this.crlEntries[i].getUserCertificate()
                                                 .getValue();

            if (sn.equals(tmpSN)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param certSerialNumber 证书序列号
     * @return 是否已被吊销
     */
    public boolean isRevoke(BigInteger certSerialNumber) {
        for (int i = 0; i < this.crlEntries.length; i++) {
            BigInteger tmpSN = this.crlEntries[i].getUserCertificate()
                                                 .getValue();

            // A null argument throws only when at least one entry exists; with no entries the
            // result is false.
            if (certSerialNumber.equals(tmpSN)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param cert 证书
     * @return 是否已被吊销
     */
    public boolean isRevoke(X509Cert cert) {
        BigInteger sn = cert.getSerialNumber();

        for (int i = 0; i < this.crlEntries.length; i++) {
            BigInteger tmpSN = this.crlEntries[i].getUserCertificate()
                                                 .getValue();

            if (sn.equals(tmpSN)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 用签发者公钥验证CRL签名
     * @param pubKey 签发者公钥
     * @param session 密码会话
     * @return 签名是否有效
     */
    public boolean verify(JKey pubKey, Session session)
        throws PKIException {
        DERObjectIdentifier oid = this.certList.getSignatureAlgorithm()
                                               .getObjectId();

        Mechanism mechanism = null;

        // Only these five OIDs are accepted. Any other algorithm raises 8150 before any bytes are
        // encoded or verified.
        if (oid.equals(PKCSObjectIdentifiers.md2WithRSAEncryption)) {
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
            throw new PKIException("8150",
            		"不支持的签名算法:" + oid.getId());
        }

        byte[] tbsData = getTBSCertList();
        boolean verify = false;

        try {
            // A false result means the signature did not match; failures inside the session are
            // rethrown as code 6.
            verify = session.verifySign(mechanism, pubKey,
                    tbsData, getSignature());
        } catch (Exception ex) {
            throw new PKIException("6",
            		"验证签名操作失败",
                    ex);
        }

        return verify;
    }
}
