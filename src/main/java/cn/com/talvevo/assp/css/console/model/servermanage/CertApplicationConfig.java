/*
 * Creates certificate requests, then validates and registers the certificates or keystores that
 * come back. The request methods generate an RSA key pair, write a serialized map of the keys
 * (and, in one path, a password) to a store file, and return a Base64 PKCS#10 request. The
 * validate methods parse an uploaded X.509 or PKCS#12 certificate and check its validity period,
 * key usage and key size. The X.509 path also checks the public key against the stored one. The
 * certificate is written out only after every check passes. The import methods hand keystores to
 * ServerConfig, adding one and then calling doSubmit.
 */
package cn.com.talvevo.assp.css.console.model.servermanage;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.certificate.CertRequest;
import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Every member is static, so callers use the class directly and no instance state is shared
 * between calls; the only shared state is the files on disk.
 */
public class CertApplicationConfig {

	/**
	 * Target JKS file for X.509 imports, built from the JVM's home directory; for example,
	 * java.home "/opt/jre" and separator "/" give "/opt/jre/csskeystore.jks".
	 */
	private static final String keyStorePath = (System
			.getProperty("java.home") + System.getProperty("file.separator"))
			+ "csskeystore.jks";

	// 私钥标识
	private static final String PRIVATEKEY = "PRIVATEKEY";

	// 公钥标识
	private static final String PUBLICKEY = "PUBLICKEY";

	// 密码标识
	private static final String PASSWORDKEY = "PASSWORDKEY";

