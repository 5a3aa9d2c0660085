/*
 * Holds the columns that record one signature-verification request and its outcome, as a JPA
 * mapped superclass whose concrete subclasses name the table. The mapping annotations sit on the
 * getters, so Hibernate uses property access and takes every getter without @Transient as a
 * column. The signed data, source data, hash, certificate and raw request and response are Blob
 * columns. The @Transient helpers use BlobTool to copy them to bytes or to parse the certificate.
 */
package cn.com.talvevo.sirius.hibernate;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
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
public abstract class AbstractVerifyServiceLog implements Serializable {

    private static final long serialVersionUID = 1843625054843175999L;
    private Integer serviceLogId;
    private String responseContentType;
    private Blob responseContent;
    private String clientIp;
    /**
     * Defaults to "none" so the required CLIENT_AUTH_TYPE column is filled when no client
     * authentication is recorded.
     */
    private String clientAuthType = "none";
    private String clientPrincipal;
    private Blob signedData;
    private String signedDataType;
    private Blob sourceData;
    private String digestAlgorithm;
    private Blob hashData;
    private String signAlgorithm;
    private String signerCertSubject;
    /**
     * Holds the encoded certificate bytes; getSignerCertificate parses them on demand.
     */
    private Blob signerCertificateBlob;
    private String verifyStatus;
    private String requestContentType;
    private Blob requestContent;
    private Date accessedTime;
    private Date finishedTime;
    private String sessionId;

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
     * CLIENT_IP, CLIENT_AUTH_TYPE, ACCESSED_TIME, FINISHED_TIME and SESSION_ID are non-nullable
     * here, while VERIFY_STATUS may stay null.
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

    @Column(name = "SIGNED_DATA")
    public Blob getSignedData() {
        return this.signedData;
    }

    @Transient
    public byte[] getSignedDataAsBytes() throws SQLException, IOException {
        return BlobTool.blobToBytes(this.getSignedData());
    }

    public void setSignedData(Blob signedData) {
        this.signedData = signedData;
    }

    @Column(name = "SIGNED_DATA_TYPE", length = 64)
    public String getSignedDataType() {
        return this.signedDataType;
    }

    public void setSignedDataType(String signedDataType) {
        this.signedDataType = signedDataType;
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

    /**
     * An unmapped byte view of HASH_DATA, built the same way as the other AsBytes helpers.
     */
    @Transient
    public byte[] getHashDataAsBytes() throws SQLException, IOException {
        return BlobTool.blobToBytes(this.getHashData());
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

    /**
     * The property is named signerCertSubject but maps to the same SIGN_CERT_SUBJECT column name
     * that AbstractTsaSignServiceLog uses.
     */
    @Column(name = "SIGN_CERT_SUBJECT", length = 256)
    public String getSignerCertSubject() {
        return this.signerCertSubject;
    }

    public void setSignerCertSubject(String signerCertSubject) {
        this.signerCertSubject = signerCertSubject;
    }

    @Column(name = "SIGN_CERTIFICATE")
    public Blob getSignerCertificateBlob() {
        return this.signerCertificateBlob;
    }

    /**
     * Parses the SIGN_CERTIFICATE bytes into an X509Cert, returning null when BlobTool yields
     * null. A parse failure surfaces as PKIException from the X509Cert constructor.
     */
    @Transient
    public X509Cert getSignerCertificate() throws SQLException, IOException, PKIException {
        byte[] encoded = BlobTool.blobToBytes(this.getSignerCertificateBlob());
        if (encoded != null)
            return new X509Cert(encoded);
        return null;
    }

    public void setSignerCertificateBlob(Blob signCertificate) {
        this.signerCertificateBlob = signCertificate;
    }

    /**
     * VERIFY_STATUS is nullable, unlike TSA_STATUS in the signing log, so a row may be saved with
     * no status.
     */
    @Column(name = "VERIFY_STATUS", length = 24)
    public String getVerifyStatus() {
        return this.verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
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

    /**
     * Stored as a full timestamp; this column and FINISHED_TIME are both required.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "ACCESSED_TIME", nullable = false, length = 10)
    public Date getAccessedTime() {
        return this.accessedTime;
    }

    public void setAccessedTime(Date accessedTime) {
        this.accessedTime = accessedTime;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "FINISHED_TIME", nullable = false, length = 10)
    public Date getFinishedTime() {
        return this.finishedTime;
    }

    public void setFinishedTime(Date finishedTime) {
        this.finishedTime = finishedTime;
    }

    /**
     * Required and limited to 128 characters.
     */
    @Column(name = "SESSION_ID", nullable = false, length = 128)
    public String getSessionId() {
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
