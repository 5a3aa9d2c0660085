/*
 * Carries an envelope to be verified and the key lists saying which signer-certificate and
 * signature details to return. setReqDSBaseKeys stores its list and derives the two return flags
 * from it, but only ever raises them, while the explicit setters can also clear them.
 */
package cn.com.talvevo.sirius.request;

import java.io.Serializable;
import java.util.List;

/**
 * 验证信封请求
 */
public class VerifyEnvelopRequest extends AbstractRequestSet implements
		RequestSet, Serializable {
	private static final long serialVersionUID = -8232206017129305135L;
	private byte[] envelopData;
	/**
	 * Unlike the other request classes, both lists start as null, so their getters return null
	 * until set.
	 */
	private List<String> dsCertBaseParaInfoList;
	private List<String> dsBaseParaInfoList;

	private boolean returnPlainData = false;
	private boolean returnDsCert = false;

	public VerifyEnvelopRequest() {
		super(6);
	}

	public void setReturnPlainData(boolean _value) {
		this.returnPlainData = _value;
	}

	public boolean isReturnPlainData() {
		return this.returnPlainData;
	}

	public void setReturnDsCert(boolean _value) {
		this.returnDsCert = _value;
	}

	public boolean isReturnDsCert() {
		return this.returnDsCert;
	}

	/**
	 * 设置信封数据
	 * 
	 * @param _data
	 *            信封数据
	 */
	public void setEnvelopData(byte[] _data) {
		this.envelopData = _data;
	}

	/**
	 * 返回信封数据
	 * 
	 * @return 信封数据
	 */
	public byte[] getEnvelopData() {
		return this.envelopData;
	}

	public void setReqCertBaseKeys(List<String> list) {
		this.dsCertBaseParaInfoList = list;
	}

	public List<String> getReqCertBaseKeys() {
		return this.dsCertBaseParaInfoList;
	}

	/**
	 * The list is stored even when null, replacing an earlier one, but a null or key-less list
	 * leaves both flags as they were.
	 */
	public void setReqDSBaseKeys(List<String> _list) {
		this.dsBaseParaInfoList = _list;
		if (_list != null) {
			this.dsBaseParaInfoList = _list;
			if (_list.contains("plaindata")) {
				this.returnPlainData = true;
			}
			if (_list.contains("dscert")) {
				this.returnDsCert = true;
			}
		}
	}

	public List<String> getReqDSBaseKeys() {
		return this.dsBaseParaInfoList;
	}
}
