package cn.com.talvevo.sirius.store;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;

/**
 * Public cert store whose certificates are imported into and removed from the local library.
 */
public interface LocalPublicCertStore extends PublicCertStore
{

	/**
	 * 导入本地证书
	 * @param caID
	 * @param certID
	 * @param cert
	 * @throws StoreException
	 */
	public abstract void importPubCert(String caID, String certID,
			X509Cert cert) throws StoreException;

	/**
	 * 根据本地证书id，从本地库中删除证书
	 * @param caID
	 * @param certID
	 * @throws StoreException
	 */
	public abstract void removePubCert(String caID, String certID)
			throws StoreException;

}
