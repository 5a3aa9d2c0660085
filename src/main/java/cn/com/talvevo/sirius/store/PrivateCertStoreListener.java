/*
 * Callback that receives a PrivateCertStoreEvent and may fail with StoreException.
 */
package cn.com.talvevo.sirius.store;

public interface PrivateCertStoreListener {

	public void fireEvent(PrivateCertStoreEvent event) throws StoreException;

}
