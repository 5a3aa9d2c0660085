/*
 * Keeps symmetric key packs in three in-memory maps and calls the subclass's store() after each
 * change: packs by pack ID, key ID to pack ID, and keys by key ID. generate builds a pack using
 * the injected session and the two generators but persists nothing; update indexes the pack and
 * persists it. Lookups by key ID return a key only while its pack is in the Used state.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.SymmetricalKeyGenerator;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 实现使用文件保存对称密钥信息
 * 
 * 实现此接口需要继承此类：
 * <ul>
 * <li>defualt 文件操作方式，每次真实的读写操作将交给序列化工具，按格式化存取操作</li>
 * <li>defualt 内存采用{@link TreeMap}存放，程序启动时从文件加载到内存，修改、删除操作将再真实的存取成文件</li>
 * <li>大部分操作将使用{@link #load()} 和 {@link #store()} 方法</li>
 * <li>缓存模型避免大量的IO操作</li>
 * </ul>
 * 需要继承的方法：
 * <ul>
 * <li>{@link #encode(SymmetricalKeyPack, char[], OutputStream)} 指定编码方式</li>
 * <li>{@link #decode(InputStream, char[])} 指定解码方式</li>
 * </ul>
 * 
 */
public abstract class PersistSymmetricalKeyStore implements SymmetricalKeyStore {

	/**
	 * These start null and must be assigned before generate creates any key, because each key
	 * dereferences both generators and passes the session on.
	 */
	private Session session = null;
	private SymmetricalKeyGenerator symmetricalKeyGenerator = null;
	private SymmetricalKeyIDGenerator symmetricalKeyIDGenerator = null;

	/**
	 * Pack ID to pack; the other two maps index the same packs' keys and are kept in step by
	 * update, delete and reset.
	 */
	private Map<String, SymmetricalKeyPack> keyPacks = new TreeMap<String, SymmetricalKeyPack>();
	/** keyID => keyPackID */
	private Map<String, String> keyIDMap = new TreeMap<String, String>();
	/** keyID => keys */
	private Map<String, SymmetricalKey> keys = new TreeMap<String, SymmetricalKey>();

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	public SymmetricalKeyGenerator getSymmetricalKeyGenerator() {
		return symmetricalKeyGenerator;
	}

	public void setSymmetricalKeyGenerator(
			SymmetricalKeyGenerator symmetricalKeyGenerator) {
		this.symmetricalKeyGenerator = symmetricalKeyGenerator;
	}

	public SymmetricalKeyIDGenerator getSymmetricalKeyIDGenerator() {
		return symmetricalKeyIDGenerator;
	}

	public void setSymmetricalKeyIDGenerator(
			SymmetricalKeyIDGenerator symmetricalKeyIDGenerator) {
		this.symmetricalKeyIDGenerator = symmetricalKeyIDGenerator;
	}

	/**
	 * When the new status is Used, each pack returned by findAllOfKeyPack that is Used becomes
	 * Discarded before the target gets its status, so a target that was already Used ends as Used.
	 * An unknown pack ID changes nothing and skips store().
	 */
	public void changeStatus(String keyPackID, SymmetricalKeyPackStatus status)
			throws StoreException {
		SymmetricalKeyPack keyPack = this.findKeyPackByKeyPackID(keyPackID);
		if (keyPack != null) {
			if (status == SymmetricalKeyPackStatus.Used) {
				for (SymmetricalKeyPack pack : this.findAllOfKeyPack()) {
					if (pack.getStatus() == SymmetricalKeyPackStatus.Used) {
						pack.setStatus(SymmetricalKeyPackStatus.Discarded);
					}
				}
			}
			keyPack.setStatus(status);
			this.store();
		}
	}

	public Collection<SymmetricalKeyPack> findAllOfKeyPack()
			throws StoreException {
		// Orders packs by creation time, newest first. The set treats two packs with equal
		// creation times as duplicates, so only one of them appears in the result.
		Set<SymmetricalKeyPack> result = new TreeSet<SymmetricalKeyPack>(
				new Comparator<SymmetricalKeyPack>() {

					public int compare(SymmetricalKeyPack o1,
							SymmetricalKeyPack o2) {
						if (o1 == null)
							return -1;
						if (o2 == null)
							return 1;
						return o2.getCreatedTime().compareTo(o1.getCreatedTime());
					}
				});

		result.addAll(keyPacks.values());

		return result;
	}

