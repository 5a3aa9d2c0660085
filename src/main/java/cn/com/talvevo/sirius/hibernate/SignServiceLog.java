/*
 * JPA entity mapped to the SIGN_SERVICE_LOG table. Its properties and getters come from
 * AbstractSignServiceLog, and this class adds only a serial version id and a toString for logging.
 */
package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The java persistence class for SignServiceLog table.
 * 
 * @see AbstractSignServiceLog
 * @see SignServiceLogDAO
 */
@Entity
@Table(name = "SIGN_SERVICE_LOG")
public class SignServiceLog extends AbstractSignServiceLog implements
		Serializable {
	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8057831843817985998L;

	/**
	 * Lists every field; the private key blob is masked and not included.
	 */
	public String toString() {
		// Entries are joined as "Label : [value], " and the last one has no trailing separator.
		// Null values print as "null" because string concatenation is used.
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
		buf.append("SignCertificate :     [" + getSignerCertificateBlob()
				+ "], ");
		buf.append("SignedData :          [" + getSignedData() + "], ");
		buf.append("SignedDataType :      [" + getSignedDataType() + "], ");
		// Written as four asterisks whatever the stored value; the private key getter is never
		// called here.
		buf.append("SignPrivateKey :      [****], ");
		buf.append("SignStatus :          [" + getSignStatus() + "], ");
		buf.append("SourceData :          [" + getSourceData() + "], ");
		buf.append("SourceType :          [" + getSourceType() + "], ");
		buf.append("SessionId :           [" + getSessionId() + "], ");
		buf.append("ServiceLogId :        [" + getServiceLogId() + "], ");
		buf.append("AccessedTime :        [" + getAccessedTime() + "], ");
		buf.append("FinishedTime :        [" + getFinishedTime() + "]");
		return buf.toString();
	}
}
