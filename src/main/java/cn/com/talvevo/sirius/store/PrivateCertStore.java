package cn.com.talvevo.sirius.store;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.entity.PrivateCert;
import cn.com.talvevo.sirius.session.SessionManager;

import java.io.InputStream;
import java.util.Collection;

/**
 * Store of private certificates; modifying calls notify the single listener.
 */
public interface PrivateCertStore {

	/**
	 * 设置监听器
	 * 在对 PrivateCertStore 实体做修改时，会触发监听器的 fireEvent() 回调函数
	 * @param listener
	 */
	public void setListener(PrivateCertStoreListener listener);

	
	/**
	 * 获取监听器
	 */
	public PrivateCertStoreListener getListener();
	
	
	/**
	 * 更新离线证书申请；
	 * 
	 * @param id 目标privateCert的id
	 * @param dn
	 */
	public byte[] enroll(Session session, String id, String dn, String password, int keyLength, String provider) throws StoreException;

	/**
	 * 导入证书数据
	 * 
	 * @param id
	 * @param content
	 * @throws StoreException
	 */
	public void importCert(String id, X509Cert content) throws StoreException;

	/**
	 * importCert(String id, X509Cert content) 的重载方法，导入证书外也导入密钥信息
	 * @param id
	 * @param cert
	 * @param keyData
	 * @throws StoreException
	 */
	public void importCert(String id, X509Cert cert, JKey keyData) throws StoreException;

	/**
	 * 导入pfx数据，更新对应的证书信息
	 * @param id
	 * @param strPassword
	 * @param input
	 * @param password
	 * @throws StoreException
	 */
	public void importPFX(String id,String strPassword,InputStream input,char[] password)throws StoreException;

	/**
	 * 导入P7B，解析出证书链中的证书，并更新信任证书
	 * @param id
	 * @param content Base64编码的 P7B
	 * @throws StoreException
	 */
	public void importP7B(SessionManager sessionManager, String id, String content)throws StoreException;
	

	/**
	 * 更新指定私密证书，必须真实的存在
	 * 
	 * @param privateCert
	 * @throws StoreException
	 */
	public void update(PrivateCert privateCert) throws StoreException;

	/**
	 * 移除指定私密证书
	 * 
	 * @param id
	 * @throws StoreException
	 */
	public void remove(String id) throws StoreException;

	
	/**
	 * 获取指定ID的私密证书
	 * 
	 * @param id
	 * @return privateCert
	 * @throws StoreException
	 */
	public PrivateCert getPrivateCertById(String id) throws StoreException;

	
	/**
	 * 获取所有的证书信息
	 * 
	 * @return collections
	 * @throws StoreException
	 */
	public Collection<PrivateCert> getAll() throws StoreException;

}
