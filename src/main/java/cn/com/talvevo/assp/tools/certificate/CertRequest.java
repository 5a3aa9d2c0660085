/*
 * Generates an RSA key pair through the shared Constants.session and builds a base64 PKCS#10
 * request signed with SHA1withRSAEncryption. The request is wrapped between BEGIN/END CERTIFICATE
 * REQUEST lines, and both key forms are kept in fields for the getters. The getters return null
 * until a request has been generated, and each generation replaces all four key fields.
 * getKeyStore is independent of that flow: it puts a caller-supplied key and a certificate file
 * into a new keystore of type Constants.CERT_REQ_TYPE and writes it to disk.
 */
package cn.com.talvevo.assp.tools.certificate;

import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.Constants;
import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class CertRequest {

    // p10请求格式
    private final String head = "-----BEGIN CERTIFICATE REQUEST-----";

    private final String end = "-----END CERTIFICATE REQUEST-----";

    // 私钥
    private JKey prvJKey = null;
    // 私钥
    private Key prvKey = null;
    // 公钥
    private JKey pubJKey = null;
    // 公钥
    private Key pubKey = null;

    /**
     * 生成证书请求
     * @param _strDN
     * @param _intKeyLen
     * @return
     * @throws PKIException
     */
    public String generateCertificationRequestData_B64(String _strDN,
            int _intKeyLen) throws PKIException {
        byte[] tByteReq = null;

        PKCS10 p10 = new PKCS10(Constants.session);

        GenKeyAttribute engKeyAtt = new GenKeyAttribute();
        Mechanism mechanism = null;
        // 生成密钥对
        mechanism = new Mechanism("RSA");
        // The key length is passed to the session unchecked, so any length the session rejects
        // fails here.
        JKeyPair keyPair = Constants.session.generateKeyPair(mechanism, _intKeyLen);

        prvJKey = keyPair.getPrivateKey();
        // Conversion to java.security.Key happens before the request is built, so the fields are
        // already filled even if request generation then fails.
        prvKey = Parser.convertKey(prvJKey);
        pubJKey = keyPair.getPublicKey();
        pubKey = Parser.convertKey(pubJKey);

        try {
            //生成证书pkcs10请求信息
            tByteReq = p10.generateCertificationRequestData_B64("SHA1withRSAEncryption",
                    _strDN, pubJKey, null, prvJKey);
        } catch (Exception e) {
            // Any failure while building the request is rethrown with code -19904005 and the
            // cause's text appended.
            throw new PKIException("-19904005",
                    "产生证书请求数据错误" + e.toString(), e);
        }

        StringBuffer sb = new StringBuffer();
        sb.append(head).append("\r\n");
        // Result is header, CRLF, processed base64 body, CRLF, footer, with no trailing line
        // break.
        sb
                .append(
                        GlobalMethod.processBase64Code(new String(tByteReq)))
                .append("\r\n");
        sb.append(end);

        return sb.toString();
    }

    /**
     * 返回私钥
     * 
     * @return prvJKey
     */
    public JKey getPrvJKey() {
        return prvJKey;
    }

    /**
     * 私钥
     * 
     * @return prvKey
     */
    public Key getPrvKey() {
        return prvKey;
    }

    /**
     * 返回公钥
     * 
     * @return pubJKey
     */
    public JKey getPubJKey() {
        return pubJKey;
    }

    /**
     * 公钥
     * 
     * @return pubKey
     */
    public Key getPubKey() {
        return pubKey;
    }

    /**
     * 将证书和私钥保存到keystore文件。
     * 
     * @param _strCertFile
     * @param key
     * @param _strPwd
     * @param _strFileOutPath
     */
    public void getKeyStore(String _strCertFile, Key key, String _strPwd,
            String _strFileOutPath) throws CinasException {

        try {
            // The output file is opened first, so it is created or truncated even when a later
            // step throws.
            FileOutputStream ksos = new FileOutputStream(_strFileOutPath);
            KeyStore ks = KeyStore.getInstance(Constants.CERT_REQ_TYPE);
            char[] password = _strPwd.toCharArray();
            //对keyStore进行初始化
            ks.load(null, password);
            // 读取证书文件
            CertificateFactory cf = CertificateFactory.getInstance("X.509");// 得到证书文件实例
            // 读出证书文件
            FileInputStream tFisCert = new FileInputStream(_strCertFile);
            // 将读出的文件转化成证书形式
            Certificate tSitCert = cf.generateCertificate(tFisCert);
            // The chain holds only this one certificate; no issuer certificates are added.
            Certificate[] certifcates = new Certificate[1]; // 生成证书链
            certifcates[0] = tSitCert;

            // The certificate file is read a second time so its subject DN can serve as the entry
            // alias.
            CertVerify cert = new CertVerify(new FileInputStream(_strCertFile));
            // 设置密钥
            ks.setKeyEntry(cert.getSubject(true), key, password, certifcates);
            // 下面就是保存生成的证书和密钥的keystore到文件的代码。其中参数ksos对应一个FileOutputStream。
            ks.store(ksos, password);
            ksos.close();
            
        } catch (KeyStoreException kse) {
            kse.printStackTrace();
            throw new CinasException("-19904000",
                    "获取KeySotre异常" + kse.toString());
        } catch (FileNotFoundException fnfe) {
            // This is caught before IOException because it is a subclass. It covers a missing
            // certificate file as well as an output path that cannot be opened.
            throw new CinasException(
                    "-19904001",
                    "获取KeySotre，证书文件不存在");
        } catch (IOException fnfe) {
            throw new CinasException("-19904002",
                    "获取KeySotre，读取证书文件错误");
        } catch (CertificateException ce) {
            throw new CinasException(
                    "-19904003",
                    "获取KeySotre，加载证书对象错误");
        } catch (NoSuchAlgorithmException nsae) {
            throw new CinasException(
                    "-19904004",
                    "获取KeySotre，算法不支持错误");
        } catch (PKIException pkie) {
            // Errors from CertVerify keep their original code and description.
            throw new CinasException(pkie.getErrCode(),pkie.getErrDesc());
        }

    }
}
