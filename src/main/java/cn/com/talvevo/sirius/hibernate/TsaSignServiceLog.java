/*
 * Maps rows of TSA_SIGN_SERVICE_LOG as a JPA entity whose accessors are inherited from
 * AbstractTsaSignServiceLog. This subclass only fixes the serialization id and adds a toString
 * that flattens every logged value into one line for diagnostics.
 */
package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSA_SIGN_SERVICE_LOG")
public class TsaSignServiceLog extends AbstractTsaSignServiceLog implements Serializable {

    /**
     * Keeping this value fixed lets serialized instances stay readable across builds; changing it
     * makes previously serialized copies fail to deserialize.
     */
    private static final long serialVersionUID = 1683351504600188547L;

    // Constructors

    /** default constructor */
    public TsaSignServiceLog() {
    }

    /**
     * Builds "Label : [value]," segments in a fixed order by string concatenation, so a null
     * property prints as "null". Some labels differ from the getter they read: SignStatus shows
     * getTsaStatus() and SignCertificate shows getSignCertificateBlob().
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("ClientAuthType :      [" + getClientAuthType() + "],");
        buf.append("ClientIp :            [" + getClientIp() + "],");
        buf.append("ClientPrincipal :     [" + getClientPrincipal() + "],");
        buf.append("DigestAlgorithm :     [" + getDigestAlgorithm() + "],");
        buf.append("HashData :            [" + getHashData() + "],");
        buf.append("RequestContent :      [" + getRequestContent() + "],");
        buf.append("RequestContentType :  [" + getRequestContentType() + "],");
        buf.append("ResponseContent :     [" + getResponseContent() + "],");
        buf.append("ResponseContentType : [" + getResponseContentType() + "],");
        buf.append("SignAlgorithm :       [" + getSignAlgorithm() + "],");
        buf.append("SignCertificate :     [" + getSignCertificateBlob() + "],");
        buf.append("TSAData :             [" + getTsaData() + "],");
        buf.append("TSAType :             [" + getTsaType() + "],");
        buf.append("SignPrivateKey :      [" + getSignPrivateKeyBlob() + "],");
        buf.append("SignStatus :          [" + getTsaStatus() + "],");
        buf.append("SourceData :          [" + getSourceData() + "],");
        buf.append("SourceType :          [" + getSourceType() + "],");
        buf.append("SessionId :           [" + getSessionId() + "],");
        buf.append("ServiceLogId :        [" + getServiceLogId() + "],");
        buf.append("AccessedTime :        [" + getAccessedTime() + "],");
        // The last segment omits the comma, so the string ends in "]".
        buf.append("FinishedTime :        [" + getFinishedTime() + "]");
        return buf.toString();
    }
}
