package cn.com.talvevo.sirius.store;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.sirius.entity.CRLWebServer;
import cn.com.talvevo.sirius.entity.CertSourceType;
import cn.com.talvevo.sirius.entity.LDAPServer;
import cn.com.talvevo.sirius.entity.OCSPServer;
import cn.com.talvevo.sirius.entity.PublicCert;
import cn.com.talvevo.sirius.entity.TrustedCA;

import java.util.Collection;
import java.util.List;

/**
 * 通过 {@link TrustedCA} 及其子对象（{@link PublicCert}、{@link OCSPServer}、
 * {@link CRLWebServer}） 来维护可信任CA和CA下的子公开证书信息。
 * <p>
 * {@link TrustedCA} 用来维护可信任的CA证书，保存所有子公开证书 {@link PublicCert}，
 * 并提供验证OCSP服务器 {@link OCSPServer} 和验证CRL服务器 {@link CRLWebServer}，
 * 用于对CA证书链的验证。
 * <p>
 * <b>注意</b> 单个信任CA下的 {@link PublicCert} id 必须保持<b>唯一性</b>。
 * 
 * @see TrustedCA
 * @see CRLWebServer
 * @see OCSPServer
 * @see PublicCert
 */
public interface PublicCertStore {

	/**
	 * 获取监听器列表
	 * 在对 PublicCertStore 实体做修改时，会触发监听器的 fireEvent() 回调函数
	 * @return listeners
	 */
	public List<PublicCertStoreListener> getListeners();

	/**
	 * 设置监听器
	 * 
	 * @param listener
	 */
	public void setListener(PublicCertStoreListener listener);


	/**
	 * 更新指定ID的可信任CA，包括添加可信任CA两种方法
	 * 
	 * @param trustedCA
	 * @throws StoreException
	 */
	public void update(TrustedCA trustedCA) throws StoreException;

	/**
	 * 获取指定ID的可信任CA实体，必须真实的存在
	 * 
	 * @param caID
	 * @return trustedCA
	 * @throws StoreException
	 */
	public TrustedCA getCAEntity(String caID) throws StoreException;

	/**
	 * 移除指定ID的可信任CA
	 * 
	 * @param caID
	 * @throws StoreException
	 */
	public void remove(String caID) throws StoreException;

	/**
	 * 从存储介质中获取（读取、还原）全部的 {@link TrustedCA}
	 * 
	 * @return collections
	 * @throws StoreException
	 */
	public Collection<TrustedCA> getAllOfTrustedCA() throws StoreException;

	/**
	 * 更新指定ID的OCSPServer，包含添加方法
	 * 
	 * @param caID
	 * @param ocspServer
	 * @throws StoreException
	 */
	public void updateOCSPServer(String caID, OCSPServer ocspServer)
			throws StoreException;

	/**
	 * 更新指定ID的CRLWebServer，包含添加方法
	 * 
	 * @param caID
	 * @param webServer
	 * @throws StoreException
	 */
	public void updateWebServer(String caID, CRLWebServer webServer)
			throws StoreException;

	/**
	 * 获得指定ID的公开证书
	 * 
	 * @param caID
	 * @param certID
	 * @return publicCert
	 * @throws StoreException
	 */
	public PublicCert getPubCert(String caID, String certID)
			throws StoreException;

	/**
	 * 获得指定CA下的全部公开证书
	 * 
	 * @param caID
	 * @return collections
	 * @throws StoreException
	 */
	public Collection<PublicCert> getAllOfPubCert(String caID)
			throws StoreException;

	/**
	 * 导入指定ID的公开证书
	 * 
	 * @param caID
	 * @param certID
	 * @param cert
	 * @throws StoreException
	 * @deprecated 使用 {@link #importPubCert(String, String, X509Cert, CertSourceType)} 替代
	 */
	@Deprecated
	public void importPubCert(String caID, String certID, X509Cert cert)
			throws StoreException;

	/**
	 * 导入指定ID的公开证书，包括可导入本地证书或远端证书
	 * 
	 * @param caID
	 * @param certID
	 * @param cert
	 * @param sourceType
	 * @throws StoreException
	 */
	public void importPubCert(String caID, String certID, X509Cert cert,
			CertSourceType sourceType) throws StoreException;

	/**
	 * 根据本地证书id，从本地库中删除证书
	 * @param caID
	 * @param certID
	 * @throws StoreException
	 */
	public void removePubCert(String caID, String certID) throws StoreException;

	/**
	 * 更新指定ID的LDAPSettings
	 * 
	 * @param caID
	 * @param ldapServer
	 * @throws StoreException
	 */
	public void updateLDAPSettings(String caID, LDAPServer ldapServer)
			throws StoreException;

	/**
	 * 针对CRL的ldap服务器更新
	 * @param caID
	 * @param ldapServer
	 * @throws StoreException
	 */
	public void updateCrlLDAPServer(String caID, LDAPServer ldapServer)
			throws StoreException;

}
