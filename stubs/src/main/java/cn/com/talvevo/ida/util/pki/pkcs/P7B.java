/*
 * Stand-in for the vendor's PKI toolkit (cn.com.talvevo.ida.util.pki), which can't be had:
 * a small working replacement written from the project's calls, over the JDK and BouncyCastle 1.46.
 */
package cn.com.talvevo.ida.util.pki.pkcs;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509CertificateStructure;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/** A PKCS#7 certificate bundle (.p7b), in DER, Base64 or PEM. */
public class P7B {

	public P7B() {
	}

	/** The certificates of the bundle, in their order. */
	public X509Cert[] parseP7b(byte[] data) throws PKIException {
		try {
			org.bouncycastle.asn1.pkcs.ContentInfo ci = org.bouncycastle.asn1.pkcs.ContentInfo.getInstance(
					org.bouncycastle.asn1.ASN1Object.fromByteArray(Parser.readDER(data)));
			org.bouncycastle.asn1.ASN1Set certs = org.bouncycastle.asn1.pkcs.SignedData.getInstance(ci.getContent())
					.getCertificates();
			X509Cert[] result = new X509Cert[certs == null ? 0 : certs.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = new X509Cert(X509CertificateStructure.getInstance(certs.getObjectAt(i)));
			}
			return result;
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException(PKIException.DECODE_ERR, "not a PKCS#7 certificate bundle", e);
		}
	}
}