	/**
	 * Generates an RSA pair of _intKeyLen bits through the given Session and builds a Base64
	 * request for _strDN signed with SHA1withRSA. It overwrites StoreFilePath with a map of the
	 * two keys and returns the request after processBase64Code; PKIException and any other non-IO
	 * failure map to code 10490020, IO failures to 10490003.
	 */
	public static String doSoftCertApplication(Session session, String _strDN,
			int _intKeyLen, String StoreFilePath) throws CSSException {

		byte[] tByteReq = null;

		Key prvKey = null;
		Key pubKey = null;
		ObjectOutputStream out = null;
		PKCS10 p10 = new PKCS10(session);
		GenKeyAttribute gka = new GenKeyAttribute();
		Mechanism mechanism = null;
		mechanism = new Mechanism("RSA");
		try {
			// Both forms of each key are kept: JKey for signing the request, java.security.Key for
			// serialization.
			JKeyPair keyPair = session.generateKeyPair(mechanism, _intKeyLen);

			JKey prvJKey = keyPair.getPrivateKey();
			prvKey = Parser.convertKey(prvJKey);
			JKey pubJKey = keyPair.getPublicKey();
			pubKey = Parser.convertKey(pubJKey);
			// The public key is embedded in the request and the private key signs it, so both must
			// come from the same pair.
			tByteReq = p10.generateCertificationRequestData_B64(
					"SHA1withRSAEncryption", _strDN, pubJKey, null, prvJKey);
			// Only the two key entries are written here, so a later get(PASSWORDKEY) on this file
			// returns null.
			HashMap storeKeyPassword = new HashMap(3);
			storeKeyPassword.put(PRIVATEKEY, prvKey);
			storeKeyPassword.put(PUBLICKEY, pubKey);
			// FileOutputStream creates or truncates the file, so any earlier map at this path is
			// replaced, not merged.
			out = new ObjectOutputStream(new FileOutputStream(StoreFilePath));
			out.writeObject(storeKeyPassword);
		} catch (PKIException e) {
			throw new CSSException("10490020",
					"cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doSoftCertApplication()",
					"生成base64证书请求错误，请确认证书主题、密钥长度和加密算法等是否合法！");
		} catch (IOException e) {
			throw new CSSException("10490003",
					"cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doSoftCertApplication()",
					"写对象序列化错误");

		} catch (Exception e) {

			throw new CSSException("10490020",
					"cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doSoftCertApplication()",
					"生成base64证书请求错误，请确认证书主题、密钥长度和加密算法等是否合法！");
		} finally {
			// Closing in finally releases the file even when serialization fails; a failure while
			// closing is swallowed so it cannot mask the original CSSException.
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
				}
			}
		}

		// tByteReq is non-null here because every failure above has already thrown.
		StringBuffer sb = new StringBuffer();
		sb.append(GlobalMethod.processBase64Code(new String(tByteReq)));
		return sb.toString();
	}

	/**
	 * Generates keys and a Base64 request through CertRequest, then merges the private key, public
	 * key and password into the map already stored at StoreFilePath. The file must already exist
	 * and hold a serialized Map; a missing file is an IOException and maps to code 10490003.
	 */
	public static String doCertApplication(String certDN, int keyLength,
			String password, String StoreFilePath) throws CSSException {

		String certApplicationInfo = null;
		CertRequest cr = new CertRequest();
		ObjectOutputStream out = null;
		ObjectInputStream in = null;
		try {
			// 获得证书请求
			certApplicationInfo = cr.generateCertificationRequestData_B64(
					certDN, keyLength);
			// CertRequest exposes the keys only after generateCertificationRequestData_B64 has
			// run, so these reads must follow it.
			Key key = cr.getPrvKey();
			JKey JKEY = cr.getPrvJKey();
			Key publicKey = cr.getPubKey();

			in = new ObjectInputStream(new FileInputStream(StoreFilePath));
			// A file holding a non-Map object raises ClassCastException, which is unchecked and
			// none of the handlers below take it.
			Map storeKeyPassword = (Map) in.readObject();
			storeKeyPassword.put(PRIVATEKEY, key);
			storeKeyPassword.put(PUBLICKEY, publicKey);
			// Stored so that a later import can read the same password back to protect the
			// keystore it builds.
			storeKeyPassword.put(PASSWORDKEY, password);
			// The map is read completely before this line opens the same path for writing, because
			// opening a FileOutputStream truncates the file; in the reverse order, readObject
			// would see an empty file.
			out = new ObjectOutputStream(new FileOutputStream(StoreFilePath));
			out.writeObject(storeKeyPassword);

		} catch (PKIException e) {
			throw new CSSException("10490020",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplication.doCertApplication()",
					"生成base64证书请求错误，请确认证书主题、密钥长度和加密算法等是否合法！");
		} catch (IOException e) {
			throw new CSSException("10490003",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplication.doCertApplication()",
					"写对象序列化错误");

		} catch (ClassNotFoundException e) {
			throw new CSSException("10490003",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplication.doCertApplication()",
					"写对象序列化错误");
		} finally {
			// Both streams are closed independently, so one failing to close does not stop the
			// other from closing.
			if (out != null) {
				try {
					out.close();
					out = null;
				} catch (IOException ex) {
					out = null;
				}
			}
			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (IOException ex) {
					in = null;
				}
			}

		}
		return certApplicationInfo;
	}

	/**
	 * Reads the key map from a fixed file under CSSConstants.getRealPath(), builds a JKS at
	 * keyStorePath from the certificate at x509CertPath plus the stored private key and password,
	 * then registers that JKS with ServerConfig. The stored map needs a PASSWORDKEY entry, which
	 * doCertApplication writes and doSoftCertApplication does not.
	 */
	public static void doImportX509Cert(String x509CertPath)
			throws CSSException {
		String StoreFilePath = CSSConstants.getRealPath()
				+ "/website/KeyPassword.jit";

		try {
			// 根据请求证书生成的公钥、私钥生成ksystore文件
			CertRequest cr = new CertRequest();
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					StoreFilePath));
			// Cast to HashMap rather than Map, so the file must hold a HashMap specifically.
			HashMap storeKeyPassword = (HashMap) (in.readObject());

			Key key = (Key) storeKeyPassword.get(PRIVATEKEY);
			Key publicKey = (Key) storeKeyPassword.get(PUBLICKEY);
			String password = (String) storeKeyPassword.get(PASSWORDKEY);
			cr.getKeyStore(x509CertPath, key, password, keyStorePath);
			// 刷新到管理平台的keystore信息列表中
			ServerConfig serverConfig = ServerConfig.getInstance();
			// Registered with the same password that protected the keystore in getKeyStore, so
			// ServerConfig can open it.
			serverConfig.addKeyStore(keyStorePath, password, "JKS");

			serverConfig.doSubmit();

		} catch (IOException e) {
			throw new CSSException("10490004",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig()",
					"读对象序列化错误");

		} catch (ClassNotFoundException e) {
			throw new CSSException("10490005",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig()",
					"序列化类文件不存在");
		} catch (CinasException e) {
			throw new CSSException("10490006",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig()",
					"无法获得或生成ksystore文件");

		}

	}

	/**
	 * Registers the given PKCS#12 file as-is with its password; nothing here inspects the file, so
	 * checking belongs to doValidatePKCS12Cert beforehand.
	 */
	public static void doImportPKSC12Cert(String PKSC12CertPath,
			String password) throws CSSException {
		ServerConfig serverConfig = ServerConfig.getInstance();
		serverConfig.addKeyStore(PKSC12CertPath, password, "PKCS12");
		serverConfig.doSubmit();

	}

	/**
	 * File.exists is true for directories as well as regular files.
	 */
	public static boolean isExistedFile(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/**
	 * Builds six display strings keyed by CSSConstants; the serial is uppercase hex, for example
	 * serial 255 becomes "FF". A new SimpleDateFormat per call means concurrent callers never
	 * share one, as that class is not thread-safe.
	 */
	private static HashMap getCertInfo(X509Certificate x509Cert) {

		String certInfo = null;
		HashMap certInfoHashMap = new HashMap(6);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

		certInfo = x509Cert.getSerialNumber().toString(16).toUpperCase();
		certInfoHashMap.put(CSSConstants.CERT_SERIALNUMBER_TYPE, certInfo);

		certInfo = x509Cert.getSubjectDN().toString();
		certInfoHashMap.put(CSSConstants.CERT_SUBJECTDN_TYPE, certInfo);

		certInfo = x509Cert.getIssuerDN().toString();
		certInfoHashMap.put(CSSConstants.CERT_ISSUERDN_TYPE, certInfo);

		Date NotAfter = x509Cert.getNotAfter();
		certInfo = formatter.format(NotAfter);
		certInfoHashMap.put(CSSConstants.CERT_NOTAFTER_TYPE, certInfo);

		Date NotBefore = x509Cert.getNotBefore();
		certInfo = formatter.format(NotBefore);
		certInfoHashMap.put(CSSConstants.CERT_NOTBEFORE_TYPE, certInfo);

		certInfo = x509Cert.getSigAlgName().toString();
		certInfoHashMap.put(CSSConstants.CERT_SIGALGNAME_TYPE, certInfo);

		return certInfoHashMap;
	}

	/**
	 * Fills the same six keys with the same formats as the overload above, so callers get the same
	 * map shape whether the certificate came through JCA or the PKI library.
	 */
	private static HashMap getCertInfo(X509Cert x509Cert) {

		String certInfo = null;
		HashMap certInfoHashMap = new HashMap(6);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

		certInfo = x509Cert.getSerialNumber().toString(16).toUpperCase();
		certInfoHashMap.put(CSSConstants.CERT_SERIALNUMBER_TYPE, certInfo);

		certInfo = x509Cert.getSubject();
		certInfoHashMap.put(CSSConstants.CERT_SUBJECTDN_TYPE, certInfo);

		certInfo = x509Cert.getIssuer();
		certInfoHashMap.put(CSSConstants.CERT_ISSUERDN_TYPE, certInfo);

		Date NotAfter = x509Cert.getNotAfter();
		certInfo = formatter.format(NotAfter);
		certInfoHashMap.put(CSSConstants.CERT_NOTAFTER_TYPE, certInfo);

		Date NotBefore = x509Cert.getNotBefore();
		certInfo = formatter.format(NotBefore);
		certInfoHashMap.put(CSSConstants.CERT_NOTBEFORE_TYPE, certInfo);

		certInfo = x509Cert.getSignatureAlgName();
		certInfoHashMap.put(CSSConstants.CERT_SIGALGNAME_TYPE, certInfo);

		return certInfoHashMap;
	}

	/**
	 * Parses the file with the library's X509Cert; a missing file gives code 10490009 and a parse
	 * failure gives 10490008.
	 */
	public static HashMap getX509CertInfo(String x509FilePath)
			throws CSSException {
		HashMap certInfoHashMap = null;
		try {
			FileInputStream certInputStream = new FileInputStream(x509FilePath);
			X509Cert x509Cert = new X509Cert(certInputStream);
			certInfoHashMap = getCertInfo(x509Cert);
		} catch (FileNotFoundException e) {
			throw new CSSException("10490009",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.getX509CertInfo()",
					"站点证书文件无法找到");
		} catch (PKIException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.getX509CertInfo()",
					"站点获得证书或者验证证书出错");
		}
		return certInfoHashMap;
	}

	/**
	 * Loads the PKCS#12 file through the BouncyCastle provider and describes the certificate under
	 * the first alias only. It returns null when the store has no aliases.
	 */
	public static HashMap getPKCS12CertInfo(String PKCS12FilePath,
			String passWord) throws CSSException {
		HashMap certInfoHashMap = null;
		try {
			// addProvider does nothing and returns -1 when a provider of that name is already
			// installed, so repeated calls do not stack providers.
			Security.addProvider(new BouncyCastleProvider());
			KeyStore pkcs12KeyStore = KeyStore.getInstance("PKCS12", "BC");
			pkcs12KeyStore.load(new FileInputStream(PKCS12FilePath), passWord
					.toCharArray());
			Enumeration e = pkcs12KeyStore.aliases();
			// Only the first alias is read, so a store with several entries reports just one
			// certificate.
			if (e.hasMoreElements()) {
				String alias = (String) e.nextElement();
				X509Certificate cert = (X509Certificate) pkcs12KeyStore
						.getCertificate(alias);
				certInfoHashMap = getCertInfo(cert);
			}
		} catch (KeyStoreException e) {
			throw new CSSException("10490010",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.getPKCS12CertInfo()",
					"请求的证书类型无效");
		} catch (NoSuchProviderException e) {
			throw new CSSException("10490011",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.getPKCS12CertInfo()",
					"没有KEYSTORE配置的提供者");
		} catch (NoSuchAlgorithmException e) {
			throw new CSSException("10490013",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.getPKCS12CertInfo()",
					"没有找到验证keystore文件的算法");
		} catch (IOException e) {
			throw new CSSException("10490012",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.getPKCS12CertInfo()",
					"keystore数据IO异常");
		} catch (CertificateException e) {
			throw new CSSException("10490014",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.getPKCS12CertInfo()",
					"不能加载keystore文件中的证书");
		}
		return certInfoHashMap;
	}

	/**
	 * Returns true only when the certificate file parses, is valid at the given date, and its
	 * public key encoding equals distPublicKey's. Any CertificateException, including expiry and
	 * not-yet-valid, or a missing file, gives false instead of an exception.
	 */
	protected static boolean doVailidateCert(String certPth, Date date,
			Key distPublicKey) {
		boolean result = false;
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			FileInputStream certInputStream = new FileInputStream(certPth);
			X509Certificate x509Cert = (X509Certificate) certFactory
					.generateCertificate(certInputStream);
			x509Cert.checkValidity(date);
			Key sourcePublicKey = x509Cert.getPublicKey();

			// Both encodings are turned into Strings the same way, so identical key bytes produce
			// equal strings.
			String sourceEncodeKey = new String(sourcePublicKey.getEncoded());
			String distEncodeKey = new String(distPublicKey.getEncoded());

			if (sourceEncodeKey.equals(distEncodeKey)) {
				result = true;
			}

		} catch (CertificateException e) {
			result = false;
		} catch (FileNotFoundException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Parses an uploaded certificate, loads the stored key map and checks the certificate's
	 * validity, key usage, modulus size and public-key match, in that order. Only when all of
	 * these pass are the certificate's bytes written to streamOutPath, so a rejected upload leaves
	 * that file untouched.
	 */
	public static void doValidateX509Cert(InputStream input,
			String streamOutPath, String StoreFilePath) throws CSSException {
		ObjectInputStream in = null;
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");

			X509Certificate x509Cert = (X509Certificate) certFactory
					.generateCertificate(input);
			
			in = new ObjectInputStream(new FileInputStream(StoreFilePath));
			HashMap storeKeyPassword = (HashMap) (in.readObject());
			Key distPublicKey = (Key) storeKeyPassword.get(PUBLICKEY);
			// With no argument, the current time is used. The expiry and not-yet-valid subclasses
			// are caught before CertificateException so each gets its own message.
			x509Cert.checkValidity();
			Key sourcePublicKey = x509Cert.getPublicKey();

			String sourceEncodeKey = new String(sourcePublicKey.getEncoded());
			String distEncodeKey = new String(distPublicKey.getEncoded());

			// A null array means the certificate has no KeyUsage extension and the check is
			// skipped; index 0 is the digitalSignature bit in X.509 KeyUsage order.
			boolean[] keyuser = x509Cert.getKeyUsage();
			if (keyuser != null) {
				if (keyuser[0] == false)
					throw new CSSException("10480013",
							"cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(inStream)",
							"该证书密钥用法限制证书不能做数字签名");
			}
			// The modulus length is the RSA key size; a 2048-bit key passes and a 4096-bit key is
			// rejected. A non-RSA key raises ClassCastException here.
			RSAPublicKey rsaPublicKey = (RSAPublicKey) x509Cert.getPublicKey();
			if (rsaPublicKey.getModulus().bitLength() > 2048)
				throw new CSSException("10480020",
						"cn.com.talvevo.assp.console.model.servermanage.CertApplicationConfig.doValidateX509Cert(inStream)",
						"站点证书秘钥长度不能超过2048位");
			// The key match runs only after validity, usage and size have passed, so a mismatch
			// error implies those passed.
			if (!sourceEncodeKey.equals(distEncodeKey)) {
				throw new CSSException("10490008",
						"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidateX509Cert()",
						"验证证书公钥不匹配");
			}
			// CertificateFactory accepts PEM or DER input, but getEncoded returns DER, so the file
			// written is always DER.
			byte[] x509Content = x509Cert.getEncoded();

			FileOutputStream streamOut = new FileOutputStream(streamOutPath);
			streamOut.write(x509Content);
			streamOut.flush();
		} catch (CertificateExpiredException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidateX509Cert()",
					"上传的证书过期");
		} catch (CertificateNotYetValidException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidateX509Cert()",
					"上传的证书无效");
		} catch (CertificateException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidateX509Cert()",
					"构建X509证书错误");
		} catch (IOException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidateX509Cert()",
					"与验证证书相关的读写文件错误");
		} catch (ClassNotFoundException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidateX509Cert()",
					"与验证证书相关的构建对象错误");
		}  finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Loads the uploaded PKCS#12 stream with the password and checks the first alias's
	 * certificate: validity, then modulus size, then key usage. The whole keystore is then
	 * re-stored under the same password to streamOutPath. An empty store throws explicitly.
	 */
	public static void doValidatePKCS12Cert(InputStream input,
			String streamOutPath, char[] password) throws CSSException {

		try {
			Security.addProvider(new BouncyCastleProvider());
			KeyStore pkcs12KeyStore = KeyStore.getInstance("PKCS12", "BC");
			// A wrong password surfaces from load as an IOException, which maps to the
			// read-failure message below.
			pkcs12KeyStore.load(input, password);
			Enumeration e = pkcs12KeyStore.aliases();
			if (e.hasMoreElements()) {
				String alias = (String) e.nextElement();
				X509Certificate cert = (X509Certificate) pkcs12KeyStore
						.getCertificate(alias);
				cert.checkValidity();
				RSAPublicKey rsaPublicKey = (RSAPublicKey) cert.getPublicKey();
				if (rsaPublicKey.getModulus().bitLength() > 2048)
					throw new CSSException("10480020",
							"cn.com.talvevo.assp.console.model.servermanage.CertApplicationConfig.doValidateX509Cert(inStream)",
							"站点证书秘钥长度不能超过2048位");
				boolean[] keyuser = cert.getKeyUsage();
				if (keyuser != null) {
					if (keyuser[0] == false)
						throw new CSSException("10480013",
								"cn.com.talvevo.assp.console.model.AdminManager.updateAdmin(inStream)",
								"该证书密钥用法限制证书不能做数字签名");
				}
				FileOutputStream streamOut = new FileOutputStream(streamOutPath);
				// store writes every entry in the keystore, not only the first alias that was
				// checked.
				pkcs12KeyStore.store(streamOut, password);
			} else {
				throw new CSSException("10490008",
						"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidatePKCS12Cert()",
						"站点获得证书或者验证证书出错");
			}
		} catch (CertificateExpiredException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidatePKCS12Cert()",
					"上传的证书过期");
		} catch (CertificateNotYetValidException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidatePKCS12Cert()",
					"上传的证书无效");
		} catch (IOException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doVailidateX509Cert()",
					"读取keystore文件失败");
		} catch (KeyStoreException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidatePKCS12Cert()",
					"站点获得证书或者验证证书出错");
		} catch (CertificateException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidatePKCS12Cert()",
					"站点获得证书或者验证证书出错");
		} catch (NoSuchProviderException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidatePKCS12Cert()",
					"站点获得证书或者验证证书出错");
		} catch (NoSuchAlgorithmException e) {
			throw new CSSException("10490008",
					"错误或异常发生在-->cn.com.talvevo.assp.css.console.model.servermanage.CertApplicationConfig.doValidatePKCS12Cert()",
					"站点获得证书或者验证证书出错");
		}
	}

	/**
	 * Standalone check that reads a certificate from a fixed path and prints its basic constraints
	 * (-1 for a non-CA certificate) and its public key.
	 */
	public static void main(String[] args) throws CSSException,
			CertificateException, FileNotFoundException {

		// Position 2 puts BouncyCastle second in provider preference. If a provider of that name
		// is already installed, the call returns -1 and the order is unchanged.
		Security.insertProviderAt(new org.bouncycastle.jce.provider.BouncyCastleProvider(), 2);
		FileInputStream input = new FileInputStream("C:\\1.cer");
		CertificateFactory certFactory = CertificateFactory
				.getInstance("X.509");
		X509Certificate x509Cert = (X509Certificate) certFactory
				.generateCertificate(input);
		System.out.println(x509Cert.getBasicConstraints());
		System.out.println(x509Cert.getPublicKey());
	}

}