	/**
	 * Returns null both for an unknown key ID and for a key whose pack is not in the Used state.
	 */
	public SymmetricalKey findKeyByKeyID(String keyID) throws StoreException {
		SymmetricalKeyPack keyPack = findKeyPackByKeyID(keyID);
		// 判断密钥包是否已使用
		if (keyPack != null
				&& keyPack.getStatus() == SymmetricalKeyPackStatus.Used) {

			return keys.get(keyID);

		}
		return null;
	}

	public synchronized SymmetricalKeyPack findKeyPackByKeyID(String keyID)
			throws StoreException {
		String keyPackID = keyIDMap.get(keyID);

		if (keyPackID == null)
			return null;
		else
			return keyPacks.get(keyPackID);
	}

	public SymmetricalKeyPack findKeyPackByKeyPackID(String id)
			throws StoreException {

		return keyPacks.get(id);
	}

	/**
	 * The pack ID is the hex form of the name's hashCode: name "a" (hashCode 97) gives "61". Equal
	 * names therefore give equal IDs, and a later update replaces the earlier pack. Each key ID is
	 * requested while the pack's key list is still growing, so the ID generator sees how many keys
	 * were added so far.
	 */
	public SymmetricalKeyPack generate(String name, Mechanism mechanism,
			int lengthOfKey, int numberOfKey) throws StoreException {
		try {
			SymmetricalKeyPack keyPack = new SymmetricalKeyPack();
			keyPack.setId(Integer.toHexString(name.hashCode()));
			keyPack.setName(name);
			keyPack.setLengthOfKey(lengthOfKey);

			keyPack.setMechnism(mechanism);
			SymmetricalKeyPackStatus status = SymmetricalKeyPackStatus.UnUsed;
			keyPack.setStatus(status);

			for (int i = 0; i < numberOfKey; i++) {
				SymmetricalKey key = new SymmetricalKey();

				String keyID = symmetricalKeyIDGenerator.generate(this, keyPack);
				key.setKeyID(keyID);

				key.setMechanism(mechanism);

				JKey keyData = symmetricalKeyGenerator.generateKey(session,
						mechanism, lengthOfKey);
				key.setKeyData(keyData);

				keyPack.getKeys().add(key);
			}
			return keyPack;
		} catch (PKIException e) {
			// A PKIException from key generation is rethrown as StoreException with the same error
			// code.
			throw new StoreException(e.getErrCode(), e);
		}
	}

	/**
	 * Adds or overwrites the pack and indexes each of its current keys under the pack's ID; key
	 * IDs indexed by earlier updates are not removed here.
	 */
	public void update(SymmetricalKeyPack keyPack) throws StoreException {
		String keyPackID = keyPack.getId();

		keyPacks.put(keyPackID, keyPack);

		for (SymmetricalKey key : keyPack.getKeys()) {
			keyIDMap.put(key.getKeyID(), keyPack.getId());
			keys.put(key.getKeyID(), key);
		}

		store();
	}

	/**
	 * The pack must exist: for an unknown ID the lookup returns null and the loop throws
	 * NullPointerException before anything is removed.
	 */
	public void delete(String keyPackID) throws StoreException {
		SymmetricalKeyPack keyPack = findKeyPackByKeyPackID(keyPackID);

		for (SymmetricalKey key : keyPack.getKeys()) {
			keyIDMap.remove(key.getKeyID());
			keys.remove(key.getKeyID());
		}

		keyPacks.remove(keyPackID);

		store();
	}

	
	/**
	 * Empties all three maps, then persists the empty state.
	 */
	public void reset() throws StoreException {
		keyIDMap.clear();
		keys.clear();
		keyPacks.clear();

		store();
	}


	/**
	 * 加密并写出指定的密钥包
	 * @param keyPack
	 * @param password
	 * @param outputSteam
	 * @throws StoreException
	 * @throws CSSException
	 */
	
	public abstract void encode(SymmetricalKeyPack keyPack, char[] password,
			OutputStream outputSteam) throws StoreException, CSSException;

	
	/**
	 * 解密;
	 * @param inputStream
	 * @param password
	 * @return
	 * @throws StoreException
	 */

	public abstract SymmetricalKeyPack decode(InputStream inputStream,
			char[] password) throws StoreException, CSSException;

	/**
	 * 将缓存中的密钥记录映射到文件（序列化、持久化）
	 * @throws StoreException
	 */
	protected abstract void store() throws StoreException;

	/**
	 * 从文件载入到缓存（反序列化）
	 * @throws StoreException
	 */
	protected abstract void load() throws StoreException;

}
