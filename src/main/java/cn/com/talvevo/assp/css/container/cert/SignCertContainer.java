/*
 * Keeps signing certificates in memory under two separate two-level indexes. One index is keyed by
 * application ID and the other by the certificate's subject DN. In both, the inner map is keyed by
 * the lowercased issuer plus the hexadecimal serial number. Bulk loaders merge prebuilt maps in,
 * the synchronized add and delete methods maintain single entries, and the getters look up by
 * outer key and then by that issuer-serial key. The two indexes are independent: adding or
 * removing through one never touches the other.
 */
package cn.com.talvevo.assp.css.container.cert;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SignCertContainer {

	/**
	 * 签名证书容器
	 */
	private Map<String, Map<String, X509Cert>> signCertContainerKeyAppId = new HashMap<String, Map<String, X509Cert>>();
	/**
	 * DN-keyed index; the outer key is the string returned by getSubject, with no case change, and
	 * inner keys follow the same issuer-serial scheme as the app-ID index.
	 */
	private Map<String, Map<String, X509Cert>> signCertContainerKeyDN = new HashMap<String, Map<String, X509Cert>>();
	/**
	 * Constructor of the class.
	 */
	public SignCertContainer(Session session) {
		

	}

	/*
	 * 加载签名证书,key为应用ID
	 * @param _signCerts
	 *            签名证书
	 */
	public void loadSignCertContainerKeyAppId(Map<String, Map<String, X509Cert>> _signCerts) {

		// putAll replaces rather than merges: an app ID already present gets the incoming inner
		// map in place of its old one, so certificates previously added under it drop out of this
		// index.
		signCertContainerKeyAppId.putAll(_signCerts);

	}
	/*
	 * 加载签名证书,key为dn
	 * @param _signCerts
	 *            签名证书
	 */
	public void loadSignCertContainerKeyDN(Map<String, Map<String, X509Cert>> _signCerts) {

		signCertContainerKeyDN.putAll(_signCerts);

	}
	/*
	 * 得到签名证书容器
	 * 
	 * @return 签名证书容器
	 */
	public Map<String, Map<String, X509Cert>> getSignCertContainerKeyAppId() {
		// Returns the live index, so changes made through it bypass the synchronized add and
		// delete methods.
		return this.signCertContainerKeyAppId;
	}

	/**
	 * 向签名证书容器添加证书,这里key为应用ID
	 * 
	 * @param _sc
	 *            签名证书
	 */
	public synchronized void addSignCertKeyAppId(String _appId, X509Cert _sc) {
		
		// A blank or whitespace-only app ID is rejected; otherwise the ID is used exactly as
		// given, so every lookup on it is case-sensitive.
		if (_appId == null || _appId.trim().equals("") || _sc ==null)
			throw new IllegalArgumentException("应用ID或签名证书不能为空");
		
		// Inner key is the issuer string followed by the serial in hex, all lowercased; for
		// example issuer "CN=Root" with serial 255 gives "cn=rootff". A second certificate with
		// the same issuer and serial replaces the first.
		String issuerSN = (_sc.getIssuer() + _sc.getSerialNumber().toString(16))
				.toLowerCase();
		
		Map<String, X509Cert> twoMap = null;
		if (this.signCertContainerKeyAppId.get(_appId) == null) {
			twoMap = new HashMap<String, X509Cert>();
			twoMap.put(issuerSN, _sc);
			this.signCertContainerKeyAppId.put( _appId, twoMap);
		} else {
			twoMap =  this.signCertContainerKeyAppId.get(_appId);
			twoMap.put(issuerSN, _sc);
			this.signCertContainerKeyAppId.put( _appId, twoMap);
		}

	}
	
	/**
	 * 向签名证书容器添加证书,这里key为证书DN
	 * 
	 * @param _sc
	 *            签名证书
	 */
	public synchronized void addSignCertKeyDn(X509Cert _sc) {
		
		if ( _sc == null) 
			throw new IllegalArgumentException("签名证书不能为空");
		
		String dn =  _sc.getSubject();
		String issuerSN = (_sc.getIssuer() + _sc.getSerialNumber().toString(16))
			.toLowerCase();
		
		Map<String, X509Cert> twoMap = null;
		if (this.signCertContainerKeyDN.get(dn) == null) {
			twoMap = new HashMap<String, X509Cert>();
			twoMap.put(issuerSN, _sc);
			this.signCertContainerKeyDN.put( dn, twoMap);
		} else {
			twoMap =  this.signCertContainerKeyDN.get(dn);
			twoMap.put(issuerSN, _sc);
			this.signCertContainerKeyDN.put( dn, twoMap);
		}
	
	}

	/**
	 * 从签名证书容器删除证书,这里key为应用Id
	 * 
	 * @param _issuerSN
	 *            证书颁发者和sn
	 */

	public synchronized X509Cert delSignCertKeyAppId(String _appId, String _issuerSN) {
		
		if (_appId == null || _appId.trim().equals("") || _issuerSN ==null || _issuerSN.trim().equals("") )
			throw new IllegalArgumentException("应用ID或证书颁发者和sn为空,不能删除证书");
		
		// Only the issuer-serial argument is lowercased, so that it matches keys built by the add
		// methods; the app ID must match exactly. Returns the removed certificate, or null when
		// the app ID or key is absent.
		_issuerSN = _issuerSN.toLowerCase();
		if (this.signCertContainerKeyAppId.get(_appId) == null)
			return null;

		Map<String, X509Cert> twoMap =  this.signCertContainerKeyAppId.get(_appId);
		// An inner map emptied here stays registered under its app ID, so getSignCertsKeyAppId
		// then returns an empty collection rather than null.
		return twoMap.remove(_issuerSN);

	}

	/**
	 * 从签名证书容器删除所有此应用的证书,这里key为应用Id
	 * 
	 * @param _appId
	 *            应用ID
	 */

	public synchronized void delSignCertKeyAppId(String _appId) {
		
		if (_appId == null || _appId.trim().equals(""))
			throw new IllegalArgumentException("应用ID为空,不能删除证书");
		
		// Drops the whole inner map for this app ID; nothing happens if it was absent.
		this.signCertContainerKeyAppId.remove(_appId);
		
	}
	
	/**
	 * 从签名证书容器删除证书,这里key为证书DN
	 * 
	 * @param _issuerSN
	 *            证书颁发者和sn
	 */

	public synchronized X509Cert delSignCertKeyDn(String _dn, String _issuerSN) {
		
		if (_dn == null || _dn.trim().equals("") || _issuerSN ==null || _issuerSN.trim().equals("") )
			throw new IllegalArgumentException("证书dn或证书颁发者和sn为空,不能删除证书");
		
		_issuerSN = _issuerSN.toLowerCase();
		if (this.signCertContainerKeyDN.get(_dn) == null)
			return null;

		Map<String, X509Cert> twoMap =  this.signCertContainerKeyDN.get(_dn);
		return twoMap.remove(_issuerSN);

	}

	/**
	 * 从签名证书容器删除所有DN的证书,这里key为证书DN
	 * 
	 * @param _dn
	 *            证书DN
	 */

	public synchronized void delSignCertKeyDn(String _dn) {
		if (_dn == null || _dn.trim().equals(""))
			throw new IllegalArgumentException("证书dn为空,不能删除证书");
		
		this.signCertContainerKeyDN.remove(_dn);
		
	}

	/**
	 * 在签名证书容器取出证书,这里key为应用Id
	 * 
	 * @param _issuerSN
	 *            证书颁发者和sn
	 */
	public X509Cert getSignCertKeyAppId(String _appId, String _issuerSN) {
		
		if (_appId == null || _appId.trim().equals("") || _issuerSN ==null || _issuerSN.trim().equals("") )
			throw new IllegalArgumentException("应用ID或issuserSN为空,不能获得证书");
		
		// Lookup mirrors the delete path: lowercased issuer-serial key, exact app ID, and null
		// when either level is missing.
		_issuerSN = _issuerSN.toLowerCase();
		Map<String, X509Cert> twoMap = null;
		if (this.signCertContainerKeyAppId.get(_appId) == null)
			return null;
		twoMap = this.signCertContainerKeyAppId.get(_appId);		
		return twoMap.get(_issuerSN);

	}
	
	/**
	 * 在签名证书容器取出证书,这里key为应用Id
	 * 
	 * @param _appId
	 *            应用ID
	 */
	public Collection<X509Cert> getSignCertsKeyAppId(String _appId) {
		
		if (_appId == null || _appId.trim().equals(""))
			throw new IllegalArgumentException("应用ID为空,不能获得证书");
		

		Map<String, X509Cert> twoMap = null;
		if (this.signCertContainerKeyAppId.get(_appId) == null)
			return null;
		twoMap = this.signCertContainerKeyAppId.get(_appId);		
		// values() is a view backed by the inner map, so later adds and deletes for this app ID
		// show through it.
		return twoMap.values();

	}
	
	
	/**
	 * 在签名证书容器取出证书,这里key为证书dn
	 * 
	 * @param _dn
	 *            证书dn
	 */
	public Collection<X509Cert> getSignCertsKeyDn(String _dn) {
		
		if (_dn == null || _dn.trim().equals(""))
			throw new IllegalArgumentException("dn为空,不能获得证书");
		
		Map<String, X509Cert> twoMap = null;
		// Null means no certificate was ever stored under this DN, or the whole DN entry was
		// removed with delSignCertKeyDn(String).
		if (this.signCertContainerKeyDN.get(_dn) == null)
			return null;
		twoMap = this.signCertContainerKeyDN.get(_dn);		
		return twoMap.values();

	}

}
