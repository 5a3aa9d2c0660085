/*
 * Declares a store that hands out the single framework configuration link object and replaces it,
 * reporting persistence failures as StoreException.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.sirius.entity.ApplicationConfigLink;

public interface ApplicationConfigLinkStore {

	/**
	 * 得到框架配置信息
	 * @return
	 */
	public ApplicationConfigLink getApplicationConfigLink();
	
	/**
	 * 更新框架配置信息，包括系统配置文件的路径，ffkCollect文件地址
	 * @param applicationConfigLink
	 * @throws StoreException
	 */
	public void update(ApplicationConfigLink applicationConfigLink)
			throws StoreException;

}
