/*
 * Contract for producing each new key ID from the store and the pack being filled.
 */
package cn.com.talvevo.sirius.store;

/**
 * 生成对称密钥ID，算法由实现者自定义
 */
public interface SymmetricalKeyIDGenerator {
	
	public String generate(SymmetricalKeyStore store,SymmetricalKeyPack keyPack)throws StoreException;
}
