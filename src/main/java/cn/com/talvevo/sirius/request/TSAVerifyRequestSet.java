/*
 * Holds the inputs of a timestamp verification request: the timestamp bytes, a verify mode, and
 * two key lists that name the signer-certificate fields to return. Boolean flags record which
 * extra items the reply should carry. setVerifyMode and setReqDSBaseKeys only ever switch flags
 * on, so calling both in either order gives the union of what each asked for. returnDefCertInfo
 * keeps its false default because no member here writes it.
 */
package cn.com.talvevo.sirius.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 验证时间戳请求定义
 */
public class TSAVerifyRequestSet extends AbstractRequestSet implements
		RequestSet, Serializable {

	private static final long serialVersionUID = -2093367125204157866L;

	private byte[] tsaData;// 时间戳
	private int verifyMode = 0;// 验证模式
	/**
	 * Starts as an empty list rather than null, so getReqCertBaseKeys returns an empty list until
	 * the setter replaces it; the setter stores the caller's list reference as given, null
	 * included.
	 */
	private List<String> dsCertBaseParaInfoList = new ArrayList<String>(0);// 证书基本信息
	private List<String> dsCertExtParaInfoList = new ArrayList<String>(0);// 证书拓展信息
	private boolean returnPlainData = false;
	private boolean returnDsCert = false;
	private boolean returnDsAlg = false;
	private boolean returnDigestAlg = false;
	private boolean returnDigestData = false;

	private boolean returnDefCertInfo = false;

	public TSAVerifyRequestSet() {
		super(8);
	}

	/**
	 * 设置时间戳数据
	 * 
	 * @param data
	 *            时间戳数据
	 */
	public void setTsaData(byte[] data) {
		this.tsaData = data;
	}

	/**
	 * 返回时间戳数据
	 * 
	 * @return 时间戳数据
	 */
	public byte[] getTsaData() {
		return this.tsaData;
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
	 * 根据关键字列表设置需要返回的验证签名基本信息
	 * 
	 * @param _list
	 *            关键字列表
	 */
	public void setReqDSBaseKeys(List<String> _list) {
		// A null list changes nothing. Keys match by exact, case-sensitive equals, so "PlainData"
		// or an unknown key is ignored, and a key listed twice acts as once.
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
		if (this.tsaData != null) {
			sb.append("srcData:").append(this.tsaData).append("\n");
		} else {
			sb.append("srcData:").append("\n");
		}

		// Null and empty lists print the same bare label; otherwise the entries are joined with
		// ";", e.g. ["cn","sn"] gives "dsCertBaseParaInfo:cn;sn". The extension key list is not
		// printed.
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
