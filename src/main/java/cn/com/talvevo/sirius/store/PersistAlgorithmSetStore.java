/*
 * Keeps one AlgorithmSet in memory, starting from a fresh instance; updating swaps it and then
 * calls store(), which does nothing here until a subclass overrides it.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.sirius.entity.AlgorithmSet;

public class PersistAlgorithmSetStore implements AlgorithmSetStore {
	
	protected AlgorithmSet algorithmSet=new AlgorithmSet();
	
	protected void load() throws StoreException{
		
	}
	
	protected void store() throws StoreException{
		
	}
	public AlgorithmSet getAlgorithmSet() {
		return algorithmSet;
	}

	public void updateAlgorithmSet(AlgorithmSet algorithmSet) throws StoreException {
		this.algorithmSet = algorithmSet;
		
		store();
	}

}
