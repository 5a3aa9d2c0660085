/*
 * Binds the AbstractLicenseVerifyCertTrail state to the LICENSE_VERIFY_CERT_TRAIL table as a
 * Hibernate entity; its constructors only pass values up to the superclass.
 */
package cn.com.talvevo.sirius.hibernate;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "LICENSE_VERIFY_CERT_TRAIL")
public class LicenseVerifyCertTrail extends AbstractLicenseVerifyCertTrail implements Serializable {

    private static final long serialVersionUID = 8524979703921584888L;

    public LicenseVerifyCertTrail() {
    }

    public LicenseVerifyCertTrail(String signerCertSubject,String signerCertIssuer,Date lastUpdateTime) {
        super(signerCertSubject,signerCertIssuer,lastUpdateTime);
    }

    /**
     * Adds the certificate serial number to the subject, issuer and last-update time that the
     * shorter constructor takes.
     */
    public LicenseVerifyCertTrail(String signerCertSubject,String signerCertIssuer,
                String signerCertSerialNumber,Date lastUpdateTime ) {
        super(signerCertSubject,signerCertIssuer,signerCertSerialNumber,lastUpdateTime);
    }
}
