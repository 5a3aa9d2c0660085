/*
 * Decrypts request data with a symmetric key found by id in the key store, using the handler and
 * session set through setters. Checks run in order: key id present, key found, data present, then
 * decryption. Each check has its own CSSException code, and other failures are wrapped under
 * 10701003.
 */
package cn.com.talvevo.sirius.processor;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.sirius.handler.SymmetricalBusinessHandler;
import cn.com.talvevo.sirius.request.SymmetricalDecryptRequest;
import cn.com.talvevo.sirius.response.SymmetricalDecryptResponse;
import cn.com.talvevo.sirius.store.SymmetricalKey;
import cn.com.talvevo.sirius.store.SymmetricalKeyStore;

import org.apache.commons.lang.StringUtils;

public class SymmetricalDecryptProcessor
		extends
		AbstractProcessor<SymmetricalDecryptRequest, SymmetricalDecryptResponse> {

	private SymmetricalBusinessHandler handler = null;

	private SymmetricalKeyStore store = null;

	private Session session = null;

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
	protected SymmetricalDecryptResponse processRequest(
			SymmetricalDecryptRequest request) throws CSSException {

		String keyId = request.getKeyID();

		// Null and empty ids both fail here with 10706389, before the store is consulted.
		if (StringUtils.isEmpty(keyId)) {

			throw new CSSException("10706389",
					"未指定对称解密秘钥 ID");
		} else {

			// The error text treats a null result as either a missing key or a key that is not
			// enabled; both get code 10706390.
			SymmetricalKey symKey = store.findKeyByKeyID(keyId);

			if (symKey == null) {

				throw new CSSException("10706390",
						"对称解密秘钥未找到或秘钥未启用");
			} else {

				// The empty-data check throws inside this try, so the first catch rethrows
				// CSSException unchanged. This keeps 10706388 from being wrapped as 10701003.
				try {
					byte[] encryptedData = request.getEncryptedData();

					if (encryptedData == null || encryptedData.length == 0) {

						throw new CSSException(
								"10706388",
								"未提供对称解密数据");
					} else {

						// The mechanism and key material both come from the stored key, so the
						// request only chooses which key is used.
						Mechanism mechanism = symKey.getMechanism();
						JKey key = symKey.getKeyData();

						byte[] sourceData = handler.decrypt(session,
								mechanism, key, encryptedData);

						SymmetricalDecryptResponse response = new SymmetricalDecryptResponse(
								request.getVersion());

						response.setSourceData(sourceData);

						return response;
					}
				} catch (CSSException e) {
					throw e;
				} catch (Throwable e) {
					// Anything else thrown by the handler, including runtime errors, is wrapped
					// with the cause kept.
					throw new CSSException("10701003", e);
				}
			}
		}
	}
}
