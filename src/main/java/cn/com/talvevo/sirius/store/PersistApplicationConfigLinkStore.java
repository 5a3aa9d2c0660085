/*
 * Keeps the configuration link in memory, starting with a new empty instance, and writes through
 * store() on each update; subclasses override load and store to reach real storage.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.sirius.entity.ApplicationConfigLink;

public abstract class PersistApplicationConfigLinkStore implements ApplicationConfigLinkStore {

	
	protected ApplicationConfigLink entities=new ApplicationConfigLink();
	
	
	
	public ApplicationConfigLink getApplicationConfigLink() {
		return entities;
	}

	
	/**
	 * The reference is replaced before store() runs, so if store throws, memory already holds the
	 * new object.
	 */
	public void update(ApplicationConfigLink applicationConfigLink)
			throws StoreException {
		this.entities=applicationConfigLink;
		
		store();
	}
	
	/**
	 * 从存储中读出内容，记录到memory中；默认不做任何操作
	 * @throws StoreException
	 */
	protected void load() throws StoreException {
		
	}
	
	/**
	 * 将信息写入到存储中；默认不做任何操作
	 * @throws StoreException
	 */
	protected void store() throws StoreException {
		
	}

}
