/*
 * Plain holder pairing a key ID with its key data and mechanism. PersistSymmetricalKeyStore fills
 * all three in generate and indexes keys by the ID.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

/**
 * 对称密钥
 * 
 * @see Mechanism
 * @see JKey
 * 
 */
public class SymmetricalKey {

	/**
	 * 对称密钥ID
	 */
	private String keyID = null;
	/**
	 * 对称密钥数据
	 */
	private JKey keyData = null;

	/**
	 * 对称加密使用的产生密钥的方式
	 */
	private Mechanism mechanism = null;

	public String getKeyID() {
		return keyID;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	public JKey getKeyData() {
		return keyData;
	}

	public void setKeyData(JKey keyData) {
		this.keyData = keyData;
	}

	public Mechanism getMechanism() {
		return mechanism;
	}

	public void setMechanism(Mechanism mechanism) {
		this.mechanism = mechanism;
	}

}
