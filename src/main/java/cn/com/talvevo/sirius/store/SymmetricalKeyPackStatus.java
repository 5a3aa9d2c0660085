package cn.com.talvevo.sirius.store;

/**
 * 密钥包状态
 *
 */
public enum SymmetricalKeyPackStatus {

	/**
	 * 未使用
	 */
	UnUsed,
	/**
	 * 已使用
	 */
	Used,
	/**
	 * 已废弃
	 */
	Discarded;
}
