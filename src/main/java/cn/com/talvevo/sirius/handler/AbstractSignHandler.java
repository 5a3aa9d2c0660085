/*
 * Holds the settings and results that signing handlers share: the signer's private key and
 * certificate, an issuer certificate chain, the digest algorithm, flags and signed attributes, and
 * the hash and signed bytes a subclass produces. Callers configure an instance through the public
 * setters and then call one of the two abstract sign methods. Subclasses implement those methods,
 * read the settings through the protected getters and store their output with the protected
 * setters. The digest starts as SHA-1 and the encryption name as RSA until setDigestAlgorithm or
 * setPrivateKey change them. getMechanism and getEncrypAlgorithm turn the chosen digest and the
 * key type into a mechanism name string for subclasses.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * 签名处理器抽象类
 */
public abstract class AbstractSignHandler implements SignHandler {
    private static final long serialVersionUID = -4074509675155260579L;
    /**
     * Shared starting value for digestAlgorithm; a failed setDigestAlgorithm call keeps whatever
     * value was last set, beginning with this one.
     */
    private static final DERObjectIdentifier defaultDigestAlgorithm = PKCSObjectIdentifiers.sha1;
    private JKey privateKey = null;
    private X509Cert signerPublicCert = null;
    /**
     * Starts as an empty mutable list so setIssuerPublicCert can append without setup; once
     * setIssuerCertChain swaps in the caller's list, later appends go into that list instead.
     */
    private List<X509Cert> issuerPublicCertChain = new ArrayList<X509Cert>();
    private byte[] hashData = null;
    private byte[] signedData = null;
    private String signedDataType = "p7";
    private DERObjectIdentifier digestAlgorithm = defaultDigestAlgorithm;
    private String digestEncryptionAlgorithm = "RSA";
    private boolean isContainContent = false;
    private boolean isContainSignerCert = false;
    private ASN1Set signedAttributes = null;

    protected AbstractSignHandler() {
    }

    /**
     * Compares the key-type prefix after trimming and ignoring case, and records only RSA or ECC;
     * any other prefix leaves the current value (RSA at first) unchanged.
     */
    private void setEncrypAlgorithm(String encAlgId) {
        if (encAlgId.trim().equalsIgnoreCase("RSA"))
            this.digestEncryptionAlgorithm = "RSA";
        else if (encAlgId.trim().equalsIgnoreCase("ECC"))
            this.digestEncryptionAlgorithm = "ECC";
    }

    public JKey getSignerPrivateKey() {

        return privateKey;
    }

    public X509Cert getSignerPublicCert() {

        return signerPublicCert;
    }

    public List<X509Cert> getIssuerPublicCertChain() {

        return issuerPublicCertChain;
    }

    /**
     * Replaces the whole chain, so certificates added earlier through setIssuerPublicCert are
     * dropped if this is called afterwards.
     */
    public void setIssuerCertChain(List<X509Cert> issuerPublicCertChain) {

        this.issuerPublicCertChain = issuerPublicCertChain;
    }

    public void setIssuerPublicCert(X509Cert issuerPublicCert) {

        this.issuerPublicCertChain.add(issuerPublicCert);
    }

    protected void setHashData(byte[] hashData) {

        this.hashData = hashData;
    }

    protected void setSignedData(byte[] signedData) {

        this.signedData = signedData;
    }

    protected void setSignedDataType(String signedDataType) {
        this.signedDataType = signedDataType;
    }

    protected boolean isContainSignerCert() {

        return isContainSignerCert;
    }

    protected DERObjectIdentifier getDigestAlgorithm() {

        return digestAlgorithm;
    }

    protected boolean isContainContent() {

        return isContainContent;
    }

    protected ASN1Set getSignedAttributes() {

        return signedAttributes;
    }

