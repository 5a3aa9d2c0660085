/*
 * Asks an OCSP responder for the revocation status of certificates, each identified by an issuer
 * certificate plus a hexadecimal serial number. Every lookup builds three things: a ConnConfig
 * whose server URL comes from getOcspUrl, one or more CertIDInfo pairing the issuer bytes with a
 * serial, and an OcspRequest carrying the client chain from OCSPConstants. genOCSPRequest runs
 * after the cert IDs are set and before Business.doBusiness sends the request. The InputStream and
 * X509Certificate overloads only turn their input into issuer bytes, and they return null when
 * that conversion fails.
 */
package cn.com.talvevo.assp.ocsp.server;

import cn.com.talvevo.assp.css.util.TextBundle;
import cn.com.talvevo.assp.ocsp.config.OCSPConfigException;
import cn.com.talvevo.assp.ocsp.config.OCSPConstants;
import cn.com.talvevo.assp.ocsp.config.OCSPXmlHandler;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.ida.ocsptoolkit.Business;
import cn.com.talvevo.ida.ocsptoolkit.CertIDInfo;
import cn.com.talvevo.ida.ocsptoolkit.ConnConfig;
import cn.com.talvevo.ida.ocsptoolkit.OcspRequest;
import cn.com.talvevo.ida.ocsptoolkit.OcspResponse;
import cn.com.talvevo.ida.ocsptoolkit.OcspToolkitException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import org.apache.log4j.Logger;

public class OCSPProcesser {
	private static final Logger log = Logger.getLogger(OCSPProcesser.class);
	private static LogManager logger = LogManager.getHandle();
	private final static TextBundle bundle = TextBundle.getInstance("cn.com.talvevo.assp.css.constants.Errors");
    
