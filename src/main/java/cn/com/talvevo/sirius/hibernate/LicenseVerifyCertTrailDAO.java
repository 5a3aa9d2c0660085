/*
 * Declares data access for LicenseVerifyCertTrail rows: save, delete, lookup by key, by example or
 * by property, merge, and reattaching to a session.
 */
package cn.com.talvevo.sirius.hibernate;

import java.util.List;

public interface LicenseVerifyCertTrailDAO {

    /**
     * These constants name entity properties for findByProperty and match the subject, issuer and
     * serial-number finders.
     */
    public static final String SIGNER_CERT_SUBJECT = "signerCertSubject";

    public static final String SIGNER_CERT_ISSUER  = "signerCertIssuer";

    public static final String SIGNER_CERT_SERIAL_NUMBER = "signerCertSerialNumber";

    public void save(LicenseVerifyCertTrail transientInstance);

    public void delete(LicenseVerifyCertTrail persistentInstance);

    public LicenseVerifyCertTrail findById(java.lang.Integer id);

    /**
     * Takes a sample instance as the search template rather than a property name and value.
     */
    public List<LicenseVerifyCertTrail> findByExample(LicenseVerifyCertTrail instance);

    public List<LicenseVerifyCertTrail> findByProperty(String propertyName,Object value);

    public List<LicenseVerifyCertTrail> findBySignerCertSubject(Object signerCertSubject);

    public List<LicenseVerifyCertTrail> findBySignerCertIssuer(Object signerCertIssuer);

    public List<LicenseVerifyCertTrail> findBySignerCertSerialNumber(Object signerCertSerialNumber);

    public List<LicenseVerifyCertTrail> findAll();

    public LicenseVerifyCertTrail merge(LicenseVerifyCertTrail detachedInstance);

    public void attachDirty(LicenseVerifyCertTrail instance);

    public void attachClean(LicenseVerifyCertTrail instance);
}
