/*
 * Holds the columns that record one time-stamp signing request and its result, as a JPA mapped
 * superclass whose concrete subclasses supply the table. Annotations on the getters give Hibernate
 * property access, so each getter/setter pair is part of the mapping and any getter that is not a
 * column needs @Transient. Binary payloads such as the request, response, source, hash,
 * certificate, private key and time-stamp data are kept as JDBC Blob values. The @Transient
 * helpers use BlobTool to turn them into byte arrays, a parsed certificate or a key.
 */
package cn.com.talvevo.sirius.hibernate;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.sirius.util.BlobTool;

import java.io.IOException;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;

@MappedSuperclass
public abstract class AbstractTsaSignServiceLog implements Serializable {
    private static final long serialVersionUID = 6737164156490489377L;

    private Integer serviceLogId;
    private String responseContentType;
    private Blob responseContent;
    private String clientIp;
    /**
     * Defaults to "none" so the non-nullable CLIENT_AUTH_TYPE column has a value even when no
     * client authentication is recorded.
     */
    private String clientAuthType = "none";
    private String clientPrincipal;
    private Blob sourceData;
    private String digestAlgorithm;
    private Blob hashData;
    private String signAlgorithm;
    private String signCertSubject;
    private Blob signCertificateBlob;
    /**
     * Holds the encoded private key bytes in the log row; getSignPrivateKey decodes them when
     * asked.
     */
    private Blob signPrivateKeyBlob;
    private Blob tsaData;
    private String tsaType;
    private String requestContentType;
    private Blob requestContent;
    private Date accessedTime;
    private Date finishedTime;
    private String sessionId;
    private String sourceType;
    private String tsaStatus;

