package cn.com.talvevo.sirius.store;

import cn.com.talvevo.sirius.entity.AlgorithmSet;

/**
 * Holds the single AlgorithmSet of the application.
 */
public interface AlgorithmSetStore {
	
	/**
	 * 获得AlgorithmSet
	 * @return algorithmSet
	 */
	public AlgorithmSet getAlgorithmSet();
	
	/**
	 * 更新或保存AlgorithmSet
	 * @param algorithmSet
	 * @throws StoreException
	 */
	public void updateAlgorithmSet(AlgorithmSet algorithmSet)throws StoreException;

}
