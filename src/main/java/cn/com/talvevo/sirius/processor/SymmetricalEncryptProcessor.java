/*
 * Encrypts request data with a symmetric key found by id in the key store, passing the key's own
 * mechanism and key material to the handler with the configured session. Dependencies are given
 * either through the three-argument constructor or through setters. Validation runs in order: key
 * id, key lookup, source data. Each step has its own CSSException code, and other failures are
 * wrapped under 10701003.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.SymmetricalBusinessHandler;
import cn.com.talvevo.sirius.request.SymmetricalEncryptRequest;
import cn.com.talvevo.sirius.response.SymmetricalEncryptResponse;
import cn.com.talvevo.sirius.store.SymmetricalKey;
import cn.com.talvevo.sirius.store.SymmetricalKeyStore;

import org.apache.commons.lang.StringUtils;

public class SymmetricalEncryptProcessor
		extends
		AbstractProcessor<SymmetricalEncryptRequest, SymmetricalEncryptResponse> {

	private SymmetricalBusinessHandler handler = null;

	private SymmetricalKeyStore store = null;

	private Session session = null;

	/**
	 * This leaves session, store and handler null; they must be set through the setters before
	 * processRequest runs.
	 */
	public SymmetricalEncryptProcessor() {
		super();
	}

	public SymmetricalEncryptProcessor(Session session,
			SymmetricalKeyStore store, SymmetricalBusinessHandler handler) {

		this.session = session;
		this.store = store;
		this.handler = handler;
	}

	public SymmetricalBusinessHandler getHandler() {
		return handler;
	}

	public void setHandler(SymmetricalBusinessHandler handler) {
		this.handler = handler;
	}

	public SymmetricalKeyStore getStore() {
		return store;
	}

	public void setStore(SymmetricalKeyStore store) {
		this.store = store;
	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	@Override
	protected SymmetricalEncryptResponse processRequest(
			SymmetricalEncryptRequest request) throws CSSException {

		String keyId = request.getKeyID();

		// Null and empty ids both give 10706385, and the store is not consulted.
		if (StringUtils.isEmpty(keyId)) {

			throw new CSSException("10706385",
					"未指定对称加密秘钥 ID");
		} else {

			// A null lookup result gives 10706386; the error text covers both a missing key and a
			// key that is not enabled.
			SymmetricalKey symKey = store.findKeyByKeyID(keyId);

			if (symKey == null) {

				throw new CSSException("10706386",
						"对称加密秘钥未找到或秘钥未启用");
			} else {

				// The empty-source check throws inside this try, so CSSException is caught first
				// and rethrown as is, keeping code 10706387.
				try {
					byte[] sourceData = request.getSourceData();

					if (sourceData == null || sourceData.length == 0) {

						throw new CSSException(
								"10706387", "未提供对称加密原文");
					} else {

						// The cipher mechanism is taken from the stored key, so one key id always
						// encrypts with the same algorithm.
						Mechanism mechanism = symKey.getMechanism();
						JKey key = symKey.getKeyData();
						
						byte[] encryptedData = handler.encrypt(session,
								mechanism, key, sourceData);

						SymmetricalEncryptResponse response = new SymmetricalEncryptResponse(
								request.getVersion());

						response.setEncryptedData(encryptedData);

						return response;
					}
				} catch (CSSException e) {
					throw e;
				} catch (Throwable e) {
					// Handler failures of any other type, including runtime errors, become
					// 10701003 with the cause attached.
					throw new CSSException("10701003", e);
				}
			}
		}
	}
}