    @Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name = "system-uuid", strategy = "increment")
    @Column(name = "SERVICE_LOG_ID", unique = true, nullable = false)
    public Integer getServiceLogId() {
        return this.serviceLogId;
    }

    public void setServiceLogId(Integer serviceLogId) {
        this.serviceLogId = serviceLogId;
    }

    @Column(name = "RESPONSE_CONTENT_TYPE", length = 128)
    public String getResponseContentType() {
        return this.responseContentType;
    }

    public void setResponseContentType(String responseContentType) {
        this.responseContentType = responseContentType;
    }

    @Column(name = "RESPONSE_CONTENT")
    public Blob getResponseContent() {
        return this.responseContent;
    }

    public void setResponseContent(Blob responseContent) {
        this.responseContent = responseContent;
    }

    /**
     * This column is non-nullable, as are CLIENT_AUTH_TYPE, ACCESSED_TIME, FINISHED_TIME,
     * SESSION_ID and TSA_STATUS, so all of them must be set before the row is saved.
     */
    @Column(name = "CLIENT_IP", nullable = false, length = 36)
    public String getClientIp() {
        return this.clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    @Column(name = "CLIENT_AUTH_TYPE", nullable = false, length = 64)
    public String getClientAuthType() {
        return this.clientAuthType;
    }

    public void setClientAuthType(String clientAuthType) {
        this.clientAuthType = clientAuthType;
    }

    @Column(name = "CLIENT_PRINCIPAL")
    public String getClientPrincipal() {
        return this.clientPrincipal;
    }

    public void setClientPrincipal(String clientPrincipal) {
        this.clientPrincipal = clientPrincipal;
    }

    @Column(name = "SOURCE_DATA")
    public Blob getSourceData() {
        return this.sourceData;
    }

    @Transient
    public byte[] getSourceDataAsBytes() throws SQLException, IOException {
        return BlobTool.blobToBytes(this.getSourceData());
    }

    public void setSourceData(Blob sourceData) {
        this.sourceData = sourceData;
    }

    @Column(name = "DIGEST_ALGORITHM", length = 32)
    public String getDigestAlgorithm() {
        return this.digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    @Column(name = "HASH_DATA")
    public Blob getHashData() {
        return this.hashData;
    }

    public void setHashData(Blob hashData) {
        this.hashData = hashData;
    }

    @Column(name = "SIGN_ALGORITHM", length = 128)
    public String getSignAlgorithm() {
        return this.signAlgorithm;
    }

    public void setSignAlgorithm(String signAlgorithm) {
        this.signAlgorithm = signAlgorithm;
    }

    @Column(name = "SIGN_CERT_SUBJECT", length = 256)
    public String getSignCertSubject() {
        return this.signCertSubject;
    }

    /**
     * The parameter name differs from the property, but Hibernate maps by the getter/setter name
     * signCertSubject.
     */
    public void setSignCertSubject(String signerCertificateSubject) {
        this.signCertSubject = signerCertificateSubject;
    }

    @Column(name = "SIGN_CERTIFICATE")
    public Blob getSignCertificateBlob() {
        return this.signCertificateBlob;
    }

    public void setSignCertificateBlob(Blob signCertificate) {
        this.signCertificateBlob = signCertificate;
    }

    /**
     * Reads the stored certificate bytes and parses them into an X509Cert, returning null when
     * BlobTool yields null. PKIException can only come from the X509Cert constructor here, since
     * the byte helpers declare just SQLException and IOException.
     */
    @Transient
    public X509Cert getSignCertificate() throws SQLException, IOException, PKIException {
        byte[] encoded = BlobTool.blobToBytes(this.getSignCertificateBlob());
        if (encoded != null)
            return new X509Cert(encoded);
        return null;
    }

    @Column(name = "SIGN_PRIVATE_KEY")
    public Blob getSignPrivateKeyBlob() {
        return this.signPrivateKeyBlob;
    }

    public void setSignPrivateKeyBlob(Blob signPrivateKey) {
        this.signPrivateKeyBlob = signPrivateKey;
    }

    /**
     * Uses the same null rule as getSignCertificate, but wraps the bytes in a JKey tagged
     * "RSA_Private". Whatever key bytes are stored here are labelled with that type.
     */
    @Transient
    public JKey getSignPrivateKey() throws SQLException, IOException, PKIException {
        byte[] encoded = BlobTool.blobToBytes(this.getSignPrivateKeyBlob());
        if (encoded != null)
            return new JKey("RSA_Private", encoded);
        return null;
    }

    @Column(name = "TSA_DATA")
    public Blob getTsaData() {
        return this.tsaData;
    }

    public void setTsaData(Blob tsaData) {
        this.tsaData = tsaData;
    }

    /**
     * An unmapped view of the TSA_DATA Blob as bytes, read the same way as getSourceDataAsBytes.
     */
    @Transient
    public byte[] getTsaDataAsBytes() throws SQLException, IOException {
        return BlobTool.blobToBytes(this.getTsaData());
    }

    @Column(name = "TSA_TYPE", length = 64)
    public String getTsaType() {
        return this.tsaType;
    }

    public void setTsaType(String tsaType) {
        this.tsaType = tsaType;
    }

    @Column(name = "REQUEST_CONTENT_TYPE", length = 128)
    public String getRequestContentType() {
        return this.requestContentType;
    }

    public void setRequestContentType(String requestContentType) {
        this.requestContentType = requestContentType;
    }

    @Column(name = "REQUEST_CONTENT")
    public Blob getRequestContent() {
        return this.requestContent;
    }

    public void setRequestContent(Blob requestContent) {
        this.requestContent = requestContent;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ACCESSED_TIME", nullable = false, length = 10)
    public Date getAccessedTime() {
        return this.accessedTime;
    }

    public void setAccessedTime(Date accessedTime) {
        this.accessedTime = accessedTime;
    }

    /**
     * Stored with TemporalType.TIMESTAMP, so the time of day is kept along with the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FINISHED_TIME", nullable = false, length = 10)
    public Date getFinishedTime() {
        return this.finishedTime;
    }

    public void setFinishedTime(Date finishedTime) {
        this.finishedTime = finishedTime;
    }

    @Column(name = "SESSION_ID", nullable = false, length = 128)
    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * SOURCE_TYPE sets no length or nullability, so the provider defaults apply.
     */
    @Column(name = "SOURCE_TYPE")
    public String getSourceType() {
        return this.sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * TSA_STATUS is required and limited to 24 characters.
     */
    @Column(name = "TSA_STATUS", nullable = false, length = 24)
    public String getTsaStatus() {
        return this.tsaStatus;
    }

    public void setTsaStatus(String tsaStatus) {
        this.tsaStatus = tsaStatus;
    }
}
