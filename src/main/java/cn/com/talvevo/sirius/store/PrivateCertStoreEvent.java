/*
 * Carries the action, the affected private certificate and the originating store to a
 * PrivateCertStoreListener. The no-argument constructor plus setters lets callers outside the
 * package build one, while the three-argument constructor is protected.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.sirius.entity.PrivateCert;

public class PrivateCertStoreEvent {

	public enum EventType {
		ADD, UPDATE, DELETE;
	}

	private EventType action;
	private PrivateCert target;
	private PrivateCertStore store;

	public PrivateCertStoreEvent() {

	}

	protected PrivateCertStoreEvent(EventType action, PrivateCert target,
			PrivateCertStore store) {
		this.action = action;
		this.target = target;
		this.store = store;
	}

	public EventType getAction() {
		return action;
	}

	public void setAction(EventType action) {
		this.action = action;
	}

	public PrivateCert getTarget() {
		return target;
	}

	public void setTarget(PrivateCert target) {
		this.target = target;
	}

	public PrivateCertStore getStore() {
		return store;
	}

	public void setStore(PrivateCertStore store) {
		this.store = store;
	}

}
