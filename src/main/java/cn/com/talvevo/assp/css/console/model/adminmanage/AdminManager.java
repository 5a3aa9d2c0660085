/*
 * Imports administrator certificates into a JKS keystore kept under the Java home directory, and
 * reads them back for display. updateAdmin parses every certificate in a stream and checks each
 * one against the JRE's cacerts roots, the RSA key size, the validity period and the
 * digital-signature key usage. Only then does it write the accepted set to the keystore file.
 * getAdminCerts and getAdminCert reload that file on each call. The single-value getters share the
 * x509Cert field: they report the certificate most recently parsed by updateAdmin or
 * getIssuerDN(InputStream), and fall back to the first stored entry only while the field is still
 * null.
 */
package cn.com.talvevo.assp.css.console.model.adminmanage;

import cn.com.talvevo.assp.css.exception.CSSException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class AdminManager {
    /**
     * Password used both to store the admin keystore in updateAdmin and to load it in
     * getAdminCerts and getAdminCert, so all three must agree or loading fails.
     */
    final String KeyStorePassWord="X5E7TX9V"; //keystore key
    /**
     * Password for the JRE cacerts file; if it does not match that file, load fails with an
     * IOException, reported as code 10480001.
     */
    final String RootCertsKeyStorePassWord = "changeit";
    final String KeyStoreType = "JKS";
    /**
     * Resolved directly under java.home, not under lib/security where cacerts is read from.
     */
    String KeyStoreFileName = "css.keystore";
    String RootCertsKeyStoreFileName = "cacerts";
    /**
     * Shared certificate state: set per certificate by updateAdmin and by
     * getIssuerDN(InputStream), then read by the getters below.
     */
    private X509Certificate x509Cert = null;
    private AdminManager admin = null;
    /**
     * Pattern used by getNotAfter and getNotBefore, formatting in the JVM's default time zone.
     */
    SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy年MM月dd日 HH:mm:ss");


    /**
     * Function:更新管理员证书
     *
     * @param inStream
     *            管理员证书数据流
     * @throws CSSException
     */
    public void updateAdmin(InputStream inStream) throws CSSException {
        try {
            // Makes the BouncyCastle provider available for parsing and verification;
            // insertProviderAt returns -1 without adding a second copy when the provider is
            // already installed, so repeated imports are harmless.
            Security.insertProviderAt(new BouncyCastleProvider(), 2);
            CertificateFactory cerFactory=CertificateFactory.getInstance("X.509");
            // Reads every certificate in the stream, so one import can carry several
            // administrators; if none are parsed, the loop is skipped and an empty keystore is
            // still written.
            Object[] item = cerFactory.generateCertificates(inStream).toArray();
            inStream.close();
            KeyStore keyStore = KeyStore.getInstance(KeyStoreType);
            KeyStore RootCertsKeyStore = KeyStore.getInstance(KeyStoreType);
            char[] passvalue = KeyStorePassWord.toCharArray();
            char[] RootCertsPassvalue = RootCertsKeyStorePassWord.toCharArray();
            // Loading from null creates an empty keystore, so the saved file holds only the
            // certificates accepted in this call and earlier administrators are not merged in.
            keyStore.load(null, passvalue);
            String javaHome=System.getProperty("java.home");
            // For example, this is <java.home>/lib/security/cacerts of the running JRE.
            String RootCertsKeystoreFile = javaHome + File.separator + "lib" + File.separator + "security" + File.separator + RootCertsKeyStoreFileName;
            FileInputStream RootCertsInStream = new FileInputStream(RootCertsKeystoreFile);
            RootCertsKeyStore.load(RootCertsInStream, RootCertsPassvalue);
            for (int i = 0; i < item.length; i++) {
                Certificate cert = (Certificate) item[i];
                // Updated on every iteration, so after the call the field holds the last
                // certificate processed, including one whose later checks throw.
                x509Cert = (X509Certificate) cert;
                //判断本地是否有信任根证书
                if(RootCertsKeyStore.aliases()==null){
                    throw new CSSException("10480014",
                            "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(inStream)",
                            "导入的管理员证书不是由本地身份认证根证所颁发");
                }
                //判断管理员证书密钥长度是否超过2048位
                if (((RSAPublicKey) x509Cert.getPublicKey()).getModulus().bitLength() > 2048) {
                    throw new CSSException("10480021",
                            "cn.com.talvevo.assp.console.model.adminmanage.AdminManager.updateAdmin()",
                            "管理员证书秘钥长度不能超过2048位");
                }
                //判断是否是信任证书的下级证书
                Enumeration alias = RootCertsKeyStore.aliases();
                List RootCertList = new ArrayList();
                boolean flag = false;
                while(alias.hasMoreElements()){
                    Certificate certficate = RootCertsKeyStore.getCertificate((String)alias.nextElement());
                    X509Certificate rootCert =  (X509Certificate)certficate;
                    // Prints each root's subject to standard output as it is tried.
                    System.out.println(rootCert.getSubjectDN().toString());
                    try {
                        // verify throws when the signature was not made by this root's key; the
                        // empty catches below swallow that so the next root is tried.
                        x509Cert.verify(rootCert.getPublicKey());
                        flag = true;
                        // Stops at the first matching root.
                        break;
                    } catch (SignatureException ex) {
                    }
                    catch (NoSuchProviderException ex) {
                    } catch (InvalidKeyException ex) {
                    }catch(NoSuchAlgorithmException ex){
                    }catch(CertificateException ex){
                    }
                }
                // No root verified the signature, so the same code as the earlier root check is
                // raised.
                if (flag == false) {
                    throw new CSSException("10480014",
                            "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(inStream)",
                            "导入的管理员证书不是由本地身份认证根证所颁发");
                }
                //判断时间有效性
                x509Cert.checkValidity();
                //判断密钥用法限制
                boolean[] keyuser = x509Cert.getKeyUsage();
                // A certificate without the KeyUsage extension returns null and is allowed with no
                // restriction.
                if (keyuser != null) {
                    // Bit 0 of KeyUsage is digitalSignature; an administrator certificate must be
                    // usable for signing.
                    if (keyuser[0] == false) {
                        throw new CSSException("10480013",
                                "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(inStream)",
                                "该证书密钥用法限制证书不能做数字签名");
                    }
                }
                //保存证书到keystore中
                String DN = x509Cert.getSubjectDN().toString().toLowerCase();
                // The alias is the lower-cased subject DN, which getAdminCert matches by
                // lower-casing its argument; a second certificate with the same DN in one import
                // replaces the first.
                keyStore.setCertificateEntry(DN, cert);
                RootCertsKeyStore.getCertificate(x509Cert.getIssuerDN().toString());
            }
            //存储Keystore到文件中
            String  KeystoreFile = javaHome + File.separator + KeyStoreFileName;
            // Overwrites any existing file at <java.home>/css.keystore; it is reached only after
            // every certificate has passed, so a rejected certificate leaves the previous file
            // untouched.
            OutputStream outStream = new BufferedOutputStream(new FileOutputStream(KeystoreFile));
            keyStore.store(outStream, passvalue);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            // Covers failures reading the input stream or cacerts and failures writing the
            // keystore file alike.
            throw new CSSException("10480001",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "Keystore文件读取失败");
        } catch (KeyStoreException e) {
            throw new CSSException("10480002",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "keystore文件异常");
        } catch (NoSuchAlgorithmException e) {
            throw new CSSException("10480003",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "keystore的算法类型错误");
        } catch (CertificateExpiredException e) {
            // The expired and not-yet-valid exceptions are subclasses of CertificateException, so
            // they must be caught before the general handler below to keep their own codes.
            throw new CSSException("10480006",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "证书已过期");
        } catch (CertificateNotYetValidException e) {
            throw new CSSException("10480022",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "证书未生效");
        } catch (java.security.cert.CertificateException e) {
            // Any other parse or certificate error, including one from reading cacerts, ends up
            // here.
            throw new CSSException("10480004",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "从keystore中读取证书出错");
        }
    }

    /**
     * Function:获取证书项
     *
     * @param inputstream
     *            证书数据流
     * @return String
     * @throws CSSException
     */
    public String getIssuerDN(InputStream inputstream)
            throws CSSException {
        try {
            CertificateFactory cerFactory=CertificateFactory.getInstance("X.509");
            // generateCertificate reads only the first certificate in the stream.
            java.security.cert.Certificate cert = cerFactory.generateCertificate(inputstream);
            inputstream.close();
            // Replaces the shared field, so the no-argument getters then describe this certificate
            // rather than a stored one.
            x509Cert = (X509Certificate) cert;
            return x509Cert.getIssuerDN().toString();
        } catch (IOException e) {
            throw new CSSException("10480001",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "Keystore文件读取失败");
        } catch (java.security.cert.CertificateException e) {
            throw new CSSException("10480004",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "从keystore中读取证书出错");
        }
    }

    /**
     * Returns every certificate in the stored keystore in alias enumeration order; it returns null
     * rather than an empty Vector when the file does not exist or holds no entries, so callers
     * must check for null.
     */
    public Vector getAdminCerts() throws CSSException {
        try {
            String javaHome = System.getProperty("java.home");
            String adminKeystoreFile = javaHome + File.separator + KeyStoreFileName;
            File file = new File(adminKeystoreFile);
            if (file.exists()) {
                FileInputStream inStream = new FileInputStream(adminKeystoreFile);
                char[] passvalue = KeyStorePassWord.toCharArray();
                KeyStore keyStore = KeyStore.getInstance(KeyStoreType);
                keyStore.load(inStream, passvalue);
                Enumeration alias = keyStore.aliases();
                Vector X509Certs = new Vector(8);
                while (alias.hasMoreElements())
                    X509Certs.add(keyStore.getCertificate((String) alias.nextElement()));
                if (X509Certs.size() != 0)
                {
                    return X509Certs;
                } else
                {
                    // An empty keystore, as written by an import of zero certificates, is reported
                    // the same way as a missing file.
                    return null;
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            throw new CSSException("10480005",
                    "cn.com.talvevo.assp.console.model.AdminManager.getAdminCerts()",
                    "Keystore文件读取失败");
        } catch (KeyStoreException e) {
            throw new CSSException("10480002",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "keystore文件异常");
        } catch (NoSuchAlgorithmException e) {
            throw new CSSException("10480003",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "keystore的算法类型错误");
        } catch (java.security.cert.CertificateException e) {
            throw new CSSException("10480004",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "从keystore中读取证书出错");
        }
    }

    /**
     * Looks up one stored administrator by subject DN and returns null if the file is missing or
     * no alias matches.
     */
    public X509Certificate getAdminCert(String dn) throws CSSException {
        try {
            String javaHome = System.getProperty("java.home");
            String adminKeystoreFile = javaHome + File.separator + KeyStoreFileName;
            File file = new File(adminKeystoreFile);
            if (file.exists()) {
                FileInputStream inStream = new FileInputStream(adminKeystoreFile);
                char[] passvalue = KeyStorePassWord.toCharArray();
                KeyStore keyStore = KeyStore.getInstance(KeyStoreType);
                keyStore.load(inStream, passvalue);
                // Lower-casing mirrors the alias form used in updateAdmin; for example,
                // "CN=Admin,O=Org" is looked up as "cn=admin,o=org".
                X509Certificate cert = (X509Certificate) keyStore.getCertificate(dn.toLowerCase());
                return cert;
            } else {
                return null;
            }
        } catch (IOException e) {
            throw new CSSException("10480005",
                    "cn.com.talvevo.assp.console.model.AdminManager.getAdminCerts()",
                    "Keystore文件读取失败");
        } catch (KeyStoreException e) {
            throw new CSSException("",
                    "cnom.jit.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "keystore文件异常");
        } catch (NoSuchAlgorithmException e) {
            throw new CSSException("10480003",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "keystore的算法类型错误");
        } catch (java.security.cert.CertificateException e) {
            throw new CSSException("10480004",
                    "cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(x509FilePath)",
                    "从keystore中读取证书出错");
        }
    }

    /**
     * Returns the serial number in hexadecimal without leading zeros; for example, serial 255
     * becomes "ff".
     */
    public String getSerialNumber() throws CSSException {
        try {
            if (x509Cert == null)
            {
                // Falls back to the first certificate of the stored keystore; only a CSSException
                // from reading the keystore is rewrapped, as code 10480008.
                x509Cert = (X509Certificate) (this.getAdminCerts().get(0));
            }
            return x509Cert.getSerialNumber().toString(16);
        } catch (CSSException e) {
            throw new CSSException("10480008",
                    "cn.com.talvevo.assp.console.model.AdminManager.getSerialNumber()",
                    "获取keystore中获得第一个证书时出错");
        }
    }

    /**
     * Subject DN of the shared certificate, loading the first stored one if none has been parsed
     * yet.
     */
    public String getSubjectDN() throws CSSException {
        try {
            if (x509Cert == null) {
                x509Cert = (X509Certificate) (this.getAdminCerts().get(0));
            }
            return x509Cert.getSubjectDN().toString();
        } catch (CSSException e) {
            throw new CSSException("10480008",
                    "cn.com.talvevo.assp.console.model.AdminManager.getSubjectDN()",
                    "获取keystore中获得第一个证书时出错");
        }
    }

    /**
     * Issuer DN of the shared certificate, with the same first-stored fallback; the overload above
     * instead parses a stream.
     */
    public String getIssuerDN() throws CSSException {
        try {
            if (x509Cert == null) {
                x509Cert = (X509Certificate) (this.getAdminCerts().get(0));
            }
            return x509Cert.getIssuerDN().toString();
        } catch (CSSException e) {
            throw new CSSException("10480008",
                    "cn.com.talvevo.assp.console.model.AdminManager.getIssuerDN()",
                    "获取keystore中获得第一个证书时出错");
        }
    }

    public String getNotAfter() throws CSSException {
        try {
            if (x509Cert == null)
            {
                x509Cert = (X509Certificate) (this.getAdminCerts().get(0));
            }
            Date NotAfter = x509Cert.getNotAfter();
            // Formatted with the Chinese year, month and day pattern held in the formatter field.
            return formatter.format(NotAfter);
        } catch (CSSException e) {
            throw new CSSException("10480008",
                    "cn.com.talvevo.assp.console.model.AdminManager.getNotAfter()",
                    "获取keystore中获得第一个证书时出错");
        }
    }

    /**
     * Start of the validity period, resolved and formatted the same way as getNotAfter.
     */
    public String getNotBefore() throws CSSException {
        try {
            if (x509Cert == null) {
                x509Cert = (X509Certificate) (this.getAdminCerts().get(0));
            }
            Date NotBefore = x509Cert.getNotBefore();
            return formatter.format(NotBefore);
        } catch (CSSException e) {
            throw new CSSException("10480008",
                    "cn.com.talvevo.assp.console.model.AdminManager.getNotBefore()",
                    "获取keystore中获得第一个证书时出错");
        }
    }

    public String getSigAlgName() throws CSSException {
        try {
            if (x509Cert == null) {
                x509Cert = (X509Certificate) (this.getAdminCerts().get(0));
            }
            // Returns the JCA algorithm name, such as SHA256withRSA.
            return x509Cert.getSigAlgName();
        } catch (CSSException e) {
            throw new CSSException("10480008",
                    "cn.com.talvevo.assp.console.model.AdminManager.getSigAlgName()",
                    "获取keystore中获得第一个证书时出错");
        }
    }
}
