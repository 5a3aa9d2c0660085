/*
 * A set of symmetric keys made by one mechanism with one key length. It holds the pack's status
 * and creation time. getKeys returns the stored list itself, so callers add or remove keys through
 * it.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.ida.util.pki.cipher.Mechanism;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 对称密钥包：一组由同一机制产生、同样长度的对称密钥，及其状态与产生时间。
 */
public class SymmetricalKeyPack {

	private String id;

	private String name;

	private int lengthOfKey;

	private Mechanism mechnism;

	private SymmetricalKeyPackStatus status;

	/**
	 * Set when the object is built and never changed by any setter here.
	 */
	private Date createdTime = new Date();

	/**
	 * Handed out as it is by getKeys, so any change a caller makes to that list changes the pack.
	 */
	private List<SymmetricalKey> keys = new ArrayList<SymmetricalKey>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLengthOfKey(int lengthOfKey) {
		this.lengthOfKey = lengthOfKey;
	}

	public void setMechnism(Mechanism mechnism) {
		this.mechnism = mechnism;
	}

	public SymmetricalKeyPackStatus getStatus() {
		return status;
	}

	public void setStatus(SymmetricalKeyPackStatus status) {
		this.status = status;
	}

	public Date getCreatedTime() {
		return createdTime;
	}

	public List<SymmetricalKey> getKeys() {
		return keys;
	}
}
