/*
 * Identifies a certificate by its issuer name and serial number so that it can serve as a
 * hash-table key. Each constructor fills the same two fields, taking them from a certificate, from
 * a parsed or string issuer name, or from a PKCS#7 IssuerAndSerialNumber. hashCode and equals both
 * work from the issuer's string form joined to the decimal serial.
 */
package cn.com.talvevo.sirius.util;

import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.math.BigInteger;

/**
 * 以证书签发者和序列号标识证书，可用作散列表的键。
 */
public class IssuerAndSerialNumberHashSafty {
    private X509Name issuerName = null;

    private BigInteger serialNumber = null;

    public IssuerAndSerialNumberHashSafty(X509Cert cert) {
        this.issuerName = cert.getX509NameIssuer();
        this.serialNumber = cert.getSerialNumber();
    }

    public IssuerAndSerialNumberHashSafty(X509Name issuerName,
                            BigInteger serialNumber) {
        this.issuerName = issuerName;
        this.serialNumber = serialNumber;
    }

    public IssuerAndSerialNumberHashSafty(String issuerName,
                            BigInteger serialNumber) {
        this.issuerName = new X509Name(issuerName);
        this.serialNumber = serialNumber;
    }
    
    public IssuerAndSerialNumberHashSafty(IssuerAndSerialNumber issuerAndSerialNumber) {
        this.issuerName = issuerAndSerialNumber.getName();
        this.serialNumber = issuerAndSerialNumber.getCertificateSerialNumber().getValue();
    }

    @Override
    public int hashCode() {
        // The issuer string is followed directly by the decimal serial. For example, issuer "CN=A"
        // with serial 255 gives "CN=A255".
        String temp = issuerName.toString() + serialNumber.toString();
        return temp.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IssuerAndSerialNumberHashSafty) {
            // Equality is decided only by comparing the two hashCode values.
            return hashCode() == ((IssuerAndSerialNumberHashSafty) other).hashCode();
        } else {
            return false;
        }
    }

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Issuer: ");
		// toString tolerates null fields and prints an empty value for each one.
		if (issuerName != null) {
			buf.append(issuerName.toString());
		}
		buf.append("; ");
		// The serial is printed in hexadecimal here, unlike the decimal form used for hashing, so
		// 255 shows as SN=0xff.
		buf.append("SN=0x");
		if (serialNumber != null) {
			buf.append(serialNumber.toString(16));
		}
		return buf.toString();
	}
}
