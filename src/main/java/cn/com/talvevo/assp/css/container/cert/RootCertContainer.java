/*
 * Holds trusted root certificates grouped by lower-cased subject DN, and each group is keyed by
 * the lower-cased issuer DN joined with the serial number in hex. loadRootCert builds these groups
 * from RootCert entries in the service configuration and reads each certificate file from the csca
 * folder beside the configuration file. A certificate or CRL is verified by looking up the group
 * whose subject equals its issuer and trying every root in that group with the shared session
 * until one succeeds. addRoot, deleteRoot and both verfiy methods are synchronized on the
 * instance.
 */
package cn.com.talvevo.assp.css.container.cert;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

public class RootCertContainer {
	
	/**
	 * Outer key is the root's subject DN in lower case. The inner map allows several roots that
	 * share a subject, such as renewed keys, to coexist.
	 */
	private Map<String, Map<String, X509Cert>> rootCertContainer = null;	
	/**
	 * Crypto session passed to certificate verification and CRL signature checks.
	 */
	private Session session = null;	
	private LogManager logManager = LogManager.getHandle();
	
	public RootCertContainer(Session session){
		this.session = session;
		rootCertContainer = new HashMap<String, Map<String, X509Cert>>();
	}
	
	public void loadRootCert(CSSConfig cssConfig) throws CSSException{
		// Groups are merged with putAll, so a loaded subject replaces the whole inner map already
		// held for that subject instead of adding to it.
		rootCertContainer.putAll(getCscaCerts(cssConfig));
	}
	
    private String getXpath4CscaCert(String cscaName){
		// Selects the RootCert element whose name attribute equals the given name.
		return "verifyDSignServiceConfig/CSCARootCerts/RootCert[@name='"+cscaName+"']";
	}
    
    
    private Map<String, Map<String, X509Cert>> getCscaCerts(CSSConfig cssConfig) throws CSSException{		
		Map<String, Map<String, X509Cert>> cscasHash = new HashMap<String, Map<String, X509Cert>>();
		X509Cert cscaCert = null;
		String xpath= "/ServicesConfig/verifyDSignServiceConfig/CSCARootCerts/RootCert";
		int cscaCertCount = 0;
		try {
			// A config read failure is reported to the caller as a CSSException.
			cscaCertCount = XmlUtil.getElementCount(new CSSConfigWriter(cssConfig).getDocument(), xpath);
		} catch (CinasException e) {
			throw new CSSException(e.getErrCode(), e.getErrPosition(), e.getErrDesc());
		}		
		// The configuration document is re-read on every pass through the loop.
		for(int i=0; i< cscaCertCount; i++){
			Element element = null;
			try {
				// The element index passed here is i+1, as counted from the element count above.
				element = XmlUtil.getElement(new CSSConfigWriter(cssConfig).getDocument(), xpath, (i+1));
			} catch (CinasException e) {				
				throw new CSSException(e.getErrCode(), e.getErrPosition(), e.getErrDesc());
			}			
			// A getElement failure is reported above as a CSSException.
			String cscaName = element.getChildText("name");
			try {
				cscaCert = getCSCAX509Cert(cssConfig , cscaName);
				// 证书文件缺失或无法解析时跳过该证书
				if(cscaCert == null){
					// A missing or unparsable certificate file is reported on standard output and
					// skipped; the other entries still load.
					System.out.println("加载以"+cscaName+"命名的CSCA证书出错！");
					continue;
				}
                Map<String, X509Cert> sameDnCerts = null;
                // The loaded certificate is re-parsed from its encoding before it is stored. A
                // PKIException here aborts the whole load with error 10600008.
                X509Cert x509Cert = new X509Cert(cscaCert.getEncoded());
                // Two roots whose subject is CN=Root A go into the same inner map under the key
                // cn=root a; one with issuer CN=Root A and serial 255 is stored as cn=root aff.
                if(cscasHash.containsKey(x509Cert.getSubject().toLowerCase()))
                {
                    sameDnCerts = cscasHash.get(x509Cert.getSubject().toLowerCase());
                    sameDnCerts.put(x509Cert.getIssuer().toLowerCase()+x509Cert.getSerialNumber().toString(16),x509Cert);
                }
                else
                {
                    sameDnCerts = new HashMap<String, X509Cert>();
                    sameDnCerts.put(x509Cert.getIssuer().toLowerCase()+x509Cert.getSerialNumber().toString(16),x509Cert);
                }
                cscasHash.put(x509Cert.getSubject().toLowerCase(),sameDnCerts);
			} catch(CSSException ce){
				// A CSSException for one entry is printed and skipped; it does not stop the loop.
				System.out.println("加载以"+cscaName+"命名的CSCA证书出错！");
			}  catch (PKIException ex) {
				throw new CSSException("10600008", "cn.com.talvevo.assp.css.console.action.verifysignmanage.CSCAAction.doAddCSCA()","10600008") ; 
			}		
		}
		System.out.println("加载CSCA证书完毕！***********************");
		return cscasHash;
	}
    
