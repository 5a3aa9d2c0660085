package cn.com.talvevo.sirius.store;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 * 实现对称密钥存取和加解密操作
 */
public interface SymmetricalKeyStore {

	/**
	 * 找回密钥包列表
	 * 
	 * @return
	 * @throws StoreException
	 */
	public Collection<SymmetricalKeyPack> findAllOfKeyPack()
			throws StoreException;

	/**
	 * 根据keyID 找回密钥包
	 * 
	 * @param keyID
	 * @return
	 * @throws StoreException
	 */
	public SymmetricalKeyPack findKeyPackByKeyID(String keyID)
			throws StoreException;

	/**
	 * 根据密钥包ID 找回密钥包
	 * 
	 * @param keyPackID
	 * @return
	 * @throws StoreException
	 */
	public SymmetricalKeyPack findKeyPackByKeyPackID(String keyPackID)
			throws StoreException;

	/**
	 * 根据密钥keyID 找回密钥
	 * 
	 * @param keyID
	 * @return
	 * @throws StoreException
	 */

	public SymmetricalKey findKeyByKeyID(String keyID) throws StoreException;

	/**
	 * 产生密钥包
	 * 
	 * @param name
	 *            密钥包名称
	 * @param mechanism
	 *            产生密钥的方式
	 * 
	 * @param lengthOfKey
	 *            产生密钥的长度
	 * @param numberOfKey
	 *            包中密钥的数量
	 * @return SymmetricalKeyPack 注意生成的密钥包是未经存储的(非持久化)
	 * @throws StoreException
	 */
	public SymmetricalKeyPack generate(String name, Mechanism mechanism,
			int lengthOfKey, int numberOfKey) throws StoreException;

	/**
	 * 存储此密钥包
	 * 
	 * @param keyPack
	 * @throws StoreException
	 */
	public void update(SymmetricalKeyPack keyPack) throws StoreException;

	/**
	 * 设置密钥状态
	 * 
	 * @param keyPackID
	 * @param status
	 * @throws StoreException
	 */
	public void changeStatus(String keyPackID, SymmetricalKeyPackStatus status)
			throws StoreException;

	/**
	 * 删除密钥包
	 * 
	 * @param keyPackID
	 * @throws StoreException
	 */
	public void delete(String keyPackID) throws StoreException;

	/**
	 * 删除所有的密钥包
	 * 
	 * @throws StoreException
	 */
	public void reset() throws StoreException;

	/**
	 * 加密并写出指定的密钥包
	 * @param keyPack
	 * @param password
	 * @param outputSteam
	 * @throws StoreException
	 * @throws CSSException
	 */
	public void encode(SymmetricalKeyPack keyPack, char[] password,
			OutputStream outputSteam) throws StoreException, CSSException;

	
	/**
	 * 解密加密的密钥包;
	 * @param inputStream
	 * @param password
	 * @return
	 * @throws StoreException
	 */
	public SymmetricalKeyPack decode(InputStream inputStream, char[] password)
			throws StoreException, CSSException;

}
