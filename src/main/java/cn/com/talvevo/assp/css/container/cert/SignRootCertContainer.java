/*
 * Holds root certificates grouped by lowercased application ID, each group keyed by lowercased
 * issuer plus hexadecimal serial, and uses their public keys to check signatures on certificates
 * and CRLs. Single-root checks call the certificate's or CRL's verify with the stored Session and
 * turn a PKIException into false. The multi-root checks walk the groups and stop at the first root
 * that verifies. Roots arrive through loadSignRootCert, which copies a prebuilt map as is, or
 * through the synchronized add method, and are removed per app ID or per root.
 */
package cn.com.talvevo.assp.css.container.cert;

import cn.com.talvevo.assp.pub.log.LogManager;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SignRootCertContainer {

	/**
	 * 签名根证书容器
	 */
	private Map signRootCertContainer = null;
	/**
	 * Cipher session passed to every signature check; set once by the constructor.
	 */
	private Session session = null;
	
	private boolean isLoaded = false;

	private LogManager logManager = LogManager.getHandle();

	/**
	 * Constructor of the class.
	 */
	public SignRootCertContainer(Session session) {
		this.session = session;
		signRootCertContainer = new HashMap();

	}

	/*
	 * 加载根证书
	 * @param rootCertMap
	 *            根证书
	 */
	public void loadSignRootCert(Map rootCertMap) {

		// Entries are copied without lowercasing, so app IDs in rootCertMap must already be
		// lowercase, with inner maps of X509Cert as values, for the lookup, delete and verify
		// methods to find and cast them.
		signRootCertContainer.putAll(rootCertMap);

	}

	/**
	 * 向签名根证书容器添加证书
	 * 
	 * @param appId
	 *            应用ID
	 * @param _rc
	 *            签名根证书
	 */
	public synchronized void addSignRootCert(String appId, X509Cert _rc) {
		
		if (appId == null || appId.trim().equals("") || _rc ==null)
			throw new IllegalArgumentException("应用ID或根证不能为空");
		
		//应用ID转小写
		appId = appId.toLowerCase();
		// Same key scheme the lookups use; for example issuer "CN=Root" with serial 16 gives
		// "cn=root10".
		String issuserSN = (_rc.getIssuer() + _rc.getSerialNumber().toString(16))
				.toLowerCase();
		
		Map twoMap = null;
		if (this.signRootCertContainer.get(appId) == null) {
			twoMap = new HashMap(5);
			twoMap.put(issuserSN, _rc);
			this.signRootCertContainer.put(appId, twoMap);
		} else {
			twoMap = (Map) this.signRootCertContainer.get(appId);
			twoMap.put(issuserSN, _rc);
			this.signRootCertContainer.put(appId, twoMap);
		}

	}

	/**
	 * 从签名证书容器删除某应用的所有根证
	 * 
	 * @param appId
	 *            应用ID
	 */
	public synchronized Map delSignRootCert(String appId) {
		
		if (appId == null || appId.trim().equals(""))
			throw new IllegalArgumentException("应用ID为空,不能删除根证");
		
		//应用ID转小写
		appId = appId.toLowerCase();
		Map map = null;
		// Returns the removed group, or null when the app ID had none.
		if(signRootCertContainer.get(appId)!=null){
			map = (Map)signRootCertContainer.remove(appId);
		}
		return map;
		
	}
	
	/**
	 * 从签名证书容器删除一个根证
	 * 
	 * @param issuserSN
	 *            证书颁发者和sn
	 */
	public synchronized X509Cert delSignRootCert(String appId,String issuserSN) {
		
		if (appId == null || appId.trim().equals("") || issuserSN ==null || issuserSN.trim().equals(""))
			throw new IllegalArgumentException("应用ID或证书颁发者和sn为空,不能删除根证");
		
		//应用ID,颁发者sn转小写
		appId = appId.toLowerCase();
		issuserSN = issuserSN.toLowerCase();
		if (this.signRootCertContainer.get(appId) == null)
			return null;
		Map twoMap = (Map) this.signRootCertContainer.get(appId);
		
		// The group stays registered even if this removal empties it; app-specific verification
		// then finds no roots and returns false.
		return (X509Cert) twoMap.remove(issuserSN);

	}

	/*
	 * 用根证书验证证书签名
	 * 
	 * @param rootCert
	 *            根证书
	 * @param _cert
	 *            待验证的证书
	 * @return 是否成功 boolean
	 */
	public boolean verify(X509Cert rootCert, X509Cert _cert) {

		boolean result = false;
		try {
		
			
			// A null certificate fails without touching the session.
			if (_cert == null){
				return result;
			}
			if (rootCert != null) {
				JKey publicKey = rootCert.getPublicKey();//公钥
					result = _cert.verify(publicKey, this.session);
			}else{
				// A missing root is reported on standard output and counted as a failure rather
				// than thrown.
				System.out.println("验证证书主题是" + _cert.getSubject() + "的证书时,不能找到它所对应的根证书.");
				result = false;
			}
			

		} catch (PKIException e) {
			// A PKIException from key extraction or verification is logged and treated as a failed
			// check, so callers get only true or false.
			logManager.errorLog("107XXXX", "RootCertContainer.verify()",
					"验证证书异常！", e);
			result = false;
		}
		
		return result;
	}


	/*
	 * 用容器中任一根证书验证证书签名
	 */
	public boolean verfiy(X509Cert _cert) {
		
		
		boolean result = false;
		
		if (_cert == null) {
			return result;
		}
		
		// With no groups at all, no root can vouch for the certificate.
		if(signRootCertContainer.isEmpty() || signRootCertContainer.size() <1){
			return false;
		}
	
		//从所有的容器中获取根证书
		Map twoMap = null;
		// Tries every root of every app in HashMap iteration order. The inner break leaves one
		// group, and the outer check ends the scan once any root has verified.
		Collection rcMaps = this.signRootCertContainer.values();
		Iterator iter = rcMaps.iterator();
		while(iter.hasNext()){
			twoMap = (Map)iter.next();
		
			Collection rootCerts = twoMap.values();
			Iterator rootCertsIter = rootCerts.iterator();
			while(rootCertsIter.hasNext()){
				X509Cert tempRootCert = (X509Cert)rootCertsIter.next();
				
				result = verify(tempRootCert,_cert);
				if(result){
					break;
				}
			}
			if(result){
				break;
			}
		}

		return result;
		
	}

	/*
	 * 用某应用的根证书验证证书签名
	 */
	public boolean verfiy(String appId, X509Cert _cert) {
		
		
		boolean result = false;
		
		// A blank app ID or null certificate returns false rather than throwing, unlike the lookup
		// and delete methods.
		if (appId == null || appId.trim().equals("") || _cert ==null) {
			return result;
		}
		//应用ID转小写
		appId = appId.toLowerCase();
		// Only this app's roots are tried; an unknown app ID fails at once.
		if(signRootCertContainer.get(appId) == null){
			return false;
		}
	
		
		Map twoMap = (Map)this.signRootCertContainer.get(appId);
		
		Collection rootCerts = twoMap.values();
		Iterator rootCertsIter = rootCerts.iterator();
		while(rootCertsIter.hasNext()){
			X509Cert tempRootCert = (X509Cert)rootCertsIter.next();
			
			result = verify(tempRootCert,_cert);
			if(result){
				break;
			}
		}

		return result;
		
	}

	/*
	 * 验证CRL接口
	 * 
	 * @param rootCert
	 *            根证书
	 * @param crl
	 *            crl对象
	 * @return b 是否成功
	 */
	public boolean verify(X509Cert rootCert, X509CRL crl) {

		boolean result = false;
		try {
            
				if (rootCert == null) {
				
					return result;
				}

				JKey publicKey = rootCert.getPublicKey(); // 公钥
				result = crl.verify(publicKey, this.session);
				
		} catch (PKIException e) {
			logManager.errorLog("107XXXX", "RootCertContainer.verify()", "验证CRL异常！", e);
			result = false;
		}
		return result;
	}
	

	/*
	 * 验证CRL接口 通过crl的发证者去找根证
	 * 
	 * @param crl  crl对象
	 * @return b 是否成功
	 */
	public boolean verfiy(X509CRL crl) {

		boolean result = false;
		
		//用容器中所有应用的根证书去验证crl
		String issuer = crl.getIssuer().toLowerCase();

		// Tries each stored root, whatever its app, until one verifies the CRL; with no roots the
		// loop never runs and false is returned.
		Collection rcMaps = this.signRootCertContainer.values();
		Iterator iter = rcMaps.iterator();
		while(iter.hasNext()){
			Map twoMap = (Map)iter.next();
		
			Collection rootCerts = twoMap.values();
			Iterator rootCertsIter = rootCerts.iterator();
			while(rootCertsIter.hasNext()){
				X509Cert tempRootCert = (X509Cert)rootCertsIter.next();
				
				result = verify(tempRootCert,crl);
				if(result){
					break;
				}
			}
			if(result){
				break;
			}
		}
		return result;

	}
	

	/*
	 * 得到签名根证书容器
	 * 
	 * @return 签名根证书容器
	 */
	public Map getSignRootCerts() {
		// Live map of app ID to group; edits through it skip both the synchronized methods and the
		// lowercasing.
		return this.signRootCertContainer;
	}
	
	/*
	 * 得到某应用的签名根证书
	 * 
	 * @return 该应用的签名根证书
	 */
	public Collection<X509Cert> getSignRootCerts(String appId) {
		if (appId == null || appId.trim().equals(""))
			throw new IllegalArgumentException("应用ID为空,不能获得证书");
		//应用ID转小写
		appId = appId.toLowerCase();	
		Map<String, X509Cert> twoMap = null;
		if (this.signRootCertContainer.get(appId) == null)
			return null;
		twoMap = (Map<String, X509Cert>) this.signRootCertContainer.get(appId);		
		// Returns a view backed by the group, or null when the app ID has no group.
		return twoMap.values();
		
	}

	/**
	 * 在签名根证书容器取出根证书
	 * 
	 * @param issuserSN
	 *            证书颁发者和sn
	 */
	public X509Cert getSignRootCert(String appId, String issuserSN) {
		
		if (appId == null || appId.trim().equals("") || issuserSN ==null || issuserSN.trim().equals("") )
			throw new IllegalArgumentException("应用ID或issuserSN为空,不能获得证书");
		//应用ID转小写
		appId = appId.toLowerCase();
		// Both keys are lowercased to match how addSignRootCert stored them.
		issuserSN = issuserSN.toLowerCase();	
		Map twoMap = null;
		if (this.signRootCertContainer.get(appId) == null)
			return null;
		twoMap = (Map) this.signRootCertContainer.get(appId);		
		return (X509Cert) twoMap.get(issuserSN);

	}

	public static void main(String[] args) {
	}

}
