/*
 * Checks whether an OCSP responder or a plain TCP endpoint can be reached, and returns a boolean
 * instead of throwing. checkOCSPStatus and getOCSPHostPortStatus both build a ConnConfig with the
 * server URL, a CertIDInfo holding an issuer certificate and a fixed serial number, and an
 * OcspRequest that carries OCSPConstants.OCSP_CLIENT_CERT as its chain. They send the request
 * through Business.doBusiness. Getting a response without an exception counts as success, and the
 * certificate status in that response never changes the result. getHostPortStatus only opens and
 * closes a TCP socket.
 */
package cn.com.talvevo.assp.ocsp;

import cn.com.talvevo.assp.ocsp.config.OCSPConfigException;
import cn.com.talvevo.assp.ocsp.config.OCSPConstants;
import cn.com.talvevo.assp.tools.certificate.CertVerify;
import cn.com.talvevo.ida.ocsptoolkit.Business;
import cn.com.talvevo.ida.ocsptoolkit.CertIDInfo;
import cn.com.talvevo.ida.ocsptoolkit.ConnConfig;
import cn.com.talvevo.ida.ocsptoolkit.OcspRequest;
import cn.com.talvevo.ida.ocsptoolkit.OcspResponse;
import cn.com.talvevo.ida.ocsptoolkit.OcspToolkitException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class ValidateHostInfo {
	//日志
	private static final Logger log = Logger.getLogger(ValidateHostInfo.class);
	
	/**
	 * The issuer certificate is embedded as Base64 and passed through X509Cert before use. Only
	 * OcspToolkitException, PKIException and OCSPConfigException turn into false, so any runtime
	 * exception reaches the caller.
	 */
	public static boolean checkOCSPStatus(String serverUrl){
		try {
			String issuerCert = "MIICZDCCAc2gAwIBAgIIUhBLU7JfArkwDQYJKoZIhvcNAQEFBQAwLDEPMA0GA1UEAxMGRGVtb0NBMQwwCgYDVQQKEwNKSVQxCzAJBgNVBAYTAkNOMB4XDTA1MDIyMjA3NDgwMFoXDTI1MDIxNzA3NDgwMFowLDEPMA0GA1UEAxMGRGVtb0NBMQwwCgYDVQQKEwNKSVQxCzAJBgNVBAYTAkNOMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEiKhmoo5n0DbgEYLjXXGOPqlf2RbOe5s1eZVuWYnciGrdXpXvxPfOhE0iNUCb6M8qtfBUD4Q0mExvZIanHRAy4PTmmTl7Jf9+iFYnIlNfKns/JInw+LVTL7Lb0QgdegErIBLKDimSWeKzkJAHklRWVvMhZhONlEKV3gtd4jcG4wIDAQABo4GOMIGLMB8GA1UdIwQYMBaAFHbF1XuVzjCZ4rHfhxxhppLOI6zZMAwGA1UdEwQFMAMBAf8wLgYDVR0fBCcwJTAjoCGgH4YdaHR0cDovLzE5Mi4xNjguOS4xNDAvY3JsMS5jcmwwCwYDVR0PBAQDAgH+MB0GA1UdDgQWBBR2xdV7lc4wmeKx34ccYaaSziOs2TANBgkqhkiG9w0BAQUFAAOBgQAWSzV8l0fluVAetbTP555szyaujkhLFPXsgHlyUS0hdSmOoBpHYM2S+26N2bOURS317v8EbYhw4n0Jee5KywjbLrlznZ3K8ACGAeHyIqT3W8e3O3dszDoKHw1zfFL1P/0iVc8zrkca31SmtbbmO9Mw5pIMSYW+JLZRgdJtD7R3NA==";
			byte[] certbyte = Base64.decode(issuerCert);
			X509Cert x509Cert = new X509Cert(certbyte);
			String sn = "4986894569149843321"; 
			// The status string returned here is dropped; any response that arrives without an
			// exception gives true.
			checkCertificateStatus(x509Cert.getEncoded(),serverUrl,sn);
			return true;
		} catch (OcspToolkitException e) {  
			return false;
		} catch (PKIException e) {
			return false;
		} catch (OCSPConfigException e) {
			return false;
		}
	} 
	
	/**
	 * The CertIDInfo built here is used both in the request and in getCertStatus, which reads the
	 * status from the response.
	 */
	private static String checkCertificateStatus(byte[] issuerCert,String serverUrl, String sn)
			throws OCSPConfigException,OcspToolkitException {
		ConnConfig conn = new ConnConfig();
		conn.setOcspServerUrl(serverUrl);
		CertIDInfo certid = new CertIDInfo();
		certid.setIssuerCert(issuerCert);
		certid.setTargetCertSN(sn);
		OcspRequest oreq = null;
		oreq = new OcspRequest();
		oreq.setChain(OCSPConstants.OCSP_CLIENT_CERT.getBytes());
		oreq.setCertIDInfo(certid);
		oreq.genOCSPRequest();
		Business business = new Business(conn, oreq);
		OcspResponse resp = business.doBusiness();
		return resp.getCertStatus(certid);
	 }
	
	/**
	 * 向访问主机发送连接，判断服务器是否已启动
	 */
	public static boolean getHostPortStatus(String ip,int port){
		// The result stays true only if connect succeeds. An unresolved host, a refused
		// connection, or no answer within the 5000 ms timeout (a SocketTimeoutException, which is
		// an IOException) makes it false.
		boolean result = true;
		Socket socket = null;
		try {  
			socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port),5000);
			socket.close();
		} catch (UnknownHostException ex) {  
			result = false;
		} catch (IOException ex) {  
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns false when path/resource/rootcacert does not exist or is empty, or when
	 * setOcspServerUrl throws anything.
	 */
	public static boolean getOCSPHostPortStatus(String url,String path){
		boolean result = true;
		try {
			File filepath = new File(path+"/resource/rootcacert/");
			if(filepath.exists()){
				// Only files[0] is used as the issuer certificate, and File.listFiles gives no
				// guaranteed order. With several files in the directory, the chosen one can
				// therefore differ between runs.
				File[] files = filepath.listFiles();
				if(files!=null&&files.length!=0){
					FileInputStream fileIn = new FileInputStream(files[0]);
					CertVerify cert = new CertVerify(fileIn);
					ConnConfig conn = new ConnConfig();
					try{
						conn.setOcspServerUrl(url);
					}catch(Throwable e){
						return false;
					}
					CertIDInfo certid = new CertIDInfo();
					OcspRequest oreq = null;
					certid.setIssuerCert(cert.getEncoded());
					// The serial number is fixed, and the request only tests whether the responder
					// answers.
					certid.setTargetCertSN("5913309133584401081");
					oreq = new OcspRequest();
					oreq.setChain(OCSPConstants.OCSP_CLIENT_CERT.getBytes());
					oreq.setCertIDInfo(certid);
					oreq.genOCSPRequest();
					Business business = new Business(conn, oreq);
					// The response is not examined, so reaching the end of this block leaves
					// result true.
					business.doBusiness();
				}else
					return false;
			}else
				return false;
		} catch (FileNotFoundException e1) {
			if (log.isDebugEnabled()){
				log.debug(e1.getMessage());
				log.debug("FileNotFoundException");
			}
			e1.printStackTrace();
			return false;
		} catch (PKIException e2) {
			if (log.isDebugEnabled()){
				log.debug(e2.getMessage());
				log.debug("PKIException");
			}
			e2.printStackTrace();
			return false;
		} catch (OcspToolkitException e3) {
			String errcode = e3.getErrCode();
			// This error code still counts as a reachable responder and returns true before any
			// logging. Any other code is logged at debug level and returns false.
			if("85000302".equals(errcode))
				return true;
			if (log.isDebugEnabled()){
				log.debug(e3.getErrCode());
				log.debug(e3.getMessage());
				log.debug("OcspToolkitException");
			}
			e3.printStackTrace();
			return false;
		}
		return result;
	}
}
