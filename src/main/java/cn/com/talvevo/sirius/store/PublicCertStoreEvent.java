/*
 * Describes a change to a trusted CA for PublicCertStoreListener callbacks: the kind of change,
 * the CA, an optional public certificate and the store that raised it. The type, certificate and
 * store are fixed at construction, while the CA can be replaced through its setter.
 */
package cn.com.talvevo.sirius.store;

import cn.com.talvevo.sirius.entity.PublicCert;
import cn.com.talvevo.sirius.entity.TrustedCA;

public class PublicCertStoreEvent {

	public enum TrustedCAEventType {
		
		/**
		 * 对整个CA的增加
		 */
		ADDED, 
		
		/**
		 * 对整个CA的删除
		 */
		REMOVEED,
		
		/**
		 * 修改了CA的配置信息
		 */
		UPDATEED, 
		
		/**
		 * 对证书验证模块开启禁止OCSP模块
		 */
		DISABLED_OCSP,
		
		/**
		 * 对证书验证模块开启启用OCSP模块
		 */
		ENABLED_OCSP,
		
		/**
		 * 对证书验证模块修改了OCSP服务器列表
		 */
		CHANGED_OCSP,
		
		/**
		 * 从证书验证模块中，禁止CRL
		 */
		DISABLED_CRL,

		/**
		 * 从证书验证模块中，启动CRL
		 */
		ENABLED_CRL,
		
		/**
		 * 对CRL列表或CRL url的改变
		 */
		CHANGED_CRL,
		
		/**
		 * CA下的导入证书
		 */
		IMPORTED_CERT, 
		
		/**
		 * CA下的移除证书
		 */
		REMOVEED_CERT,
		
		/**
		 * CA下的刷新证书
		 */
		REFRESHED_CERT;

	}

	private TrustedCAEventType type;
	private TrustedCA targetTrustedCA;
	private PublicCert targetPublicCert;
	private PublicCertStore store;

	/**
	 * This constructor leaves targetPublicCert null, so listeners handling certificate-level types
	 * get null when an event is built this way.
	 */
	public PublicCertStoreEvent(TrustedCAEventType type,
			TrustedCA target, PublicCertStore store) {
		this.type = type;
		this.targetTrustedCA = target;
		this.store = store;
	}
	
	public PublicCertStoreEvent(TrustedCAEventType type,
			TrustedCA targetTrustedCA,PublicCert targetPublicCert, PublicCertStore store) {
		this.type = type;
		this.targetTrustedCA =targetTrustedCA;
		this.targetPublicCert = targetPublicCert;
		this.store = store;
	}

	public TrustedCAEventType getType() {
		return type;
	}

	public TrustedCA getTargetTrustedCA() {
		return targetTrustedCA;
	}

	public void setTargetTrustedCA(TrustedCA targetTrustedCA) {
		this.targetTrustedCA = targetTrustedCA;
	}

	public PublicCert getTargetPublicCert() {
		return targetPublicCert;
	}

	public PublicCertStore getStore() {
		return store;
	}

}
