/*
 * Holds the inputs of a signature verification request: signed data, the original plain data, a
 * verify mode and key lists naming the signer-certificate fields to return. Boolean flags say
 * which extra items the reply should include. They can be fixed by the constructor and afterwards
 * are only raised by setVerifyMode and setReqDSBaseKeys, never cleared. The verify mode is read in
 * two ways: the exact value 2 forces digest output, and isAfterwardsVerify looks at the part from
 * the tens digit up.
 */
package cn.com.talvevo.sirius.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 验证签名请求定义
 */
public class VerifyRequest extends AbstractRequestSet implements RequestSet,
		Serializable {

	private static final long serialVersionUID = -2093367125204157866L;

	private byte[] signedData;// 数字签名信息
	private byte[] plainData;// 签名原文
	private int verifyMode = 0;// 验证模式
	private List<String> dsCertBaseParaInfoList = new ArrayList<String>(0);// 证书基本信息
	private List<String> dsCertExtParaInfoList = new ArrayList<String>(0);// 证书拓展信息
	private boolean returnPlainData = false;
	private boolean returnDsCert = false;
	private boolean returnDsAlg = false;
	private boolean returnDigestAlg = false;
	private boolean returnDigestData = false;

	private boolean returnDefCertInfo = false;

	public VerifyRequest() {
		super(2);
	}

	/**
	 * Calls the no-argument constructor first so the base class gets its constant, then overwrites
	 * five flags; returnDefCertInfo is not among them and stays false.
	 */
	public VerifyRequest(boolean returnPlainData, boolean returnDsCert,
			boolean returnDsAlg, boolean returnDigestAlg,
			boolean returnDigestData) {
		this();
		this.returnPlainData = returnPlainData;
		this.returnDsCert = returnDsCert;
		this.returnDsAlg = returnDsAlg;
		this.returnDigestAlg = returnDigestAlg;
		this.returnDigestData = returnDigestData;
	}

	/**
	 * 设置原文
	 * 
	 * @param data
	 *            原文
	 */
	public void setPlainData(byte[] data) {
		this.plainData = data;
	}

	/**
	 * 返回原文
	 * 
	 * @return 原文
	 */
	public byte[] getPlainData() {
		return this.plainData;
	}

	public void setVerifyMode(int _verifyMode) {
		// 验证模式为2时需返回摘要算法和摘要数据
		if (_verifyMode == 2) {
			this.returnDigestAlg = true;
			this.returnDigestData = true;
		}
		this.verifyMode = _verifyMode;
	}

	public int getVerifyMode() {
		return verifyMode;
	}

	/**
	 * 设置签名信息
	 * 
	 * @param signedData
	 *            签名信息
	 */
	public void setSignedData(byte[] signedData) {
		this.signedData = signedData;
	}

	/**
	 * 返回签名信息
	 * 
	 * @return 签名信息
	 */
	public byte[] getSignedData() {
		return this.signedData;
	}

	public boolean isReturnPlainData() {
		return returnPlainData;
	}

	public boolean isReturnDsAlg() {
		return returnDsAlg;
	}

	public boolean isReturnDigestData() {
		return returnDigestData;
	}

	public boolean isReturnDigestAlg() {
		return returnDigestAlg;
	}

	public boolean isReturnDsCert() {
		return returnDsCert;
	}

	/**
	 * @return the returnDefCertInfo
	 */
	public boolean isReturnDefCertInfo() {
		return this.returnDefCertInfo;
	}

	/**
	 * 设置签名证书基本信息的关键字列表
	 * 
	 * @param _list
	 *            关键字列表
	 */
	public void setReqCertBaseKeys(List<String> _list) {
		this.dsCertBaseParaInfoList = _list;
	}

	/**
	 * 返回签名证书基本信息的关键字列表
	 * 
	 * @return list 关键字列表
	 */
	public List<String> getReqCertBaseKeys() {
		return this.dsCertBaseParaInfoList;
	}

	/**
	 * 设置签名证书扩展信息的关键字列表
	 * 
	 * @param _list
	 *            关键字列表
	 */
	public void setReqCertExtKeys(List<String> _list) {
		this.dsCertExtParaInfoList = _list;
	}

	/**
	 * 返回签名证书扩展信息的关键字列表
	 * 
	 * @return list 关键字列表
	 */
	public List<String> getReqCertExtKeys() {
		return this.dsCertExtParaInfoList;
	}

	/**
	 * 返回是否后验
	 * 
	 * @return boolean true 需要后验 false 不需要后验
	 */
	public boolean isAfterwardsVerify() {
		// Integer division drops the last digit: modes 0 to 9 give 0 and return false, while 10 or
		// 12 give 1 and return true. Negative modes give 0 or a negative quotient, so they also
		// return false; for example -15 / 10 is -1.
		return verifyMode / 10 > 0;
	}

	/**
	 * 根据关键字列表设置需要返回的验证签名基本信息
	 * 
	 * @param _list
	 *            关键字列表
	 */
	public void setReqDSBaseKeys(List<String> _list) {
		// Null input is ignored. Keys match by exact, case-sensitive equals and only switch flags
		// on, so flags set by the constructor or by mode 2 are kept.
		if (_list != null) {
			if (_list.contains("plaindata")) {
				this.returnPlainData = true;
			}
			if (_list.contains("dscert")) {
				this.returnDsCert = true;
			}
			if (_list.contains("dsalg")) {
				this.returnDsAlg = true;
			}
			if (_list.contains("digestalg")) {
				this.returnDigestAlg = true;
			}
			if (_list.contains("digestdata")) {
				this.returnDigestData = true;
			}
		}
	}

	/**
	 * 返回请求信息的字符串描述
	 * 
	 * @return 字符串
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(50);
		if (this.plainData != null) {
			sb.append("srcData:").append(this.plainData).append("\n");
		} else {
			sb.append("srcData:").append("\n");
		}
		if (this.signedData != null) {
			sb.append("signedData:").append(this.signedData).append("\n");
		} else {
			sb.append("signedData:").append("\n");
		}

		// Null and empty lists print the same bare label; otherwise entries are joined by ";",
		// e.g. ["cn","o"] prints "dsCertBaseParaInfo:cn;o".
		if (dsCertBaseParaInfoList != null && dsCertBaseParaInfoList.size() > 0) {
			sb.append("dsCertBaseParaInfo:").append(
					dsCertBaseParaInfoList.get(0));
			for (int i = 1; i < dsCertBaseParaInfoList.size(); i++) {
				sb.append(";");
				sb.append(dsCertBaseParaInfoList.get(i));
			}
			sb.append("\n");
		} else {
			sb.append("dsCertBaseParaInfo:").append("\n");
		}

		sb.append("verifyMode:").append(verifyMode).append("\n");
		return sb.toString();
	}
}