    /**
     * Builds a name as digest + "with" + encryption, for example sha256 with rsaEncryption gives
     * "SHA256withRSAEncryption"; the digest branch covers MD2, MD5 and the SHA-1/SHA-2
     * identifiers, and only rsaEncryption yields an encryption name.
     */
    protected static String getMechanism(DERObjectIdentifier digestAlgorithm,
                                         DERObjectIdentifier encryptionAlgoithm) {
        String digestName = null;
        String encryptionName = null;
        if (digestAlgorithm.equals(PKCSObjectIdentifiers.md2))
            digestName = "MD2";
        else if (digestAlgorithm.equals(PKCSObjectIdentifiers.md5))
            digestName = "MD5";
        else if (digestAlgorithm.equals(PKCSObjectIdentifiers.sha1))
            digestName = "SHA1";
        else if (digestAlgorithm.equals(PKCSObjectIdentifiers.sha224))
            digestName = "SHA224";
        else if (digestAlgorithm.equals(PKCSObjectIdentifiers.sha256))
            digestName = "SHA256";
        else if (digestAlgorithm.equals(PKCSObjectIdentifiers.sha384))
            digestName = "SHA384";
        else if (digestAlgorithm.equals(PKCSObjectIdentifiers.sha512))
            digestName = "SHA512";
        if (encryptionAlgoithm.equals(PKCSObjectIdentifiers.rsaEncryption))
            encryptionName = "RSAEncryption";
        return digestName + "with" + encryptionName;
    }

    public String getDigestEncryptionAlgorithm() {
        return digestEncryptionAlgorithm;
    }

    public void setSignerPublicCert(X509Cert signPublicCert) {
        this.signerPublicCert = signPublicCert;
    }

    /**
     * The key must be non-null because its key type is read at once; the text before the first
     * underscore, for example "ECC" from a type starting "ECC_", decides what
     * getDigestEncryptionAlgorithm returns.
     */
    public void setPrivateKey(JKey privateKey) {
        this.privateKey = privateKey;
        setEncrypAlgorithm(privateKey.getKeyType().split("_")[0]);
    }

    /**
     * The name is compared after trimming and ignoring case, so " sha256 " selects SHA-256, but
     * "SHA-256" with a hyphen matches no branch and returns false; null or blank input also
     * returns false, and in both cases the previous digest is kept.
     */
    public boolean setDigestAlgorithm(String digestAlgId) {
        boolean issucceed = false;

        if (digestAlgId == null || digestAlgId.trim().length() == 0) {
            return issucceed;
        }

        if (digestAlgId.trim().equalsIgnoreCase("SHA1"))
            digestAlgorithm = PKCSObjectIdentifiers.sha1;
        else if (digestAlgId.trim().equalsIgnoreCase("SHA224"))
            digestAlgorithm = PKCSObjectIdentifiers.sha224;
        else if (digestAlgId.trim().equalsIgnoreCase("SHA256"))
            digestAlgorithm = PKCSObjectIdentifiers.sha256;
        else if (digestAlgId.trim().equalsIgnoreCase("SHA384"))
            digestAlgorithm = PKCSObjectIdentifiers.sha384;
        else if (digestAlgId.trim().equalsIgnoreCase("SHA512"))
            digestAlgorithm = PKCSObjectIdentifiers.sha512;
        else if (digestAlgId.trim().equalsIgnoreCase("MD5"))
            digestAlgorithm = PKCSObjectIdentifiers.md5;
        else if (digestAlgId.trim().equalsIgnoreCase("MD2"))
            digestAlgorithm = PKCSObjectIdentifiers.md2;
        else
            return false;

        return true;
    }

    public void setContainSignerCert(boolean isContainSignerCert) {
        this.isContainSignerCert = isContainSignerCert;
    }

    public void setContainContent(boolean isContainContent) {
        this.isContainContent = isContainContent;
    }

    public void setSignedAttributes(ASN1Set signedAttributes) {
        this.signedAttributes = signedAttributes;
    }

    public byte[] getHashData() {
        return hashData;
    }

    public byte[] getSignedData() {
        return signedData;
    }

    public String getSignedDataType() {
        return signedDataType;
    }

    /**
     * Implemented by subclasses to sign raw data; CMSSignHandler also stores its result through
     * setSignedData, so getSignedData returns it afterwards.
     */
    public abstract byte[] excuteSourceDataSign(Session session, byte[] src)
            throws CSSException;

    public abstract byte[] excuteDigestDataSign(Session session, byte[] src)
            throws CSSException;

    /**
     * Unlike setEncrypAlgorithm, this static helper falls back to rsaEncryption for any prefix
     * other than RSA or ECC, so callers always get an identifier; the key must be non-null.
     */
    static DERObjectIdentifier getEncrypAlgorithm(JKey privateKey) {
        String encAlgId = privateKey.getKeyType().split("_")[0];
        if (encAlgId.trim().equalsIgnoreCase("RSA")) {
            return PKCSObjectIdentifiers.rsaEncryption;
        } else if (encAlgId.trim().equalsIgnoreCase("ECC")) {
            return PKCSObjectIdentifiers.ecEncryption;
        } else {
            return PKCSObjectIdentifiers.rsaEncryption;
        }
    }
}
