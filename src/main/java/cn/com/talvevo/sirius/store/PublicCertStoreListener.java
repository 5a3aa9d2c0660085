/*
 * Callback that receives a PublicCertStoreEvent and may fail with StoreException.
 */
package cn.com.talvevo.sirius.store;

public interface PublicCertStoreListener {

	public void fireEvent(PublicCertStoreEvent event) throws StoreException;

}
