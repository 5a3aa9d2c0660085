/*
 * JPA entity for VERIFY_SERVICE_LOG rows, with accessors inherited from AbstractVerifyServiceLog.
 * Besides the serialization id, it only adds a toString that renders each logged verification
 * value on one line.
 */
package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "VERIFY_SERVICE_LOG")
public class VerifyServiceLog extends AbstractVerifyServiceLog implements Serializable {

    /**
     * The fixed id keeps serialized copies compatible; a new value makes existing serialized forms
     * unreadable.
     */
    private static final long serialVersionUID = 3472876100343098220L;

    // Constructors

    /** default constructor */
    public VerifyServiceLog() {
    }

    /**
     * Emits "Label : [value], " pieces in a set order, with a space after each comma, unlike the
     * TSA log's format; null values show as "null". The SignCertificate label reads
     * getSignerCertificateBlob().
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("ClientAuthType :      [" + getClientAuthType() + "], ");
        buf.append("ClientIp :            [" + getClientIp() + "], ");
        buf.append("ClientPrincipal :     [" + getClientPrincipal() + "], ");
        buf.append("DigestAlgorithm :     [" + getDigestAlgorithm() + "], ");
        buf.append("HashData :            [" + getHashData() + "], ");
        buf.append("RequestContent :      [" + getRequestContent() + "], ");
        buf.append("RequestContentType :  [" + getRequestContentType() + "], ");
        buf.append("ResponseContent :     [" + getResponseContent() + "], ");
        buf.append("ResponseContentType : [" + getResponseContentType() + "], ");
        buf.append("SignAlgorithm :       [" + getSignAlgorithm() + "], ");
        buf.append("SignCertificate :     [" + getSignerCertificateBlob() + "], ");
        buf.append("SignedData :          [" + getSignedData() + "], ");
        buf.append("SignedDataType :      [" + getSignedDataType() + "], ");
        buf.append("VerifyStatus :        [" + getVerifyStatus() + "], ");
        buf.append("SourceData :          [" + getSourceData() + "], ");
        buf.append("SessionId :           [" + getSessionId() + "], ");
        buf.append("ServiceLogId :        [" + getServiceLogId() + "], ");
        buf.append("AccessedTime :        [" + getAccessedTime() + "], ");
        // The final piece has no separator, so the text ends with "]".
        buf.append("FinishedTime :        [" + getFinishedTime() + "]");
        return buf.toString();
    }
}