    /**
     * Unlike getSingleCertStatus, this passes both URL-lookup and toolkit exceptions straight to
     * the caller instead of logging them.
     */
    public static String checkCertificateStatus(byte[] issuerCert,
            String sn) throws OCSPConfigException, OcspToolkitException {
    	
        //	连接配置
        ConnConfig conn = new ConnConfig();
        conn.setOcspServerUrl(getOcspUrl(issuerCert));

        //	证书信息
        CertIDInfo certid = new CertIDInfo();
        certid.setIssuerCert(issuerCert);
        certid.setTargetCertSN(sn); // issuerCert对应的证书的十六进制字符串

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
	 * A failure while resolving the URL, of any Throwable type, is logged under 1070601E and
	 * rethrown as OCSPConfigException. A toolkit failure during the exchange is logged under
	 * 10706022 and makes the method return null.
	 */
	public static String getSingleCertStatus(byte[] issuerCert,
			String sn) throws OCSPConfigException {
		String result = null;
		ConnConfig conn = new ConnConfig();

		try {
			String url = getOcspUrl(issuerCert);
			conn.setOcspServerUrl(url);
		} catch (Throwable e) {
			log.error("OCSP地址错误",e);
			logger.errorLog("1070601E","cn.com.talvevo.assp.ocsp.server.OCSPProcesser.getSingleCertStatus()",bundle.getText("1070601E"),(Exception) e);
			throw new OCSPConfigException("OCSP地址错误");
		}
		CertIDInfo certid = new CertIDInfo();
		certid.setIssuerCert(issuerCert);
		certid.setTargetCertSN(sn); // issuerCert对应的证书的十六进制字符串

		OcspRequest oreq = null;
		try {
			oreq = new OcspRequest();
			oreq.setChain(OCSPConstants.OCSP_CLIENT_CERT.getBytes());
			oreq.setCertIDInfo(certid);
			oreq.genOCSPRequest();
			Business business = new Business(conn, oreq);
			OcspResponse ocspresp = business.doBusiness();
			result = ocspresp.getCertStatus(certid);
		} catch (OcspToolkitException ex) {
			log.error("与OCSP服务器连接失败", ex);
			logger.errorLog("10706022", "cn.com.talvevo.assp.ocsp.server.OCSPProcesser.getSingleCertStatus()",bundle.getText("10706022"),ex);
		}
		return result;
	}
	
	public static String getSingleCertStatus(InputStream inputStream,
			String sn) throws OCSPConfigException {
		try {
			// The buffer is sized from available(), so readFully reads exactly the number of bytes
			// the stream reported at that moment. An IOException yields null.
			byte[] issuerCert = new byte[inputStream.available()];
			new DataInputStream(inputStream).readFully(issuerCert);
			return getSingleCertStatus(issuerCert, sn);
		} catch (IOException ex) {
			return null;
		}
	}
	
	public static String getSingleCertStatus(X509Certificate x509cert,
			String sn) throws OCSPConfigException {
		try {
			// getEncoded supplies the DER bytes that the byte-array overload expects as the issuer
			// certificate.
			return getSingleCertStatus(x509cert.getEncoded(), sn);
		} catch (CertificateEncodingException ex) {
			return null;
		}
	}
	
	
	
	public static String[] getCertStatus(InputStream inputStream, String[] sn) throws OCSPConfigException {
		try {
			byte[] issuerCert = new byte[inputStream.available()];
			new DataInputStream(inputStream).readFully(issuerCert);
			return getCertStatus(issuerCert, sn);
		} catch (IOException ex) {
			return null;
		}
	}
	
	public static String[] getCertStatus(X509Certificate x509cert, String[] sn) throws OCSPConfigException {
		try {
			return getCertStatus(x509cert.getEncoded(), sn);
		} catch (CertificateEncodingException ex) {
			return null;
		}
	}
	
	/**
	 * All serials go into one request, so a single round trip answers them all. The result array
	 * always matches sn in length and order. Entries stay null if a toolkit exception occurs,
	 * while an OCSPConfigException from getOcspUrl propagates.
	 */
	public static String[] getCertStatus(byte[] issuerCert,String[] sn) throws OCSPConfigException {
		String[] result = new String[sn.length];
		Vector<CertIDInfo> vcertstatus = new Vector<CertIDInfo>();
		try {
			OcspRequest oreq = new OcspRequest();
			oreq.setChain(OCSPConstants.OCSP_CLIENT_CERT.getBytes());
            
			for (int i=0; i<sn.length; i++) {
				CertIDInfo certidinfo = new CertIDInfo();
				certidinfo.setIssuerCert(issuerCert);
				certidinfo.setTargetCertSN(sn[i]);
				vcertstatus.add(certidinfo);
			}

			oreq.setCertIDInfoList(vcertstatus);
			oreq.genOCSPRequest();

			ConnConfig conn = new ConnConfig();
			conn.setOcspServerUrl(getOcspUrl(issuerCert));
			Business business = new Business(conn, oreq);
			OcspResponse ocspresp = business.doBusiness();
			// Each status is looked up with a newly built CertIDInfo holding the same issuer and
			// serial that went into the request.
			for (int j=0; j<sn.length; j++) {
				CertIDInfo certidinfo = new CertIDInfo();
				certidinfo.setIssuerCert(issuerCert);
				certidinfo.setTargetCertSN(sn[j]);
				result[j] = ocspresp.getCertStatus(certidinfo);
			}
		} catch (OcspToolkitException ex) {
			log.error("OCSP服务器连接失败，请与管理员联系！", ex);
		}
        return result;
    }
    
    /**
     * Resolves the responder URL from configuration, keyed on the issuer certificate's own issuer
     * DN and serial. IOException and CertificateException are logged and wrapped in
     * OCSPConfigException.
     */
    public static String getOcspUrl(byte[] issuerCert) throws OCSPConfigException {
    	try {
    		OCSPManager ocspmanage=new OCSPManager();
    		X509Certificate cert = ocspmanage.getX509Certificate(issuerCert);
    		OCSPXmlHandler ocspXmlHandler = OCSPXmlHandler.getInstance();
    		// Splits the DN on commas and trims each part before rejoining it, e.g. "CN=Root,
    		// O=Org, C=CN" becomes "CN=Root,O=Org,C=CN".
    		String[] strIssuerDN = cert.getIssuerDN().toString().split(",");
    	    StringBuffer sbufIssuerDN = new StringBuffer();
    	    for (int i = 0;i<strIssuerDN.length;i++){
    	    	sbufIssuerDN.append(strIssuerDN[i].trim());
    	    	if (i != strIssuerDN.length-1) sbufIssuerDN.append(",");
    	    }
            // BigInteger.toString(16) gives lowercase hex without leading zeros, e.g. 255 becomes
            // "ff".
            String certSN = cert.getSerialNumber().toString(16);
    		return ocspXmlHandler.getOCSPServerUrl(sbufIssuerDN.toString(),certSN); //根据证书定位
    	}
    	catch (IOException ex) {
    		log.error("",ex);
    		throw new OCSPConfigException(ex);
    	}
    	catch (CertificateException ex) {
    		log.error("",ex);
    		throw new OCSPConfigException(ex);
    	}
    }
    
}
