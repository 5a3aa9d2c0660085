/*
 * Loads trusted root certificates, from certificate files or from a JKS keystore, into one map
 * keyed by each certificate's reversed subject DN. Each value is a per-certificate map holding the
 * wrapper, DN, serial number, issuer, public key and ASN.1 structure under Constants keys, which
 * CertVerify's chain walk and the CRL loader read. A lazily created single instance keeps the last
 * built map for getHashRootCert.
 */
package cn.com.talvevo.assp.tools.certificate;

import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.ida.util.pki.PKIException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

public class InitCert {

    protected static InitCert initCert = null;
    private final String KeyStoreType = "JKS";
    /**
     * Replaced, not merged, by each load call, so a later load drops roots from an earlier one.
     */
    protected HashMap hmRootCert = null;

    private InitCert() {

    }

    public static InitCert getInstance() {
        if (initCert == null) {
            initCert = new InitCert();
        }
        return initCert;
    }

    /**
     * Reads each listed path as a certificate file, so PEM, Base64 and DER files are all accepted.
     * The first failure aborts the loop with a CinasException; a later certificate with the same
     * subject DN replaces an earlier one.
     */
    public HashMap getHmRootCert(ArrayList alRootCert) throws CinasException {
        hmRootCert = new HashMap();
        for (int i = 0; i < alRootCert.size(); i++) {
            //创建证书对象
            String strRootCert = (String) alRootCert.get(i);
            try {
                CertVerify x509Cert = new CertVerify(new FileInputStream(
                        strRootCert));
          
                HashMap hmCert = new HashMap();
                hmCert.put(Constants.CERT_X509CERT, x509Cert);
                hmCert.put(Constants.CERT_DN, x509Cert.getSubject(true));
                hmCert.put(Constants.CERT_SN, x509Cert.getSerialNumber());
                hmCert.put(Constants.CERT_ISSUER, x509Cert.getIssuer(true));
                hmCert.put(Constants.CERT_PUBKEY, x509Cert.getPublicKey());
                hmCert.put(Constants.CERT_STRUCTURE, x509Cert.getCertStructure());
                // Keyed by reversed subject DN so CertVerify can find an issuer by its own
                // getIssuer(true).
                hmRootCert.put(x509Cert.getSubject(true), hmCert);
            } catch (FileNotFoundException fnfe) {
                fnfe.printStackTrace();
                throw new CinasException("-19901000",
                        "初始化信任根证书，文件不存在 " + strRootCert);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw new CinasException("-19901000",
                        "初始化信任根证书，文件不存在 " + strRootCert);
            } catch (PKIException pkie) {
                pkie.printStackTrace();
                throw new CinasException(pkie.getErrCode(), pkie.getErrDesc());
            }
        }
        return hmRootCert;
    }

    /**
     * Opens the file as a JKS keystore with the given password and loads the certificate of every
     * alias, re-parsing its DER encoding through CertVerify. A PKIException keeps its code; any
     * other failure, such as a wrong password, becomes -19901000 with the method name.
     */
    public HashMap getHmRootCertFromKeystore(String keystoreFile,
            String keyStorePassWord) throws CinasException {
        FileInputStream inStream = null;
       KeyStore keyStore = null;
        try {
            hmRootCert = new HashMap();
            inStream = new FileInputStream(keystoreFile);
keyStore= KeyStore.getInstance(KeyStoreType);
				char[] passvalue = keyStorePassWord.toCharArray();
				keyStore.load(inStream, passvalue);
				 Enumeration e = keyStore.aliases();
				 //将密钥库中各证书的信息载入信任根证书表
				 while(e.hasMoreElements()) {
					 String aliasesName = (String)e.nextElement();
					  Certificate cert = keyStore.getCertificate(aliasesName);
					  X509Certificate Cert = null;
							  // A certificate that is not X.509 makes this cast throw, which is
							  // reported as -19901000.
							  Cert = (X509Certificate) cert;
							  CertVerify x509Cert = null;
							  x509Cert = new CertVerify(Cert.getEncoded());	
							  HashMap hmCert = new HashMap();
							  hmCert.put(Constants.CERT_X509CERT, x509Cert);
							  hmCert.put(Constants.CERT_DN, x509Cert.getSubject(true));
							  hmCert.put(Constants.CERT_SN, x509Cert.getSerialNumber());
							  hmCert.put(Constants.CERT_ISSUER, x509Cert.getIssuer(true));
							  hmCert.put(Constants.CERT_PUBKEY, x509Cert.getPublicKey());
							  hmCert.put(Constants.CERT_STRUCTURE, x509Cert.getCertStructure());
							  hmRootCert.put(x509Cert.getSubject(true), hmCert);
				  }
           
        } catch (PKIException pkie) {
            pkie.printStackTrace();
            throw new CinasException(pkie.getErrCode(), pkie.getErrDesc());
        }catch (Exception ex) {  
			throw new CinasException("-19901000", getClass()
					.getName() + ".getHmRootCertFromKeystore", ex.getMessage());

		}
        return hmRootCert;
    }
    public HashMap getHashRootCert(){
    	return hmRootCert;
    }

}
