/*
 * Builds signing clients from a PKCS#12 key file, given either as a stream with its password or as
 * a properties stream naming the file path and password. The second path opens the named file and
 * passes it to the first. There the keystore is loaded and decrypted, and its private key and
 * certificate go into a new client together with a session opened on the JSOFT_LIB library.
 */
package cn.com.talvevo.client;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class JITSignClientFactory {

	public static JITSignClientFactory newInstance()
			throws CSSException {
		return new JITSignClientFactory();
	}

	public JITSignClient getClient(InputStream pfxCert,
			char[] password) throws CSSException {
		JITSignClientImpl client = new JITSignClientImpl();
		try {
			PKCS12 p12 = new PKCS12();
			p12.load(pfxCert);
			p12.decrypt(password);
			client.setPrivateKey(p12.getPrivateKey());
			client.setSignerPublicCert(p12.getCertificate());
			client.setSession(getSoftSession());
			return client;
		} catch (PKIException e) {
			// PKI failures are rethrown as CSSException, keeping their error code and description.
			throw new CSSException(e.getErrCode(), e.getErrDesc(), e);
		}
	}

	public JITSignClient getClient(InputStream configFile) throws CSSException {

		Properties configFileProp = new Properties();
		try {
			configFileProp.load(configFile);
		} catch (IOException e) {
			throw new CSSException("载入配置文件失败！", e);
		}
		String pfxPath = configFileProp.getProperty("PFX_PATH");
		String pfxPassword = configFileProp.getProperty("PFX_PWD");

		FileInputStream pfxCert = null;
		try {
			pfxCert = new FileInputStream(pfxPath);
		} catch (FileNotFoundException e) {
			// A missing key file is reported under error code 10480010.
			throw new CSSException("10480010", "证书文件没有找到");
		}
		return getClient(pfxCert, pfxPassword.toCharArray());
	}
	
	/**
	 * The JSOFT_LIB library is initialized on every call before a session is opened on it.
	 */
	protected Session getSoftSession() throws PKIException { 
        JCrypto jCrypto = JCrypto.getInstance(); 
        jCrypto.initialize("JSOFT_LIB",null); 
        return jCrypto.openSession("JSOFT_LIB"); 
    }
}