    public X509Cert getCSCAX509Cert(CSSConfig cssConfig , String name) throws CSSException {
        String xPath = getXpath4CscaCert(name);
        InputStream certFileStream = null;
        try {
            Element element = XmlUtil.getElement(new CSSConfigWriter(cssConfig).getDocument(), xPath, 0);
            Element srcFile = element.getChild("srcfile");
            // The path is the configuration folder, then csca, then the trimmed text of srcfile.
            File cert = new File(cssConfig.getConfigFilePath()+File.separator+"csca",srcFile.getTextTrim());
            certFileStream = new FileInputStream(cert);
            X509Cert x509 = new X509Cert(certFileStream);
            return x509;
        }catch (FileNotFoundException ex) {
            // Both a missing file and a parse failure return null instead of throwing; only
            // configuration errors become a CSSException.
            return null;
        }catch (PKIException ex3){
        	return null;
        }catch (CinasException ex) {
            throw new CSSException(ex.getErrCode(), ex.getErrPosition(), ex.getErrDesc()); 
        } finally {
            // The stream is closed whether or not parsing succeeded, and errors from closing are
            // ignored.
            try {
                if( certFileStream !=null ){
                    certFileStream.close();
                    certFileStream = null;
                }
            }catch(Exception e){
            }
        }
    }
	
	private synchronized void addRoot(String certSubject , X509Cert rootCert){
		if( certSubject == null || rootCert == null) throw new IllegalArgumentException("证书的主题为空或者证书为空");
		certSubject = certSubject.toLowerCase();
		// The whole issuer-plus-hex-serial string is lower-cased so that it matches the keys built
		// during loading and the lower-cased argument of deleteRoot.
		String issuserSN = rootCert.getIssuer()+rootCert.getSerialNumber().toString(16);
		if( issuserSN != null ){
			issuserSN = issuserSN.toLowerCase();
		}
		
		Map<String, X509Cert> twoMap = null;
		if( rootCertContainer.get(certSubject) == null ){
			twoMap = new HashMap<String, X509Cert>(5);
			twoMap.put(issuserSN, rootCert);
			rootCertContainer.put(certSubject, twoMap);
		}else{
			twoMap = rootCertContainer.get(certSubject);
			// A root with an existing subject is added to that group; one with the same issuer and
			// serial replaces the old entry.
			twoMap.put(issuserSN, rootCert);
			rootCertContainer.put(certSubject, twoMap);
		}		
	}
	
	public synchronized void addRoot(X509Cert rootCert ){		
		if(rootCert == null) throw new IllegalArgumentException("证书为空");
		addRoot(rootCert.getSubject() , rootCert);
	}
	
	public synchronized X509Cert deleteRoot(String certSubject , String issuserSN){
		if( certSubject == null || issuserSN == null) throw new IllegalArgumentException("证书的主题为空,不能删除根证");
		certSubject = certSubject.toLowerCase();
		issuserSN = issuserSN.toLowerCase();
		// Returns null if either key is unknown. Removing the last root of a subject leaves an
		// empty group, against which verfiy then returns false.
		if( rootCertContainer.get(certSubject) == null ) return null;
		Map<String, X509Cert> twoMap = rootCertContainer.get(certSubject);
		return twoMap.remove(issuserSN);
	}
	
	public synchronized boolean verfiy( X509Cert _cert ){
		boolean result = false;
		if( _cert == null ) return result;
		// The certificate's issuer is used as the subject key, so only roots that name it as
		// subject are tried.
		String issuer = _cert.getIssuer().toLowerCase();
		if( rootCertContainer.get(issuer) == null ) return false;
		Map<String, X509Cert> twoMap = rootCertContainer.get(issuer);
		Collection<X509Cert> rootCerts = twoMap.values();
		Iterator<X509Cert> rootCertsIter = rootCerts.iterator();
		while (rootCertsIter.hasNext()) {
			X509Cert tempRootCert = rootCertsIter.next();
			// The loop stops at the first root that verifies the certificate. If every root fails,
			// the result is false.
			result = X509CertUtil.verify(session, tempRootCert , _cert);
			if(result) break;
		}		
		return result;
	}
	
	 /**
     * 验证CRL
     *
     * @param rootCert 根证书
     * @param crl      CRL
     * @return 验证结果
     */
    private boolean verify(X509Cert rootCert, X509CRL crl) {
        boolean result = false;
       
        try {
        	if( rootCert != null ){
        		JKey publicKey = rootCert.getPublicKey();
                // A PKIException during the signature check is logged and counts as failure for
                // this root, so the caller moves on to the next one.
                result = crl.verify(publicKey, session);
        	} else {
        		result = false;
        	}            
        } catch (PKIException e){        	
            logManager.errorLog("107XXXX" , "RootCertContainer.verify()" , "验证CRL异常！" , e);
            result = false;
        }
        return result;

    }
    
	public synchronized boolean verfiy(X509CRL crl){
		boolean result = false;		
		// Same lookup as for certificates: the CRL issuer is matched against root subjects.
		String issuer = crl.getIssuer().toLowerCase();
		if( rootCertContainer.get(issuer) == null ) return false;
		Map<String, X509Cert> twoMap = rootCertContainer.get(issuer);
		Collection<X509Cert> rootCerts = twoMap.values();
		Iterator<X509Cert> rootCertsIter = rootCerts.iterator();
		while (rootCertsIter.hasNext()) {
			X509Cert tempRootCert = rootCertsIter.next();
			result = verify(tempRootCert , crl);
			if(result) break;
		}		
		return result;
	}
	
	public Map<String, Map<String, X509Cert>> getRootCerts(){
		// Returns the live container, not a copy, and the read is not synchronized.
		return rootCertContainer;
	}
	
}
